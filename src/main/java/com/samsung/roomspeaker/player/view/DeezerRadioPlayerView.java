/*
 * A Deezer radio player screen built on BaseRadioPlayerView: it hides the option and queue
 * buttons, shows only a next button outside group mode, and sends skip-to-next from that button.
 * The next button is disabled by hide and enabled again by show. Event 20005 is ignored, and the
 * error message with that code shows the view and a toast; all other codes go to the base class.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker3.R;

class DeezerRadioPlayerView extends BaseRadioPlayerView {

    public DeezerRadioPlayerView(Context context, View parent) {
        super(context, parent);
        // Runs in the constructor, so the option button is detached and hidden from the start.
        hideOptionButton();
    }

    @Override
    protected void initViews() {
        super.initViews();

        setQueueButtonVisible(false);

        if (!isGroupMode()) {
            applyNextOnlyLayout();
        } else
            applyNextHiddenLayout();
    }

    @Override
    protected int getModeCode() {
        // Mode code is 0 for a single speaker and 1 in group mode.
        return isGroupMode() ? 1 : 0;
    }

    private void hideOptionButton() {
        if (getOptionButton() != null) {
            getOptionButton().setOnClickListener(null);
            getOptionButton().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClicked(View v, int id) {
        // hide runs first and disables the next button until show enables it; other clicks do
        // nothing because the superclass is not called.
        if (id == R.id.player_next) {
            hide();
            messageSender.skipToNext();
        }
    }

    @Override
    protected String getClassTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getServiceAction() {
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
    protected String getSourceName() {
        return context.getResources().getString(R.string.deezer);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    public boolean supportsPlaylist() {
        return true;
    }

    @Override
    public void hide() {
        super.hide();
        disableView(getNextButton());
    }

    @Override
    public void show() {
        super.show();
        enableView(getNextButton());
    }

    @Override
    protected void onPlayerEvent(int event, Bundle b) {
        // Event 20005 is swallowed here; every other event goes to the base class.
        switch (event) {
            case 20005:
                break;
            default:
                super.onPlayerEvent(event, b);
                break;
        }
    }

    @Override
    protected void handlePlayerMessage(int error, Bundle b) {
        String serverMsg = b.getString("error_message");
        String errorCode = b.getString("error_code");
        String errorText = CommonUtils.getErrorText(context, serverMsg, errorCode);

        switch (error) {
            case 20005:
                show();
                showShortToast(errorText);
                break;
            default:
                super.handlePlayerMessage(error, b);
                break;
        }
    }

    @Override
    protected void setSongInfo(UicSongItem s) {
        // Only the title and artist name of the track are shown.
        setSongName(s.title);
        setArtist(s.artistName);
    }
}
