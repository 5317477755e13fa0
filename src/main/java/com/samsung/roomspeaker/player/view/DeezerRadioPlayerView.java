package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker3.R;

/**
 * Deezer radio player: no option button and no queue, and only the next control is handled.
 */
class DeezerRadioPlayerView extends BaseRadioPlayerView {

    public DeezerRadioPlayerView(Context context, View parent) {
        super(context, parent);
        // The listener is removed as well as hiding the button, so the menu cannot be opened from
        // it.
        hideOptionButton();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // Radio has no queue.
        setQueueEnabled(false);

        if (!isGrouped()) {
            applySingleLayout();
        } else
            applyGroupLayout();
    }

    @Override
    protected int getOptionMenuState() {
        return isGrouped() ? 1 : 0;
    }

    private void hideOptionButton() {
        if (optionButton != null) {
            optionButton.setOnClickListener(null);
            optionButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onControlClick(View v, int id) {
        // Only next is handled. Other ids are ignored and the base handler is not called.
        if (id == R.id.player_next) {
            // Disables next until the panel hides again, blocking further taps in the meantime.
            onPanelShown();
            playerController.skipToNext();
        }
    }

    @Override
    protected String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getServiceConnectedAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_deezer_radio";
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.DEEZER_RADIO;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.setting_list_icon_deezer;
    }

    @Override
    protected String getTitle() {
        return context.getResources().getString(R.string.deezer);
    }

    @Override
    protected void addMenuTitle() {
        setMenuTitle(getTitle());
    }

    @Override
    public boolean supportsPlaylist() {
        return true;
    }

    @Override
    public void onPanelShown() {
        super.onPanelShown();
        disableView(getNextButton());
    }

    @Override
    public void onPanelHidden() {
        super.onPanelHidden();
        enableView(getNextButton());
    }

    @Override
    protected void onPlayerEvent(int event, Bundle b) {
        switch (event) {
            // Ignored as an event. As an error it is handled in onPlayerError.
            case 20005:
                break;
            default:
                super.onPlayerEvent(event, b);
                break;
        }
    }

    @Override
    protected void onPlayerError(int error, Bundle b) {
        String serverMsg = b.getString("error_message");
        String errorCode = b.getString("error_code");
        String errorText = CommonUtils.getErrorText(context, serverMsg, errorCode);

        switch (error) {
            case 20005:
                onPanelHidden();
                showErrorMessage(errorText);
                break;
            default:
                super.onPlayerEvent(error, b);
                break;
        }
    }

    @Override
    protected void setSongInfo(UicSongItem s) {
        setTitleText(s.title);
        setArtistText(s.artistName);
        setAlbumText(s.album);
    }
}
