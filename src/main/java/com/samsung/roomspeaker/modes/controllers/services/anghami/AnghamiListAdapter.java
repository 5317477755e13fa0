/*
 * Binds the service's browse results to list rows. Each entry is wrapped as a row item and mapped
 * to a row kind that picks its layout, and the overridden bind hooks then fill the row. The hook
 * names do not match what they fill: the track-number hook sets the title from the duration, the
 * artwork and duration hooks fill the second and third text lines, the title hook drives the play
 * indicator, and the subtitle hook hides the list divider. initRow stores each optional view in a
 * row holder that the hooks read.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FontManager;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.common.EnumListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class AnghamiListAdapter extends EnumListAdapter {

	/**
	 * Holds the animation of the most recent TRACK row bound by bindTitle; each such bind
	 * overwrites it.
	 */
	private AnimationDrawable         indicatorAnimation;
	/**
	 * When false, bindSubtitle hides each row's list divider. Only the two-argument constructor
	 * can set it to false.
	 */
	private boolean showListDivider = true;

    @Override
    protected Enum[] getValues() {
        return getItemTypes();
    }
    
    public AnghamiListAdapter(Context context, List items, String title, String kind, ContextMenuType contextMenuType) {
        // Used for full browse lists: turns on multi-select mode and the loading state.
        super(context, items, title, kind);
        setMultiSelectMode(true);
        setLoading(true);
    }

	public AnghamiListAdapter(Context context, boolean showListDivider) {
		// Builds an adapter with no items, title or kind; passing false here hides the list
		// divider on every row.
		super(context, null, null, null);
		this.showListDivider = showListDivider;
	}

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItemList().get(position);
        Browsable browsable = item.getMetadata();
        if (browsable.getKind() == Browsable.ItemKind.SONG) {
            return AnghamiItemType.TRACK.ordinal();
        }

        // Any entry that is not a song must be a MenuItem, or this cast throws ClassCastException.
        MenuItem menuItem = (MenuItem)browsable;
        switch (menuItem.getType()) {
            case ALBUM:
                return AnghamiItemType.ALBUM.ordinal();

            case PLAYLIST:
                // getSearchKey() must be non-null here, since equals is called on it.
                if(getSearchKey().equals("My Playlist")) {
                    return AnghamiItemType.TRACK.ordinal();
                }

                return AnghamiItemType.PLAYLIST.ordinal();

            case TRACK:
                return AnghamiItemType.TRACK.ordinal();

            case ARTIST:
                return AnghamiItemType.ARTIST.ordinal();
                
            case DEFAULT:
                return AnghamiItemType.FOLDER.ordinal();
                
            case RADIO_MIX:
                return AnghamiItemType.RADIO.ordinal();
        }
        return 0;
    }

    protected AnghamiItemType[] getItemTypes() {
        return AnghamiItemType.values();
    }

    @Override
    protected ListItem createItem(Browsable metadata, ContextMenuType contextMenuType) {
        return new AnghamiDataItem(metadata);
    }

    @Override
    protected void bindHeader(SelectableListAdapter.ViewHolder holder, ListItem prevItem, ListItem curItem, int position) {
        if(holder.badge!=null) {
            String prevUri ="";
            if(prevItem!=null) {
                prevUri=prevItem.getUri();
            }
            holder.badge.setText(curItem.getUri());
            boolean showIt = !prevUri.equals(curItem.getUri());
            int visibility=View.VISIBLE;
            if(!showIt) {
                visibility = View.GONE;
            }
            holder.badge.setVisibility(visibility);
        }
    }
    @Override
    protected void bindBadge(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        if (holder.thumbnail != null) {
            holder.thumbnail.setThumbnailDebug(item.getDescription(), false);
            switch ((AnghamiItemType)getValueAt(position)) {
                case RADIO:
                    holder.thumbnail.loadThumbnail(null, R.drawable.add_songs_list_btn_play);
                    break;
            }
        }
    }

    @Override
    protected void bindTrackNumber(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        if (holder.title!=null) {
            CharSequence t=item.getDuration();
            Resources res=getContext().getResources();
            holder.title.setText(t);
            if(item.isSelected()) {
                Typeface typeface=FontManager.getBoldTypeface(getContext());
                holder.title.setTypeface(typeface);
                holder.title.setTextColor(res.getColorStateList(R.color.browser_now_play_text_color));
                holder.title.setVisibility((t.length()>0?View.VISIBLE:View.GONE));
            }else {
                Typeface typeface=FontManager.getSemiBoldTypeface(getContext());
                holder.title.setTypeface(typeface);
                holder.title.setTextColor(res.getColorStateList(R.color.browser_title_text_color));
            }
            holder.title.setVisibility((t.length()>0?View.VISIBLE:View.GONE));
        }
    }

    @Override
    protected void bindArtwork(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        if (holder.line2!=null) {
            String t=item.getAlbum();
            Resources res=getContext().getResources();
            holder.line2.setText(t);
            holder.line2.setTextColor(item.isSelected() ? 
                                            res.getColorStateList(R.color.browser_now_play_text_color) :
                                            res.getColorStateList(R.color.browser_sub_title_text_color)
            );
            holder.line2.setVisibility((t.isEmpty()?View.GONE:View.VISIBLE));
        }
    }


    @Override
    protected void bindDuration(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        if (holder.line3!=null) {
            String t=item.getImageUrl();
            Resources res=getContext().getResources();
            holder.line3.setText(t);
            holder.line3.setTextColor(item.isSelected() ? 
                                            res.getColorStateList(R.color.browser_now_play_text_color) :
        		                            res.getColorStateList(R.color.color_a1a1a1)
            );
            holder.line3.setVisibility((t.isEmpty()?View.GONE:View.VISIBLE));
        }
    }

    /**
     * Only TRACK rows use the play indicator. It is visible when the row's artist equals the
     * connected speaker's now-playing artist. With no connected speaker or now-playing data, the
     * indicator is hidden.
     */
    @Override
    protected void bindTitle(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
        if (holder.divider != null) {
            // Rows of other kinds leave the indicator's visibility as it was.
            switch ((AnghamiItemType)getValueAt(position)) {
                case TRACK:
                    if(SpeakerList.getInstance().getConnectedSpeaker() != null &&
                    		SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null){
                    NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
                    holder.divider.setVisibility(item.getArtist().equals(nowPlaying.getArtistName()) ? View.VISIBLE : View.GONE);
                    // The background is set on every bind before being read back, so the
                    // AnimationDrawable cast depends on this drawable being an animation.
                    holder.divider.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
                    indicatorAnimation = (AnimationDrawable)holder.divider.getBackground();
                    // Stopping first resets a reused row's animation. It restarts only for a
                    // matching artist with status PLAY or RESUME, so a paused match shows a still
                    // indicator.
                    indicatorAnimation.stop();
        			if(item.getArtist().equals(nowPlaying.getArtistName())
        					&& (nowPlaying.getPlayStatus().equals(PlayStatus.PLAY) ||
        							nowPlaying.getPlayStatus().equals(PlayStatus.RESUME))) {
        				indicatorAnimation.start();
        				}
                    } else {
                        holder.divider.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
    
    @Override
    protected void bindSubtitle(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
    	hideListDivider(holder, item, position);
    }

    /**
     * The cast relies on rows being built through createViewHolder. The method only hides the
     * divider; with showListDivider true, the divider keeps the layout's visibility.
     */
    private void hideListDivider(SelectableListAdapter.ViewHolder holder, ListItem item, int position) {
    	AnghamiRowHolder anghamiRowHolder=((AnghamiRowHolder)holder);
    	if(!showListDivider && anghamiRowHolder.listDivider != null) {
    		anghamiRowHolder.listDivider.setVisibility(View.GONE);
    	}
    }
    
    
    @Override
    protected SelectableListAdapter.ViewHolder createViewHolder() {
        return new AnghamiRowHolder();
    }

    @Override
    protected void initRow(View row, SelectableListAdapter.ViewHolder holder) {
        AnghamiRowHolder rh = (AnghamiRowHolder)holder;

        View w=row.findViewById(R.id.tv_title);
        if(w!=null)
            rh.title=(TextView)w;
        w=row.findViewById(R.id.tv_subtitle1);
        if(w!=null)
            rh.line2=(TextView)w;
        w=row.findViewById(R.id.tv_subtitle2);
        if(w!=null)
            rh.line3=(TextView)w;
        w=row.findViewById(R.id.tv_divider);
        if(w!=null)
            rh.badge=(TextView)w;
        w=row.findViewById(R.id.iv_thumbnail);
        if(w!=null)
            rh.thumbnail=(SpeakerListThumbnailView)w;
        w=row.findViewById(R.id.checkBox);
        if(w!=null)
            rh.checkBox=(CheckBox)w;
        w = row.findViewById(R.id.tv_list_divider);
        if(w !=null)
        	rh.listDivider = w;
        // Not null-checked; findViewById gives null when the layout has no play indicator, and
        // bindTitle checks for that.
        rh.divider=row.findViewById(R.id.iv_play_indicator);
    }
    
    /**
     * Adds a field for the optional list divider line that hideListDivider reads.
     */
    private static class AnghamiRowHolder extends SelectableListAdapter.ViewHolder {
    	public View listDivider;
    }

}
