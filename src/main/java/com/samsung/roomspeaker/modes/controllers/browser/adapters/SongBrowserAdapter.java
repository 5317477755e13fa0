/*
 * Two-line song rows with a thumbnail, a play indicator, a checkbox and an optional section
 * header. The first line is styled by TitleBrowserAdapter and the second shows the artist. The
 * indicator animates for a selected row whose artist matches what the connected speaker is
 * playing. A caller-owned list of stored items feeds each row's favourite flag once, and
 * clearItems empties that same list.
 */
package com.samsung.roomspeaker.modes.controllers.browser.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.List;

class SongBrowserAdapter extends TitleBrowserAdapter {
    private CustomizedPopupDialog.OnActionListener holder = null;
    /**
     * Holds the indicator drawable of the most recently bound row, replaced on every bindTitle
     * call.
     */
    private AnimationDrawable animation;
    /**
     * The caller's list itself, not a copy; bindCheckBox and clearItems remove entries from it, so
     * the caller sees those removals. Null when a constructor without stored items is used.
     */
    private List<ListItem> storedItems = null;
    SongBrowserAdapter(Context context, List<? extends Browsable> items, String type, String sourceType) {
        super(context, items, type, sourceType);
    }
    
    SongBrowserAdapter(Context context, List<? extends Browsable> items, String type, String sourceType, CustomizedPopupDialog.OnActionListener holder, List<ListItem> storedItems) {
        super(context, items, type, sourceType);
        this.holder = holder;
        this.storedItems = storedItems;
    }
    
    public SongBrowserAdapter(Context context, List<? extends Browsable> items, String type, String sourceType, List<ListItem> storedItems) {
        super(context, items, type, sourceType);
        this.storedItems = storedItems;
    }
    
    /**
     * The copy constructor leaves holder and storedItems null, so copies never apply stored flags.
     */
    public SongBrowserAdapter(SongBrowserAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View inflateRow(int position) {
        return getInflater().inflate(R.layout.amazon_listview_row_02,null);
    }
    
    @Override
    protected void initRow(View row, ViewHolder holder) {
        super.initRow(row, holder);
        holder.line2 = (CustomizedTextView) row.findViewById(R.id.tv_subtitle1);
        holder.thumbnail = (SpeakerListThumbnailView)row.findViewById(R.id.iv_thumbnail);
        holder.divider = row.findViewById(R.id.iv_play_indicator);
        holder.checkBox = (CheckBox) row.findViewById(R.id.checkBox);
        View titleDivider = row.findViewById(R.id.tv_divider);
        if(titleDivider != null){
            holder.badge = (TextView)titleDivider;
        }
    }
    
    @Override
    protected void bindTitle(ViewHolder holder, ListItem data, int position) {
        holder.divider.setVisibility(data.isSelected()? View.VISIBLE : View.GONE);    
        holder.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
        // The speakerlist_play_indicator_on resource has to be an animation drawable, otherwise
        // this cast throws ClassCastException.
        animation = (AnimationDrawable)holder.divider.getBackground();
        
        if (SpeakerList.getInstance().getConnectedSpeaker() != null &&
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
            NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
            // Only selected rows are considered, and getArtist must be non-null. Example: a
            // selected row with artist "A", while the speaker reports artist "A" with status PLAY
            // or RESUME, starts the animation; any other status stops it, and unselected rows are
            // neither started nor stopped.
            if (data.isSelected() && data.getArtist().equals(nowPlaying.getArtistName())) {
                if (nowPlaying.getPlayStatus().equals(PlayStatus.PLAY) ||
                        nowPlaying.getPlayStatus().equals(PlayStatus.RESUME)) {
                    animation.start();
                } else {
                    animation.stop();
                }
            }
        }
    }
        
    @Override
    protected void bindArtwork(ViewHolder holder, ListItem data, int position) {
        // The local named album holds the artist text, and an empty artist hides the second line;
        // a null artist would throw on isEmpty.
        String album = data.getArtist();
        Resources resources = getContext().getResources();
        holder.line2.setText(data.getArtist());
        holder.line2.setTextColor(data.isSelected()?
                resources.getColorStateList(R.color.browser_now_play_text_color) :
                resources.getColorStateList(R.color.browser_sub_title_text_color));
        holder.line2.setVisibility(!album.isEmpty()? View.VISIBLE : View.GONE);
    }
    
    @Override
    protected void bindBadge(ViewHolder holder, ListItem data, int position) {
        // A SpeakerListThumbnailView gets the description as both its tag and its thumbnail
        // source; any other view falls back to the image loader with the default icon.
        if(holder.thumbnail instanceof SpeakerListThumbnailView){
            holder.thumbnail.setTag(data.getDescription());
            holder.thumbnail.setThumbnailDebug(data.getDescription(), true);
        } else {
            getImageLoader().setDefaultImageResourceId(R.drawable.icon_default_01);
            getImageLoader().displayImage(data.getDescription(), holder.thumbnail);
        }
    }
    
    
    @Override
    protected void bindSubtitle(ViewHolder holder, ListItem data, int position) {
        super.bindSubtitle(holder, data, position);
    }
    
    @Override
    protected void bindHeader(ViewHolder holder, ListItem previous, ListItem data, int position) {
        if (holder.badge != null) {
           holder.badge.setText(data.getUri());
           // A header shows only where the uri changes from the previous row, and the first row
           // compares against an empty string. Example: uris X, X, Y show, hide, show.
           boolean newHeader = !((previous == null ? "" : previous.getUri())).equals(data.getUri());
           holder.badge.setVisibility(newHeader ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    protected void bindCheckBox(ViewHolder holder, ListItem data, int position){
        // Take over the flag of a matching stored item, then drop that item from the list
        if(storedItems != null){
            for(ListItem storedItem : storedItems){
                // The break is required because the loop removes from the list it iterates. Going
                // on would advance an iterator over a modified list, which the usual java.util
                // lists reject with ConcurrentModificationException.
                if (storedItem.equals(data)) {
                    // Copies the stored item's isPlayable value into data's favourite flag; since
                    // the entry is then removed, later rebinds keep the flag already set on data.
                    data.setFavorite(storedItem.isPlayable());
                    storedItems.remove(storedItem);
                    break;
                }
            }            
        }
        super.bindCheckBox(holder, data, position);
    }
    
    public void clearItems(){
        if(storedItems != null){
            // Removing the list from itself empties the caller's list too.
            storedItems.removeAll(storedItems);
        }
    }
    
}
