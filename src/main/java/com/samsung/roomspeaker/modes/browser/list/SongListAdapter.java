/*
 * Song list adapter built on MusicListAdapter, whose items, checkedItems, context and sourceIndex
 * it uses. In MODE_NORMAL rows show title, subtitle, thumbnail and a now-playing icon. In any
 * other mode each row also shows a checkbox, drag handle and click holder, and rows can be checked
 * and moved. Check state is kept both on each TrackItem and in checkedItems, and every checkbox
 * change reports counts to the callback. matchesPlayingSource decides whether a track belongs to
 * the source now playing.
 */
package com.samsung.roomspeaker.modes.browser.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.item.TrackItem;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.list.type.SourceType;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class SongListAdapter extends MusicListAdapter {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SELECT = 1;
    /**
     * restoreAllItems puts a shallow clone of this list back into items, so later moves on items
     * leave this order intact.
     */
    protected ArrayList<TrackItem> allItems;
    /**
     * Shared across rows; each bind during playback replaces it with a freshly started animation.
     */
    AnimationDrawable playingAnimation;

    /**
     * Read at every bind, so a mode change takes effect on the next redraw.
     */
    private int editMode = MODE_NORMAL;
    private boolean changed = false;


    public SongListAdapter(Context context) {
        super(context);
    }

    /**
     * Sets the edit mode, queues a redraw and clears the moved flag. Entering MODE_SELECT also
     * clears checkedItems and every item's check state.
     * The redraw runs later, so rows still see the cleared flags.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;

        this.notifyDataSetChanged();
        changed = false;
        if (editMode == MODE_SELECT && items != null && !items.isEmpty()) {
            if (checkedItems != null) {
                checkedItems.clear();
            }
            for (TrackItem item : items) {
                item.setChecked(false);
            }

        }

    }

    /**
     * True once moveItem has moved a row since the last setEditMode call.
     */
    public boolean hasMovedItems() {
        return changed;
    }

    /**
     * The clone is shallow, so TrackItem check flags survive even though checkedItems is emptied.
     */
    public void restoreAllItems() {
        if (allItems != null) {
            if (checkedItems != null) {
                checkedItems.clear();
            }
            items = (ArrayList<TrackItem>) allItems.clone();
            notifyDataSetChanged();

        }

    }

    /**
     * Equal positions are a no-op and leave hasMovedItems false.
     */
    public void moveItem(int oldPos, int newPos) {
        if (oldPos != newPos) {
            changed = true;
            CommonUtils.moveItem(items, oldPos, newPos);
            notifyDataSetChanged();
        }
    }

    /**
     * Neither redraws nor tells the callback; call refreshList to show the cleared boxes.
     */
    public void clearSelection() {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (checkedItems != null) {
            checkedItems.clear();
        }
        for (TrackItem item : items) {
            item.setChecked(false);
        }

    }

    /**
     * Sets right margins. In MODE_NORMAL all three are 0. Otherwise the now-playing icon gets
     * 32dp, and title and subtitle get 0 when the icon is visible or 32dp when it is gone. This
     * depends on the icon's current visibility, so it must run after that is set.
     */
    private void setBrowseMode(SongRowHolder holder) {

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) holder.titleView
                .getLayoutParams();
        LinearLayout.LayoutParams subTitleParams = (LinearLayout.LayoutParams) holder.subtitleView
                .getLayoutParams();
        LinearLayout.LayoutParams nowPlayingParams = (LinearLayout.LayoutParams) holder.nowPlayingIcon
                .getLayoutParams();

        if (editMode == MODE_NORMAL) {

            titleParams.rightMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_0dp);
            subTitleParams.rightMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_0dp);
            nowPlayingParams.rightMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_0dp);
        } else {

            if (holder.nowPlayingIcon.getVisibility() == View.VISIBLE) {
                titleParams.rightMargin = context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_0dp);
                subTitleParams.rightMargin = context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_0dp);
            } else {
                titleParams.rightMargin = context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_32dp);
                subTitleParams.rightMargin = context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_32dp);
            }

            nowPlayingParams.rightMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_32dp);
        }

        holder.titleView.setLayoutParams(titleParams);
        holder.subtitleView.setLayoutParams(subTitleParams);
        holder.nowPlayingIcon.setLayoutParams(nowPlayingParams);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TrackItem item = getItemAt(position);
        SongRowHolder holder;
        // Listeners are bound once per inflated row; the holder's item is swapped on every bind,
        // so they always act on the current track.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_song_row, parent,
                    false);
            holder = new SongRowHolder();
            holder.selectionFrame = (RelativeLayout) convertView.findViewById(R.id.media_row_item);
            holder.clickHolder = convertView.findViewById(R.id.click_holder);
            holder.clickHolder.setOnClickListener(holder);
            holder.titleView = (CustomizedTextView) convertView
                    .findViewById(R.id.media_row_title);
            holder.subtitleView = (CustomizedTextView) convertView
                    .findViewById(R.id.media_row_subtitle);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.media_row_checkbox);
            holder.checkBox.setOnCheckedChangeListener(holder);
            holder.thumbnail = (SpeakerListThumbnailView) convertView
                    .findViewById(R.id.media_row_icon);
            holder.dragHandle = convertView.findViewById(R.id.media_menu_btn);
            holder.dragHandle.setVisibility(View.GONE);
            holder.dragHandle.setBackgroundResource(R.drawable.browser_list_btn_move_selector);
            ((TextView) holder.dragHandle).setText(null); // a drag handle: its art, not the layout's "More"

            convertView.setTag(holder);
        } else {
            holder = (SongRowHolder) convertView.getTag();
        }

        // Looked up on every bind rather than once at inflation.
        holder.nowPlayingIcon = (ImageView) convertView.findViewById(R.id.nowplaying_icon);
        // Forced visible first; updateRowState then hides it for unchecked, unselected tracks.
        holder.nowPlayingIcon.setVisibility(View.VISIBLE);
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        // While the connected speaker is playing, every row gets the animated drawable; the icon's
        // visibility decides where it shows.
        if (speaker != null && speaker.getNowPlaying() != null && speaker.getNowPlaying().isPlaying()) {
            playingAnimation = (AnimationDrawable) holder.nowPlayingIcon.getResources()
                    .getDrawable(R.drawable.speakerlist_play_indicator_on);
            holder.nowPlayingIcon.setImageDrawable(playingAnimation);
            playingAnimation.start();
        } else {
            holder.nowPlayingIcon.setImageResource(R.drawable.speaker_list_ic_playing);
        }

        // Any mode other than MODE_NORMAL shows the checkbox, drag handle and click holder.
        if (editMode == MODE_NORMAL) {
            holder.checkBox.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.GONE);
            holder.clickHolder.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.dragHandle.setVisibility(View.VISIBLE);
            holder.clickHolder.setVisibility(View.VISIBLE);
        }

        setBrowseMode(holder);

        if (item != null) {
            // Assigned before setChecked, because setChecked fires onCheckedChanged when the state
            // differs, and that listener updates holder.item and checkedItems.
            holder.item = item;
            holder.checkBox.setChecked(holder.item.isChecked());
            holder.titleView.setText(holder.item.getKey());
            holder.subtitleView.setText(holder.item.getLabel());

            // Picks the thumbnail source. A positive getAddedTime loads local art using
            // getLastPlayed as album id. A genre equal to the playback state's DMS uuid parses the
            // summary without ".image" as album id, e.g. "123.image" gives 123. Otherwise the
            // summary is treated as a URL.
            if (item.getAddedTime() > 0) {
                long albumId = item.getLastPlayed();
                holder.thumbnail.setTag(String.valueOf(albumId));
                holder.thumbnail.setLocalThumbnailDebug(albumId, item.getContentId(),true);

            }else if(item.getGenre()!=null && item.getGenre().equals(MultiRoomUtil.getPlaybackState().getDmsUuid())){
                String albumId = item.getSummary() != null ? item.getSummary().replace(".image", "") : null;
                if(albumId!=null){
                    holder.thumbnail.setTag(albumId);
                    // A non-numeric album id is logged and the thumbnail is cleared.
                    try{
                        holder.thumbnail.setLocalThumbnailDebug(Long.parseLong(albumId),item.getContentId(),true);
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                        holder.thumbnail.setThumbnail(null);
                    }

                }else{
                    holder.thumbnail.setThumbnail(null);

                }
            } else {
                String thumbnailUrl = item.getSummary();
                // Full URLs go through validUrlOrNull; a null result skips the rewrite below and
                // is passed on as null.
                if (thumbnailUrl != null && thumbnailUrl.contains("http")) {
                    thumbnailUrl = CommonUtils.validUrlOrNull(thumbnailUrl);
                }

                // Relative thumbnail paths are resolved against the source device's DLNA path
                String ip = MultiRoomUtil.getUicValue(item.getGenre());
                if (thumbnailUrl != null && (!thumbnailUrl.contains("http://"))
                        && (!thumbnailUrl.contains("https://")) && ip != null) {
                    thumbnailUrl = "http://" + ip + "/DLNA/" + thumbnailUrl;
                    Logger.debug("ThumbnailTest", "final url: " + thumbnailUrl);
                }

                 // The tag holds the final URL, or null.
                 holder.thumbnail.setTag(thumbnailUrl);
                 holder.thumbnail.setThumbnailDebug(thumbnailUrl,true);
                

            }
            // Styles the row, then recomputes margins, since the icon's visibility may have
            // changed.
            updateRowState(holder, holder.item);

        }

        return convertView;
    }

    /**
     * Checked tracks are skipped, keeping the visible icon and the earlier styling. Otherwise a
     * selected track gets bold black text and the icon, and an unselected one gets regular grey
     * text and no icon.
     */
    private void updateRowState(SongRowHolder holder, TrackItem item) {
        if (!item.isChecked()) {
            if (item.isSelected()) {
                if (holder.titleView != null) {
                    holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.titleView.setTextColor(getColorStateList(R.color.color_black));
                }
                if (holder.subtitleView != null) {
                    holder.subtitleView.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.subtitleView.setTextColor(getColorStateList(R.color.color_black));
                }
                holder.nowPlayingIcon.setVisibility(View.VISIBLE);
            } else {
                if (holder.titleView != null) {
                    holder.titleView.setTypeface(Typeface.DEFAULT);
                    holder.titleView.setTextColor(getColorStateList(R.color.color_606060));
                }
                if (holder.subtitleView != null) {
                    holder.subtitleView.setTypeface(Typeface.DEFAULT);
                    holder.subtitleView.setTextColor(getColorStateList(R.color.color_a1a1a1));
                }
                holder.nowPlayingIcon.setVisibility(View.GONE);
            }

            setBrowseMode(holder);

        }

    }

    /**
     * Looks up a color resource by id.
     */
    private ColorStateList getColorStateList(int color) {
        return context.getResources().getColorStateList(color);
    }

    public void refreshList() {
        notifyDataSetChanged();
    }


    @Override
    protected boolean matchesPlayingSource(TrackItem item) {
        PlayerView player = PlayerManager.getInstance().getPlayer();
        if (player != null) {
            SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            MusicSourceType sourceType = player.getCurrentItem();
            if ((sourceType == MusicSourceType.PLAY_LIST)
                    || (getBrowseMode() == SourceType.PLAY_LIST)
                    || (getBrowseMode() == SourceType.FAVORITE)) {
                return getSourceId() != null && getSourceId().equals(item.getProviderName())
                        && String.valueOf(sourceIndex).equals(item.getSubtitle());
            }

            // Without a connected speaker nothing matches.
            if (connectedSpeaker == null) {
                return false;
            }
            if (connectedSpeaker.getVersionType() == VersionType.NEW_TYPE) {
                return String.valueOf(sourceIndex).equals(item.getSubtitle());
            } else {
                return getSourceId() != null && getSourceId().equals(item.getProviderName());
            }
        }
        return false;
    }

    /**
     * One holder per inflated row, reused as rows recycle.
     */
    public class SongRowHolder extends MusicListAdapter.ViewHolder implements
            View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        View dragHandle;
        TrackItem item;
        View clickHolder;
        ImageView nowPlayingIcon;
        SpeakerListThumbnailView thumbnail;

        /**
         * Mirrors the box into the track and into checkedItems without duplicates; checkedItems
         * becomes null once emptied. The callback gets whether the mode is MODE_SELECT, the
         * checked count and the total, e.g. 2 of 10 in select mode gives (true, 2, 10).
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            item.setChecked(isChecked);
            if (isChecked) {
                if (checkedItems == null) {
                    checkedItems = new ArrayList<TrackItem>(0);
                }
                if (!checkedItems.contains(item)) {
                    checkedItems.add(item);
                }
            } else if (checkedItems != null && !checkedItems.isEmpty()) {
                checkedItems.remove(item);
                if (checkedItems.isEmpty()) {
                    checkedItems = null;
                }
            }
            if (getCallback() != null) {
                getCallback().onSelectionCountChanged(editMode == MODE_SELECT,
                        (checkedItems != null) ? checkedItems.size() : 0,
                        SongListAdapter.this.getCount());
            }

        }

        /**
         * Flips only the track's flag; the redraw calls checkBox.setChecked with the new value,
         * which fires onCheckedChanged to update checkedItems and the callback.
         */
        @Override
        public void onClick(View v) {
            if (item != null) {
                item.setChecked(!item.isChecked());
                refreshList();
            }
        }

    }

}
