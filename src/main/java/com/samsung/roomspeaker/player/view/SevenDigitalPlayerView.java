/*
 * Drives the 7digital player screen by mapping numbered player events and error messages from the
 * speaker onto now-playing, progress, queue and wearable updates. It also adds a menu action that
 * puts the current track into a playlist. The constructor builds the views itself through
 * setupViews, which inflates the secondary view before looking up the add-to-playlist button
 * inside it. onPlayerEvent and handlePlayerMessage share currentTrack and totalListCount with the
 * queue helpers, which fill the SevenDigitalListAdapter and select the playing entry. hideSelf
 * drops the adapter and dismisses any open dialogs.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.SevenDigitalListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.playlist.AddToCurrentPlayingDialog;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.playlist.AddToPlaylistDialog;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.playlist.CreatePlaylistDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

class SevenDigitalPlayerView extends PlayerQueueView {

    /**
     * Sentinel put into currentTrack.songId on stop. The new-track check compares songId, so a
     * following event counts as a change even for the same song.
     */
    private final static String clearedSongId = "com.samsung.rsmainserver.clearedid";

    /**
     * Created in setupViews and set to null in hideSelf; the queue methods check it for null.
     */
    private SevenDigitalListAdapter playlistAdapter;
    /**
     * Queue size reported by the speaker. onReachEnd requests pages while it exceeds the adapter
     * count, and playSingleSong sets it to 1.
     */
    private int totalListCount;

    /**
     * Found in the secondary view. hide and show toggle its enabled state along with the other
     * controls.
     */
    private View addToPlaylistButton;
    /**
     * Both dialogs are kept in fields so dismissDialogs can close them when the view hides.
     */
    private AddToPlaylistDialog addToPlaylistDialog;
    private CreatePlaylistDialog playlistDialog;

    public SevenDigitalPlayerView(Context context, View rootView) {
        super(context, rootView);
        // setupViews runs right after the base constructor, so the adapter and the button exist
        // once construction returns.
        setupViews();
    }

    public void setupViews() {
        getProgressBar().reset();
        // The secondary view is inflated here because the add-to-playlist button is looked up
        // inside it a few lines later.
        setupLayoutSpecific();
        playlistAdapter = new SevenDigitalListAdapter(context, null, "", "", null);
        getQueueList().setOnItemClickListener(this);
        getQueueList().setAdapter(playlistAdapter);

        addToPlaylistButton = getSecondaryView().findViewById(R.id.player_add_to_playlist_option);
        if (addToPlaylistButton != null) {
            // Choosing the action opens the playlist dialog and closes the option dialog it was
            // picked from.
            addToPlaylistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddToPlaylistDialog();
                    dismissOptionDialog();
                }
            });
        }
    }

    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_seven_digital_option_menu_item);
    }

    @Override
    protected int getModeCode() {
        // Returns 2 while the option menu is open and 1 otherwise.
        return isOptionMenuOpen() ? 2
                : 1;
    }

    @Override
    protected View createMiniPlayView() {
        return getSecondaryView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected String getClassTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getServiceAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_seven_digital";
    }

    @Override
    protected void onRestoreParcelable(Parcelable savedInstanceState) {
        // The saved state is the last track itself. A null state only shows a toast, but show and
        // the base restore still run.
        currentTrack = (UicSongItem) savedInstanceState;

        if (currentTrack != null) {
            setSongInfo(currentTrack);
            setPlayMode(currentTrack.playMode);

            messageSender.refreshNowPlaying();
            setPlayerState(currentTrack);

            selectSongInList(currentTrack);
            WearableUtils.sendNowPlayingDataOnRequest();

            // Only self songs get a local one-entry queue. Every other track asks the speaker for
            // its queue from index 0.
            if (!("1".equals(currentTrack.selfSong))) {
                updateQueueIndex(0, 360);
            } else {
                playSingleSong(currentTrack);
                WearableUtils.sendQueueDataOnRequest();
            }
        } else {
            showShortToast(R.string.cant_restore_player);
        }
        show();
        super.onRestoreParcelable(savedInstanceState);
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.SEVEN_DIGITAL;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.source_ic_7digital;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.seven_digital);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    public void onReachEnd() {
        // Example: with a total of 30 and 10 rows loaded, the queue progress shows and the next
        // request starts at index 10. Once the adapter holds 30 rows nothing more is asked.
        if (playlistAdapter != null && totalListCount > playlistAdapter.getCount()) {
            showQueueProgress();
            updateQueueIndex(playlistAdapter.getCount(), 360);
        }
    }

    @Override
    protected void onViewClicked(View v, int readDrawableType) {
        super.onViewClicked(v, readDrawableType);
        if (!v.isEnabled()) {
            return;
        }
    }

    @Override
    protected synchronized void onPlayerEvent(int code, Bundle bundle) {
        // Unhandled codes do nothing. This method and handlePlayerMessage are synchronized on the
        // view, so they never update currentTrack at the same time.
        switch (code) {

            case 10019: {
                try {
                    // The raw string is stored on the speaker's now-playing item before parsing,
                    // so it is kept even when parsing fails and only the toast shows.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                            .getSongItem().playTime = bundle
                            .getString("current_play_time");

                    int time = Integer.parseInt(bundle.getString("current_play_time"));
                    WearableUtils
                            .sendSpeakerData("playTime",
                                    bundle.getString("current_play_time"));

                    // Without permission to start the timer, the bar jumps to the parsed time and
                    // stays there; for example, "95" sets progress to 95.
                    if (bundle.getBoolean("can_start_timer")) {
                        startProgressTimerRange(time, getProgressBar().getMax());
                    } else {
                        setProgress(time);
                    }
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                break;
            }

            case 20001: {
                UicSongItem song = bundle.getParcelable("player_new_track");
                // Processed only when there is no current track or the songId differs. The same
                // songId, or a null song, is ignored. After a stop the songId is clearedSongId, so
                // the same song arriving again counts as new.
                if (song != null && (currentTrack == null || !song.songId.equals(currentTrack.songId))) {
                    // Resets first, clearing currentTrack and showing the loading text, then
                    // rebuilds song info, player state and list selection from the new song.
                    onPlayerReset();
                    currentTrack = song;
                    boolean isSelfSong = ("1".equals(currentTrack.selfSong));
                    if (isSelfSong) {
                        playSingleSong(currentTrack);
                        WearableUtils.sendQueueDataOnRequest();
                    }
                    show();
                    setPlayMode(currentTrack.playMode);
                    setPlayMode(currentTrack.playMode);
                    setSongInfo(currentTrack);
                    setPlayerState(currentTrack);

                    selectSongInList(currentTrack);
                    // The queue is requested from index 0 once per autoPlay, because the flag is
                    // cleared afterwards. Self songs skip this and leave the flag set.
                    if (autoPlay && !isSelfSong) {
                        updateQueueIndex(0, 360);
                        autoPlay = false;
                    }
                }
                // Runs for every new-track event, including ignored ones, so the wearable always
                // receives now-playing data.
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            }

            case 20003:
            case 20004:
                // Both codes only redraw the existing queue rows, and only when the adapter has
                // items.
                if (playlistAdapter != null && !playlistAdapter.isEmpty()) {
                    playlistAdapter.notifyDataSetChanged();
                }
                break;

            case 20008:
                setRepeatMode(PlayerUtils.parseRepeatModeCode(bundle.getString("repeat_mode")));
                break;

            case 20009:
                // Shuffle is written to the speaker's now-playing model and to the toggle, so the
                // two agree.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(bundle.getBoolean("shuffle_mode"));
                setShuffleState(bundle.getBoolean("shuffle_mode"));
                break;

            case 20014:
                show();
                break;

            case 20015:
                show();
                break;

            case 20016: {
                show();
                // Uses the same store-then-parse order as the play-time event.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                        .getSongItem().playTime = bundle.getString("play_time");
                try {
                    startProgressTimerRange(Integer.parseInt(bundle.getString("play_time")),
                            getProgressBar().getMax());
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                show();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils
                        .sendSpeakerData("playTime",
                                bundle.getString("play_time"));
                break;
            }

            case 20018:
                hide();
                break;

            case 20019: {
                // Hides the indicator that onReachEnd showed, applies the page, then pushes queue
                // data to the wearable after every page.
                hideQueueProgress();
                updatePlaylist(bundle);
                WearableUtils.sendQueueDataOnRequest();
                break;
            }

            case 20025:
                show();
                stopProgressTimer();
                if (currentTrack != null) {
                    // Marks the stopped track with the sentinel id; see clearedSongId.
                    currentTrack.songId = clearedSongId;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;

            case 20026:
                show();
                show();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime",
                        bundle.getString("play_time"));
                break;

            case 20028:
                show();
                show();
                break;

            case 20032:
                show();
                break;

            case 20048: {
                // On a load failure the view resets, shows the failure text and stops the timer.
                // It then clears player state and selection by passing an empty song item.
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);

                stopProgressTimer();
                show();
                setPlayerState(new UicSongItem());
                selectSongInList(new UicSongItem());
                show();
                showShortToast(R.string.media_buffer_error_msg);
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected synchronized void handlePlayerMessage(int code, Bundle bundle) {
        // Runs before the switch for every message code, including the ones the switch ignores.
        if (currentTrack != null) {
            setSongInfo(currentTrack);  // restore last song info
        }
        String errorMessage = bundle.getString("error_message");
        String errorCode = bundle.getString("error_code");
        // Each case that toasts text uses this description, built from the bundle's error message
        // and code.
        String shortDescription = CommonUtils.getErrorText(context, errorMessage, errorCode);

        switch (code) {

            case 20001: {
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);

                stopProgressTimer();

                show();
                setPlayerState(new UicSongItem());
                selectSongInList(new UicSongItem());
                show();
                showShortToast(shortDescription);
                break;
            }

            case 20005: {
                show();
                // The timer is stopped only when the now-playing model reports playback in
                // progress.
                if (getNowPlaying() != null && getNowPlaying().isPlaying()) {
                    stopProgressTimer();
                }
                showShortToast(shortDescription);
                break;
            }

            case 20015:
            case 20016: {
                show();
                break;
            }

            case 20019: {
                hideQueueProgress();
                // A failed playlist load is reported only when the current track has a non-zero
                // total count.
                if (currentTrack != null) {
                    if (currentTrack.totalCount != 0) {
                        showShortToast(R.string.cant_load_playlist);
                    }
                }
                break;
            }

            case 20024: {
                show();
                show();
                // This case toasts the raw error code rather than the built description.
                showShortToast(errorCode);
                break;
            }

            case 20025:
                show();
                onPlayerReset();
                stopProgressTimer();
                if (currentTrack != null) {
                    currentTrack.songId = clearedSongId;
                }
                break;

            case 20027:
                // Only this code, compared ignoring case, shows the buffer message; all other
                // codes here are silent.
                if ("MEDIA_BUFFER_ERROR"
                        .equalsIgnoreCase(errorCode)) {
                    showShortToast(R.string.media_buffer_error_msg);
                }
                break;

            case 20028:
                show();
                show();
                break;

            case 20035: {
                // Stops the timer and then shows the built description as a toast.
                stopProgressTimer();
                show();
                show();
                showShortToast(shortDescription);
                break;
            }

            default:
                break;
        }
    }


    @Override
    protected void setupPlayerState() {
        // Does nothing without a pending URL. sendStartCommand clears playerUrl, so repeated calls
        // do not restart playback until a new URL is set.
        if (!TextUtils.isEmpty(playerUrl)) {
            onPlayerReset();
            sendStartCommand();
            if (getNowPlaying() != null) {
                setShuffleState(getNowPlaying()
                        .isShuffle());
                setRepeatMode(getNowPlaying().getRepeatMode());
            }
        }
    }


    /**
     * Stores the page on the connected speaker and records the total count before touching the
     * adapter. Without an adapter it returns at that point and skips the selection. A page
     * starting at index 0 clears the selection before its items are set, and an empty page shows a
     * toast and clears the speaker's list.
     */
    private void updatePlaylist(Bundle bundle) {
        ArrayList<UicSongItem> data = bundle
                .getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(data);
        totalListCount = bundle.getInt("total_list_count");
        int startIndex = bundle
                .getInt("start_index");
        if (!data.isEmpty()) {
            if (playlistAdapter == null) {
                return;
            }
            if (startIndex == 0) {
                playlistAdapter.clearSelection();
            }
            playlistAdapter.setItems(data);
            selectSongInList(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
        }
    }

    /**
     * Builds a one-entry queue from the song. With the total at 1 and one row loaded, onReachEnd's
     * 1 > 1 test fails, so no more pages are requested.
     */
    private void playSingleSong(UicSongItem song) {
        ArrayList<UicSongItem> dataList = new ArrayList<UicSongItem>();
        dataList.add(song);
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(dataList);
        totalListCount = 1;
        if (!dataList.isEmpty()) {
            if (playlistAdapter == null) {
                return;
            }
            playlistAdapter.clearSelection();
            playlistAdapter.setItems(dataList);
            selectSongInList(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
        }
    }

    /**
     * A position outside 0 to count - 1, such as a negative one, leaves the list scroll as it is.
     */
    private void selectSongInList(UicSongItem song) {
        if (playlistAdapter != null && song != null) {
            int position = playlistAdapter.findPosition(song);
            if (position >= 0 && position < playlistAdapter.getCount()) {
                getQueueList().setSelection(position);
            }
        }
    }

    @Override
    protected void onPlayerReset() {
        // Clearing currentTrack lets the next new-track event pass its id check whatever song it
        // carries.
        currentTrack = null;
        setTrackInfoRes(R.string.loading_data, -1, -1);
    }

    @Override
    public void hideSelf() {
        super.hideSelf();
        // After this the adapter stays null until a new view is built, and any open playlist
        // dialogs are closed so none outlive the hidden view.
        if (playlistAdapter != null) {
            playlistAdapter.clearSelection();
            playlistAdapter = null;
        }
        dismissDialogs();
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Overrides with an empty body and does not call the base method, so the setPlayMode calls in
     * this class never change controls or queue visibility.
     */
    @Override
    protected void setPlayMode(String playMode) {
        // nothing required
    }

    @Override
    public void hide() {
        super.hide();
        disableView(getPrevButton());
        disableView(getNextButton());
        setControlsVisible(false);
        // The add-to-playlist button follows the enabled state of the other controls; show
        // re-enables it.
        addToPlaylistButton.setEnabled(false);
    }

    @Override
    public void show() {
        super.show();
        enableView(getPrevButton());
        enableView(getNextButton());
        setControlsVisible(true);
        addToPlaylistButton.setEnabled(true);
    }

    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        // The pending URL is sent as a start command and then cleared, so setupPlayerState will
        // not send it again.
        messageSender.startRadio(playerUrl);
        playerUrl = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playTrackAt(position);
    }

    public void playTrackAt(int index) {
        if (playlistAdapter != null) {
            // Reads the adapter item at the index directly. Its key replaces %s as selectitemid;
            // for example, a key of "42" yields val="42".
            String trackId = ((UicSongItem) playlistAdapter.getData(index)).key;
            String command = new FormattedString("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setArgs(new Object[]{trackId})
                    .build();
            sendCommand(command, true);
        }
    }

    private void showAddToPlaylistDialog() {
        // Each tap creates a new dialog and replaces the stored one. Confirming it moves on to the
        // playlist dialog.
        addToPlaylistDialog = new AddToCurrentPlayingDialog(context);
        addToPlaylistDialog.setCreateListener(new AddToPlaylistDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                showPlaylistDialog();
            }
        });
        addToPlaylistDialog.show();
    }

    private void showPlaylistDialog() {
        // With no current track, confirming opens nothing.
        if (currentTrack == null) {
            return;
        }
        // The track id is parsed to an int, falling back to 0 when it cannot be parsed (for
        // example "abc" gives 0). It is then passed to the dialog as a one-entry array.
        playlistDialog = new CreatePlaylistDialog(context, new Integer[] {CommonUtils
                .parseIntOrDefault(currentTrack.trackId, 0)}, false);
        playlistDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hide keyboard
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before dismissing, so it does not remain over the screen
                // after the dialog closes.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                playlistDialog.dismiss();
            }
        });
        playlistDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming with an empty title leaves the dialog and the keyboard open.
                if (!playlistDialog.isTitleEmpty()) {
                    // Hide keyboard
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    playlistDialog.dismiss();
                }
            }
        });
        playlistDialog.show();
    }

    private void dismissDialogs() {
        // Only dialogs that are showing are dismissed; the fields keep their last dialogs.
        if (addToPlaylistDialog != null) {
            if (addToPlaylistDialog.isShowing()) {
                addToPlaylistDialog.dismiss();
            }
        }

        if (playlistDialog != null) {
            if (playlistDialog.isShowing()) {
                playlistDialog.dismiss();
            }
        }
    }

    @Override
    protected void bindPlayerService() {
        // Binding here only clears the queue selection.
        if (playlistAdapter != null) {
            playlistAdapter.clearSelection();
        }
    }
}
