/*
 * Controller for the Spotify service, which mainly tracks a connected flag. It wires two buttons:
 * one launches the Spotify app, or its Play Store page when the app is absent, and the other opens
 * the Spotify Connect support page. The flag is set true on every resume and takes onConnected's
 * result. Each update cancels the pending timeout, and a true value records Spotify as the
 * connected CP service in the DMS settings. The list, loading, playback and CPM callbacks do
 * nothing.
 */
package com.samsung.roomspeaker.modes.controllers.services.spotify;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.ListServiceController;
import com.samsung.roomspeaker3.R;

public class SpotifyController extends ListServiceController {
    /**
     * Looked up in a field initializer, which runs right after the superclass constructor returns,
     * so getRootView() must already work at that point.
     */
    private View goToSpotifyAppButton = getRootView().findViewById(R.id.go_to_spotify_app);
    private View learnMoreButton;

    private boolean enabled;

    public SpotifyController(View rootView, ServicesController.ProgressListener progressListener) {
        super(rootView, progressListener);
        goToSpotifyAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the Play Store when Spotify is not installed. On the other branch
                // the launch intent is fetched again and checked for null before use.
                if (!SpotifyAppLauncher.isSpotifyInstalled(getContext())) {
                    SpotifyAppLauncher.openPlayStore(getContext());
                } else {
                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(SpotifyAppLauncher.SPOTIFY_PACKAGE_NAME);

                    if (intent != null) {
                        // NEW_TASK lets the start work even when getContext() is not an Activity
                        // context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }
            }
        });

        learnMoreButton = getRootView().findViewById(R.id.learn_more_spotify);
        learnMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentSender.getInstance(getContext()).openUrl(SUPPORT_URL);
            }
        });
    }

    public static final String SUPPORT_URL = "https://support.spotify.com/us/learn-more/guides/#!/article/spotify-connect";

    @Override
    public String getCpServiceKey() {
        return MusicService.SPOTIFY.getDisplayName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume marks the service connected, overriding any earlier onConnected(false).
        setConnected(true);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public boolean handleActivityClose(Activity parent) {
        return true;
    }

    @Override
    public MusicSourceType getPlayerModel() {
        return MusicSourceType.SPOTIFY;
    }

    @Override
    public void onJoinPress() {

    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.UNKNOWN;
    }

    @Override
    public void onConnected(boolean success, CpmData data) {
        // Copies the connection result straight into the connected flag, which also cancels the
        // timeout.
        setConnected(success);
    }

    @Override
    public void onReset() {

    }

    @Override
    protected boolean isConnected() {
        return enabled;
    }

    @Override
    protected void sendInitCommands() {
        // Sends no commands; it only stops the pending timeout.
        cancelTimeout();
    }

    @Override
    protected void hideList() {

    }

    @Override
    protected void startLoading(boolean cancelable) {

    }

    @Override
    protected void onOtherResponse(CpmData data) {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onNowPlayingChanged(PlayerItem playerItem) {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void setConnected(boolean connected) {
        enabled = connected;
        cancelTimeout();
        if (connected) {
            MultiRoomUtil.getDmsSettings().setConnectedCpService(MusicService.SPOTIFY.getDisplayName());
        }
    }

    @Override
    public void onCpmResponse(CpmData data) {

    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType updatedData) {
    }
}
