/*
 * Draws a RowAdapter row by choosing a RowBinder from the item's MenuItemType and running its
 * three bind steps in a fixed order. Binders are created lazily and cached per type, so one binder
 * instance serves every row of that type. BaseRowRenderer first hides the edit and play overlays
 * and fills in the section header and title. Subclasses then add the subtitle, thumbnail, remove
 * and move controls, and the now-playing indicator. Text colors depend on whether the item is
 * playable, and some visibility choices read BrowserState and the connected speaker from
 * SpeakerList.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker3.R;

import java.util.HashMap;
import java.util.Map;

public class RowPresenter {

    /**
     * One binder per item type, created on first use. The map is null after release, so bindItem
     * must not be called after that.
     */
    private Map<MenuItem.MenuItemType, RowBinder> rendererCache;

    private Context context;
    private ThumbnailLoader thumbnailLoader;
    /**
     * Holds the play-indicator animation of the radio-mix row bound most recently while a speaker
     * reported now-playing info.
     */
    private AnimationDrawable animation;

    public RowPresenter(Context context) {
        this.context = context;
        rendererCache = new HashMap<MenuItem.MenuItemType, RowBinder>();
        thumbnailLoader = new ThumbnailLoader(context);
    }

    /**
     * Order matters: bindRow hides the overlays first, and bindRowFlag may then show them again.
     * bindRowText sets the title before subclasses adjust the subtitle.
     */
    public void bindItem(RowAdapter.RowViewHolder view, BrowserItem item, boolean isEditMode, final String filterText) {
        RowBinder renderer = rendererFor(item);

        renderer.bindRow(view, item);
        renderer.bindRowText(view, item, filterText);
        renderer.bindRowFlag(view, item, isEditMode);
    }

    public void release() {
        if (rendererCache != null) {
            rendererCache.clear();
            rendererCache = null;
        }
        thumbnailLoader.clear();
        context = null;
    }

    /**
     * RADIO_MIX, GENRE, CREATE_NEW_STATION and PLAIN_TEXT each get their own binder; every other
     * type uses DefaultRenderer. An item with a null type throws NullPointerException at the
     * switch.
     */
    private RowBinder rendererFor(BrowserItem item) {

        RowBinder renderer = rendererCache.get(item.getType());
        if (renderer == null) {
            switch (item.getType()) {
                case RADIO_MIX:
                    renderer = new RadioMixRenderer();
                    break;
                case GENRE:
                    renderer = new GenreRenderer();
                    break;
                case CREATE_NEW_STATION:
                    renderer = new CreateStationRenderer();
                    break;
                case PLAIN_TEXT:
                    renderer = new PlainTextRenderer();
                    break;
                default:
                    renderer = new DefaultRenderer();
            }
            rendererCache.put(item.getType(), renderer);
        }

        return renderer;
    }

    /**
     * Playable items use the "select" color list, so their titles stand apart from non-playable
     * ones.
     */
    private ColorStateList titleColor(BrowserItem item){
        return ResourceUtils.getColorStateList(context,
                item.isPlayable() ? R.color.browser_title_text_select_color : R.color.browser_title_text_color);
    }

    private ColorStateList subTitleColor(BrowserItem item){
        return ResourceUtils.getColorStateList(context,
                item.isPlayable() ? R.color.browser_sub_title_text_select_color : R.color.browser_sub_title_text_color);
    }

    private float titleTextSize(){
        return ResourceUtils.getScaledDimension(context, R.dimen.dimen_16dp);

    }

    /**
     * Fixed color, not tied to playable; used only for plain-text rows.
     */
    private ColorStateList plainTitleColor(){
        return ResourceUtils.getColorStateList(context,
                R.color.browser_title_text_color);
    }

    private static interface RowBinder {

        void bindRow(RowAdapter.RowViewHolder row, BrowserItem item);
        void bindRowText(RowAdapter.RowViewHolder row, BrowserItem item, String filterText);
        void bindRowFlag(RowAdapter.RowViewHolder row, BrowserItem item, boolean showRemove);
    }

    /**
     * Shared first steps for every binder: resets overlays on recycled views, fills the section
     * header, and sets the title with left gravity and a color based on playable.
     */
    private abstract class BaseRowRenderer implements RowBinder {

        @Override
        public void bindRow(RowAdapter.RowViewHolder row, BrowserItem item) {
            // Hides overlays that a recycled view may still show from its previous row.
            // RadioMixRenderer's bindRowFlag shows them again when needed.
            row.removeBackground.setVisibility(View.GONE);
            row.moveIcon.setVisibility(View.GONE);
            row.playIcon.setVisibility(View.GONE);
            // The header shows extra as a section heading only when setShowSubtitle(true) was
            // called and extra is non-empty. extra must be non-null here, because getExtra has no
            // empty-text fallback.
            if (item.isShowSubtitle() && !item.getExtra().isEmpty()) {
                row.headerTitle.setText(item.getExtra());
                row.headerBlock.setVisibility(View.VISIBLE);
            } else {
                row.headerBlock.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindRowText(RowAdapter.RowViewHolder row, BrowserItem item, String filterText) {
            row.title.setVisibility(View.VISIBLE);
            // Gravity is reset because PlainTextRenderer centers the title on the same recycled
            // TextView.
            row.title.setGravity(Gravity.LEFT);

            row.title.setText(item.getTitle());
            row.title.setTextColor(titleColor(item));
        }

        /**
         * Makes the thumbnail panel visible, tags the view with the image URL and starts loading
         * from that URL.
         */
        protected void bindThumbnail(RowAdapter.RowViewHolder row, BrowserItem item) {
            row.preTitlePanel.setVisibility(View.VISIBLE);
            row.thumbnail.setVisibility(View.VISIBLE);
            row.thumbnail.setTag(item.getImageUrl());
            row.thumbnail.setThumbnailDebug(item.getImageUrl(), true);
        }

        /**
         * Shows the given text in the given view, colored by the item's playable flag.
         */
        protected void bindText(BrowserItem item, TextView textView, String textLabel) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textLabel);
            textView.setTextColor(subTitleColor(item));
        }

    }

    /**
     * Plain-text rows show a centered two-line message: a fixed string as the title, and the
     * item's title as a larger bold subtitle. They have no thumbnail and no remove control.
     */
    private class PlainTextRenderer extends BaseRowRenderer{

        @Override
        public void bindRowText(RowAdapter.RowViewHolder row, BrowserItem item, String filterText) {
            // The base call runs first so the header and title are set, then everything it set on
            // the title is overridden for the centered layout.
            super.bindRowText(row, item, filterText);
            row.title.setVisibility(View.VISIBLE);
            row.subtitle.setVisibility(View.VISIBLE);
            row.title.setText(context.getResources().getString(R.string.find_station_perfect_for_this));
            row.subtitle.setTextColor(plainTitleColor());
            row.subtitle.setText(item.getTitle());
            row.title.setGravity(Gravity.CENTER);
            row.subtitle.setGravity(Gravity.CENTER);
            row.subtitle.setTextSize(titleTextSize());
            row.subtitle.setTypeface(null, Typeface.BOLD);
            row.title.setTextColor(plainTitleColor());
        }

        @Override
        public void bindRowFlag(RowAdapter.RowViewHolder row, BrowserItem item, boolean showRemove) {
            row.removeButton.setVisibility(View.GONE);
            row.preTitlePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Binder for radio-mix stations: subtitle from details, thumbnail depending on BrowserState,
     * edit controls and a now-playing indicator.
     */
    private class RadioMixRenderer extends BaseRowRenderer {
        @Override
        public void bindRowText(RowAdapter.RowViewHolder row, BrowserItem item, String filterText) {
            super.bindRowText(row, item, filterText);

            if (!item.getDetails().isEmpty()) {
                row.subtitle.setVisibility(View.VISIBLE);
                bindText(item, row.subtitle, item.getDetails());
            } else {
                row.subtitle.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindRowFlag(RowAdapter.RowViewHolder row, BrowserItem item, boolean showRemove) {
            row.removeButton.setVisibility(View.GONE);

            // The thumbnail is hidden only when the active index is 0 and offline mode is on. For
            // example, index 0 while online, or index 1 while offline, both show it.
            if (!BrowserState.isActiveIndex(0) || !BrowserState.isOfflineMode()) {
                bindThumbnail(row, item);
                row.preTitlePanel.setVisibility(View.VISIBLE);
            } else {
                row.preTitlePanel.setVisibility(View.GONE);
            }

            // In edit mode the remove controls always show, but the move handle shows only for
            // items whose extra label maps to SectionType.STATIONS.
            if (showRemove) {
                row.removeButton.setVisibility(View.VISIBLE);
                row.removeBackground.setVisibility(View.VISIBLE);
                if (SectionType.fromLabel(item.getExtra()) == SectionType.STATIONS) {
                    row.moveIcon.setVisibility(View.VISIBLE);
                } else {
                    row.moveIcon.setVisibility(View.GONE);
                }
            } else {
                row.removeButton.setVisibility(View.GONE);
                row.removeBackground.setVisibility(View.GONE);
                row.moveIcon.setVisibility(View.GONE);
            }

            // The indicator is updated only when a connected speaker has now-playing info;
            // otherwise playIcon stays hidden by bindRow.
            if (SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                NowPlaying nowPlayingInfo = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
                // The icon shows when this item's stationId equals the now-playing station.
                // stationId must be non-null for equals to work.
                row.playIcon.setVisibility(item.getStationId().equals(nowPlayingInfo.getSongItem().stationId) ? View.VISIBLE : View.GONE);
                row.playIcon.setBackgroundResource(R.drawable.speakerlist_play_indicator_on);
                // The cast expects the indicator drawable just set to be an AnimationDrawable.
                // Stopping it first keeps a recycled row from carrying on an earlier animation.
                animation = (AnimationDrawable) row.playIcon.getBackground();
                animation.stop();
                // The animation runs only when the item is playable or is the playing station, and
                // the speaker's status is PLAY or RESUME. A paused station shows a still icon.
                if (item.isPlayable() || item.getStationId().equals(nowPlayingInfo.getSongItem().stationId)) {
                    if (nowPlayingInfo.getPlayStatus().equals(PlayStatus.PLAY) || nowPlayingInfo.getPlayStatus().equals(PlayStatus.RESUME)) {
                        animation.start();
                    }
                }
            }
        }

    }


    /**
     * Genre rows: title only, with no subtitle and no remove control, and the thumbnail is always
     * shown.
     */
    private class GenreRenderer extends BaseRowRenderer {
        @Override
        public void bindRowText(RowAdapter.RowViewHolder row, BrowserItem item, String filterText) {
            super.bindRowText(row, item, filterText);
            row.subtitle.setVisibility(View.GONE);
        }

        @Override
        public void bindRowFlag(RowAdapter.RowViewHolder row, BrowserItem item, boolean showRemove) {
            row.removeButton.setVisibility(View.GONE);
            bindThumbnail(row, item);
        }
    }

    /**
     * Create-station rows show details as the subtitle when present, and a thumbnail unless
     * offline mode is on.
     */
    private class CreateStationRenderer extends BaseRowRenderer {

        @Override
        public void bindRowText(RowAdapter.RowViewHolder row, BrowserItem item, String filterText) {
            super.bindRowText(row, item, filterText);
            if (!item.getDetails().isEmpty()) {
                row.subtitle.setVisibility(View.VISIBLE);
                bindText(item, row.subtitle, item.getDetails());
            } else {
                row.subtitle.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindRowFlag(RowAdapter.RowViewHolder row, BrowserItem item, boolean showRemove) {
            row.removeButton.setVisibility(View.GONE);

            if (!BrowserState.isOfflineMode()) {
                bindThumbnail(row, item);
            } else {
                row.preTitlePanel.setVisibility(View.GONE);
            }

            row.removeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Rows of any other type show only the title: no subtitle, thumbnail or remove control.
     */
    private class DefaultRenderer extends BaseRowRenderer {
        @Override
        public void bindRowText(RowAdapter.RowViewHolder row, BrowserItem item, String filterText) {
            super.bindRowText(row, item, filterText);
            row.subtitle.setVisibility(View.GONE);
        }

        @Override
        public void bindRowFlag(RowAdapter.RowViewHolder row, BrowserItem item, boolean showRemove) {
            row.preTitlePanel.setVisibility(View.GONE);
            row.removeButton.setVisibility(View.GONE);
        }
    }
}
