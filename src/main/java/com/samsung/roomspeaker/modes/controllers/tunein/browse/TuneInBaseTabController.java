/*
 * Shared base for TuneIn tabs. It registers itself as a CPM observer on the remote controller when
 * constructed, accepts only responses whose cookie equals the TuneIn display name, and hands them
 * to the subclass's handleRadioResponse. sendCommand and sendCommandTo format a template, mark a
 * request pending and show a progress view guarded by a 90-second timeout on one Handler. Any path
 * that calls hideProgressBar cancels that timeout; if it fires instead, the container is emptied
 * and a LoadingFailView is shown. release unregisters the observer and drops pending callbacks.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.browse;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.common.view.LoadingFailView;
import com.samsung.roomspeaker3.R;

public abstract class TuneInBaseTabController implements CpmResponseObserver {

    private String logTag = "TuneInBaseTabController";

    protected final ViewGroup container;
    protected Context context;

    protected Activity activity;

    private final View progressView;
    private final View progressTextView;
    private LoadingFailView controlView;

    private RemoteController remote;

    private boolean fullScreen;

    /**
     * Set by every send, and cleared by a matching response or by the timeout; isLoading reports
     * it.
     */
    private boolean requestPending;

    /**
     * Holds only the timeout runnable, so every removeCallbacksAndMessages(null) call cancels it.
     */
    private Handler handler;

    private boolean timedOut = false;

    /**
     * Reads the progress views from the container and subscribes to CPM responses at once. The
     * Handler is built on the constructing thread, which therefore needs a Looper.
     */
    public TuneInBaseTabController(ViewGroup container,
                                   Activity activity) {
        this.container = container;
        this.context = container.getContext();
        this.fullScreen = false;
        handler = new Handler();
        this.activity = activity;
        progressView = container.findViewById(R.id.wait_progress);
        progressTextView = container.findViewById(R.id.wait_progress_text);
        remote = MultiRoomUtil.getRemoteController();
        remote.addCpmObserver(this);
    }

    /**
     * Same as the other constructor, but the caller chooses fullScreen; the flag is passed on to
     * the fallback LoadingFailView.
     */
    public TuneInBaseTabController(ViewGroup container, boolean fullScreen, Activity activity) {
        this.container = container;
        this.context = container.getContext();
        this.fullScreen = fullScreen;
        this.activity = activity;
        handler = new Handler();
        progressView = container.findViewById(R.id.wait_progress);
        progressTextView = container.findViewById(R.id.wait_progress_text);
        remote = MultiRoomUtil.getRemoteController();
        remote.addCpmObserver(this);
    }

    @Override
    public void onCpmResponse(CpmData data) {
        // Responses for other services are ignored. The pending flag is cleared before the
        // subclass sees the data.
        if (CommonUtils.equalsNullSafe(MusicService.TUNE_IN.getDisplayName(), data.getCookie())) {
            requestPending = false;
            handleRadioResponse(data);
        }
    }

    protected abstract void handleRadioResponse(CpmData data);

    /**
     * Removes the observer and cancels the timeout. context becomes null, so later calls that use
     * it, such as showContent or findPlayerController, will fail.
     */
    public void release(){
        if (remote != null){
            remote.removeCpmObserver(this);
            remote = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        context = null;
    }

    public void onShow() {
    }

    public boolean isLoading() {
        if(timedOut && !fullScreen){
        }
        // True while a request is pending, or when the subclass's isContentShown() is true.
        return requestPending || isContentShown();
    }

    protected abstract boolean isContentShown();

    /**
     * String.format fills the template's placeholders from args. The timeout starts before the
     * command is sent.
     */
    public void sendCommand(String template, Object... args) {
        this.requestPending = true;
        showTimeoutProgress();
        remote.sendToCurrentSpeaker(String.format(template, args));
    }

    public void sendCommandTo(String speakerId, String template, Object... args) {
        this.requestPending = true;
        showTimeoutProgress();
        remote.sendToSpeaker(speakerId, String.format(template, args));
    }

    /**
     * Uses the current player only when it exists and its current item is TuneIn; otherwise it
     * opens a TuneIn player.
     */
    protected PlayerView getPlayerController() {
        PlayerView result = PlayerManager.getInstance().getPlayer();
        if (result == null || result.getCurrentItem() != MusicSourceType.TUNE_IN) {
            return findPlayerController();
        }
        return result;
    }

    /**
     * Clears the timed-out flag but, unlike showTimeoutProgress, starts no timeout.
     */
    protected void showProgressBar() {
        timedOut = false;
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Also cancels the pending timeout, which is why the response handlers call it.
     */
    protected void hideProgressBar() {
        Logger.debug(logTag, "hideProgressBar()");
        progressView.setVisibility(View.GONE);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // Stops waiting for a response and replaces the tab with the fallback content view.
    private Runnable progressTimeout = new Runnable() {
        @Override public void run() {
            timedOut = true;
            requestPending = false;
            hideProgressBar();
            container.removeAllViews();
            showContent();
        }
    };

    /**
     * Any earlier timeout is dropped, so the 90000 ms window restarts from each call.
     */
    public void showTimeoutProgress() {
        Logger.debug(logTag, "showShortTimeoutProgressBar()");
        progressView.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(progressTimeout, 90000);
    }

    /**
     * state chooses whether the text under the progress view is shown. The timeout restarts as in
     * showTimeoutProgress.
     */
    public void showProgressWithText(boolean state) {
        progressView.setVisibility(View.VISIBLE);
        if(state) {
            progressTextView.setVisibility(View.VISIBLE);
        } else{
            progressTextView.setVisibility(View.GONE);
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(progressTimeout, 90000);
    }

    /**
     * createContentView removes the previous content view first, so repeated calls leave one
     * LoadingFailView filling the container.
     */
    protected void showContent() {
        controlView = createContentView();
        if (controlView != null) {
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            controlView.setLayoutParams(p);
            container.addView(controlView);
            controlView.show();
        }
    }

    protected void removeContent() {
        if (controlView != null) {
            container.removeView(controlView);
            controlView.hide();
            controlView = null;
        }
    }

    private LoadingFailView createContentView() {
        removeContent();
        return new LoadingFailView(context, MusicService.TUNE_IN, fullScreen);
    }

    /**
     * context must be a MainActivity, or the cast throws ClassCastException.
     */
    private PlayerView findPlayerController() {
        MainActivity mainActivity = (MainActivity) context;
        return mainActivity.getPlayerFragment().openPlayer(MusicSourceType.TUNE_IN);
    }

    /**
     * Returns the artist name from the connected speaker's now-playing entry only while it is
     * playing, and null otherwise.
     */
    protected String getNowPlayingTitle() {
        String name = null;
        if (getCurrentSpeakerState() != null) {
            NowPlaying nowPlaying = getCurrentSpeakerState().getNowPlaying();
            if (nowPlaying != null && nowPlaying.isPlaying()) {
                name = nowPlaying.getArtistName();
            }
        }
        return name;
    }

    protected SpeakerInfo getCurrentSpeakerState() {
        return SpeakerList.getInstance().getConnectedSpeaker();
    }

}
