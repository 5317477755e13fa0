/*
 * Drives the player screen for a source whose play queue lives on the speaker. Success and error
 * responses arrive as integer codes through onPlayerEvent and handlePlayerMessage. Each case
 * updates the song labels, progress timer, control state and the connected speaker's now-playing
 * data in SpeakerList, then pushes matching data to the wearable through WearableUtils. The queue
 * is loaded in pages: updateQueueIndex asks for a range, case 20019 delivers it to updatePlaylist,
 * and onReachEnd asks for more while totalListCount exceeds what the adapter holds. A track whose
 * singleTrack is "1" skips the request, and the queue becomes just that track. The adapter is
 * created in initViews and dropped in hideSelf, so the methods that use it check it for null
 * first.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.browser.adapters.BrowserListFactory;
import com.samsung.roomspeaker.speaker.widget.dialog.VolumeControlDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

class AmazonPlayerViewController extends PlayerQueueView {
    /**
     * Set from total_list_count in each page response, or to 1 when the queue is replaced by a
     * single track; onReachEnd compares it with the adapter count to decide whether more pages
     * exist.
     */
    private int totalListCount;// for limiting duplicate query(same total list
                               // count)
    private MenuAdapter adapter;
    /**
     * Set true by success case 20016 and false by case 20025 in either handler; cases 20014 and
     * 20018 act only while it is true.
     */
    private boolean isPlaying;

    /**
     * After super returns, bindListeners registers this controller as the queue list's item-click
     * listener, so a row tap reaches onItemClick and then playTrackAt.
     */
    public AmazonPlayerViewController(Context context, View view) {
        super(context, view);
        bindListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        applyTextColors();
        if (getNowPlaying() != null) {
            onRestoreParcelable(getNowPlaying().getSongItem());
        }
        applyPrevNextLayout();
        getProgressBar().reset();
        adapter = BrowserListFactory.createAdapter(context, "Songs", "Songs", null, null);
        getQueueList().setAdapter(adapter);
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.AMAZON;
    }

    @Override
    public void hideSelf() {
        super.hideSelf();
        if (adapter != null) {
            adapter.clearSelection();
            adapter = null;
        }
    }

    @Override
    public boolean isSeekSupported() {
        return false;
    }

    ///////////////////////////
    // Callbacks
    ///////////////////////////

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        playTrackAt(position);
    }

    /**
     * Fills the zero-based list position into the selectitemid value of the command and sends it,
     * so the row index is used directly as the speaker's item id.
     */
    public void playTrackAt(int position) {
        final String href = new FormattedString("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setArgs(position).build();
        sendCommand(href, true);
        if (adapter != null) {
            adapter.getSectionOf(position);
        }
    }

    @Override
    public void onReachEnd() {
        // Requests the next page only while the speaker reports more items than are loaded; e.g. a
        // total of 500 with 360 loaded calls updateQueueIndex(360, 360), while 360 of 360 sends
        // nothing.
        if (adapter != null && totalListCount > adapter.getCount()) {
            updateQueueIndex(adapter.getCount(), 360);
        }
    }

    @Override
    protected int getIconResId() {
        return R.drawable.setting_list_icon_amazon_prime;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.amazon);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    protected void onRestoreParcelable(Parcelable parcelable) {
        // A null parcelable leaves currentTrack null and skips every refresh step, but the view is
        // still shown and the superclass restore still runs.
        currentTrack = (UicSongItem)parcelable;
        if (currentTrack != null) {
            setSongInfo(currentTrack);
            setSongName(currentTrack.title);
            // While the view is still being built no sender exists yet; the restore runs again
            // when the player service connects.
            if (messageSender != null) messageSender.refreshNowPlaying();
            setPlayerState(currentTrack);
            scrollToSong(currentTrack);
            // get the track list
            if (!"1".equals(currentTrack.singleTrack)) {
                updateQueueIndex(0, 360);
            } else {
                replacePlaylistWith(currentTrack);
                WearableUtils.sendQueueDataOnRequest();
            }
            WearableUtils.sendNowPlayingDataOnRequest();

        }
        show();
        super.onRestoreParcelable(parcelable);
    }

    ///////////////////////////
    // Control Events
    ///////////////////////////
    @Override
    protected void onViewClicked(View view, int id) {
        // Any control click stops the local progress timer after the base handling; a later
        // play-time or play response starts it again.
        super.onViewClicked(view, id);
        stopProgressTimer();
    }

    ///////////////////////////
    // Handlers
    ///////////////////////////

    @Override
    protected synchronized void onPlayerEvent(final int what, final Bundle response) {
        // Success responses keyed by request code; codes without a case are ignored. Being
        // synchronized, it never runs at the same time as handlePlayerMessage on this instance.
        switch (what) {
            case 10019:
                try {
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // current_play_time, which only shows a toast below; on success the raw string
                    // is also stored in the speaker's now-playing item.
                    int time = Integer.parseInt(response.getString("current_play_time"));
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime = response.getString("current_play_time");
                    WearableUtils.sendSpeakerData("playTime", response.getString("current_play_time"));
                    // can_start_timer chooses between running the timer from this time to the
                    // bar's maximum and just placing the bar at this time.
                    if (response.getBoolean("can_start_timer")) {
                        startProgressTimerRange(time, getProgressBar().getMax());
                    } else {
                        getProgressBar().setProgress(time);
                    }
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                break;
            case 20001: {
                final UicSongItem track = (UicSongItem)response.getParcelable("player_new_track");
                // A null track, or one with the same mediaId as the current track, counts as no
                // change and is skipped.
                if (track == null || (currentTrack != null && CommonUtils.equalsNullSafe(track.mediaId,
                        currentTrack.mediaId))) {
                    break;
                }
                // onPlayerReset sets currentTrack to null, so the new track must be assigned after
                // it.
                onPlayerReset();
                updateVolumeVisibility();
                show();
                currentTrack = track;
                boolean replaceList = "1".equals(currentTrack.singleTrack);
                if (replaceList) {
                    replacePlaylistWith(currentTrack);
                    WearableUtils.sendQueueDataOnRequest();
                }
                setSongInfo(currentTrack);
                setSongName(currentTrack.title);
                setSourceTitle(getSourceName());
                setPlayerState(currentTrack);
                // scroll to the song
                scrollToSong(currentTrack);
                // autoPlay is used once: the first multi-track response after it is set loads the
                // queue from index 0 and clears it; a single-track response has already replaced
                // the queue and leaves the flag set.
                if (autoPlay && !replaceList) {
                    updateQueueIndex(0, 360);
                    autoPlay = false;
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            }
            case 20003:
                updateVolumeVisibility();
                // The list is redrawn only when it holds items.
                if (adapter != null && !adapter.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 20004:
                stopProgressTimer();
                updateVolumeVisibility();
                show();
                if (adapter != null && !adapter.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 20008:
                setRepeatMode(PlayerUtils.parseRepeatModeCode(response.getString("repeat_mode")));
                break;
            case 20009:
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(response.getBoolean("shuffle_mode"));
                setShuffleState(response.getBoolean("shuffle_mode"));
                break;
            case 20014:
                // Cases 20014 and 20018 form a pair that shows or hides the controls and restarts
                // or stops the timer, but only while isPlaying is true.
                if (isPlaying) {
                    show();
                    startProgressTimer();
                }
                break;
            case 20016: {
                updateVolumeVisibility();
                // As in case 10019, a null or non-numeric play_time only shows a toast.
                try {
                    int time = Integer.parseInt(response.getString("play_time"));
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime = response.getString("play_time");
                    startProgressTimerRange(time, getProgressBar().getMax());
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                show();
                // Marks playback as running so later 20014 and 20018 events take effect.
                isPlaying = true;
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", response.getString("play_time"));
                break;
            }
            case 20018:
                if (isPlaying) {
                    hide();
                    stopProgressTimer();
                }
                break;
            case 20019:
                // A queue page arrived: the loading indicator is hidden before the items are
                // merged.
                hideQueueProgress();
                updatePlaylist(response);
                WearableUtils.sendQueueDataOnRequest();
                break;
            case 20025:
                updateVolumeVisibility();
                stopProgressTimer();
                isPlaying = false;
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case 20026:
                updateVolumeVisibility();
                show();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", response.getString("play_time"));
                break;
            case 20028:
                updateVolumeVisibility();
                show();
                break;
            case 20032:
                updateVolumeVisibility();
                // A fresh empty UicSongItem is passed instead of null so that setPlayerState and
                // highlightSong still run, since highlightSong skips null.
                setPlayerState(new UicSongItem());
                highlightSong(new UicSongItem());
                currentTrack = null;
                break;
            case 20048:
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                hideQueueProgress();
                updateVolumeVisibility();
                setPlayerState(new UicSongItem());
                highlightSong(new UicSongItem());
                show();
                showLongToast(R.string.media_buffer_error_msg);
                break;
            default:
                break;
        }
    }

    @Override
    protected synchronized void handlePlayerMessage(final int what, final Bundle response) {
        if (currentTrack != null) {
            setSongInfo(currentTrack);
        }
        final String errorCode = response.getString("error_code");
        final String errorMessage = response.getString("error_message");
        final String extraMsg = CommonUtils.getErrorText(context, errorMessage, errorCode);
        switch (what) {
            case 10019:
                showShortToast(R.string.cant_obtain_current_playing_time);
                break;
            case 20001:
                // A failed track load puts the screen into a loading-failed state with a blank
                // play state, then shows the server's error text.
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                hideQueueProgress();
                updateVolumeVisibility();
                setPlayerState(new UicSongItem());
                highlightSong(new UicSongItem());
                show();
                showShortToast(extraMsg);
                break;
            case 20003:
                showShortToast(R.string.cant_play_this_track);
                break;
            case 20004:
                showShortToast(R.string.cant_pause_this_track);
                break;
            case 20005:
                // On this error the progress timer is restarted rather than stopped.
                startProgressTimer();
                show();
                showShortToast(extraMsg);
                break;
            case 20019:
                hideQueueProgress();
                showShortToast(extraMsg);
                // Two toasts in a row: the server's error text, then the generic playlist message.
                showShortToast(R.string.cant_load_playlist);
                break;
            case 20025:
                updateVolumeVisibility();
                onPlayerReset();
                stopProgressTimer();
                isPlaying = false;
                break;
            case 20027:
                // Only MEDIA_BUFFER_ERROR, compared case-insensitively, gets a message; other
                // codes for this request are silent.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showLongToast(R.string.media_buffer_error_msg);
                }
                break;
            case 20028:
                show();
                break;
            case 20035:
                stopProgressTimer();
                show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPlayerReset() {
        // Callers that keep a new track must assign currentTrack after this call, because it is
        // cleared here.
        currentTrack = null;
        setTrackInfoRes(R.string.loading_data, -1, -1);
        setTimeLength(formatTime(0));
        setProgress(0);
    }

    @Override
    protected void sendStartCommand() {
        // Sends the pending player URL once and empties it; setupPlayerState calls this only when
        // the URL is non-empty.
        stopProgressTimer();
        messageSender.startRadio(playerUrl);
        playerUrl = "";
    }

    @Override
    protected void setupPlayerState() {
        // Does nothing without a pending URL. With one, it clears the screen, sends the start
        // request, then restores shuffle state and the now-playing item from getNowPlaying().
        if (!TextUtils.isEmpty(playerUrl)) {
            onPlayerReset();
            // send pending request
            sendStartCommand();
            if (getNowPlaying() != null) {
                setShuffleState(getNowPlaying().isShuffle());
                onRestoreParcelable(getNowPlaying().getSongItem());
            }
        }
    }

    protected void onSpeakerWidgetChanged(VolumeControlDialog dialog) {
    }

    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_amazon_option_menu_item);
    }

    @Override
    protected int getModeCode() {
        // The radio view returns 1 and 2 for the same two panel states.
        return !isEqPanelVisible() ? 0 : 1;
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
        return "com.samsung.rsmainserver.broadcast_player_service_connected_amazon";
    }

    @Override
    public void hide() {
        // Besides the base hide, prev and next are disabled and the controls hidden; show() undoes
        // exactly these three steps.
        super.hide();
        disableView(getNextButton());
        disableView(getPrevButton());
        setControlsVisible(false);
    }

    @Override
    public void show() {
        super.show();
        enableView(getNextButton());
        enableView(getPrevButton());
        setControlsVisible(true);
    }

    private void bindListeners() {
        getQueueList().setOnItemClickListener(this);
    }

    private void updatePlaylist(final Bundle response) {
        // The page and total are stored on the speaker and in totalListCount before the adapter
        // check, so they are kept even without an adapter. A page starting at index 0 clears the
        // old selection; later pages keep it. An empty page shows a toast and clears the speaker's
        // list.
        final int startIndex = response.getInt("start_index");
        final int totalListCount = response.getInt("total_list_count");
        final ArrayList<Parcelable> mPlayList = response.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(mPlayList);
        this.totalListCount = totalListCount;
        if (adapter == null) {
            return;
        }
        if (!mPlayList.isEmpty()) {
            if (startIndex == 0) {
                // clear earlier selection only at 1st fetch
                adapter.clearSelection();
            }
            adapter.setItems((List) mPlayList);
            highlightSong(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
        }
    }

    private void replacePlaylistWith(UicSongItem track) {
        // Builds a one-element queue from the track, so totalListCount becomes 1 and onReachEnd
        // never asks for another page.
        final ArrayList<Parcelable> mPlayList = new ArrayList<Parcelable>();
        mPlayList.add(track);
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(mPlayList);
        int totalListCount = 1;
        this.totalListCount = totalListCount;
        if (adapter == null) {
            return;
        }
        if (!mPlayList.isEmpty()) {
            adapter.clearSelection();
            adapter.setItems((List) mPlayList);
            highlightSong(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
        }

    }

    private void scrollToSong(UicSongItem song) {
        // Moves the list only when findPosition returns an index inside the adapter's current
        // count; a negative index or one past the loaded items leaves the list where it is.
        if (adapter != null && song != null) {
            final int index = adapter.findPosition(song);
            if (index >= 0 && index < adapter.getCount()) {
                getQueueList().setSelection(index);
            }
        }
    }

    private void highlightSong(UicSongItem song) {

        if (adapter != null && song != null) {
            final int index = adapter.findPosition(song);
            if (index >= 0 && index < adapter.getCount()) {
                getQueueList().setSelection(index);
            }
        }
    }

    @Override
    protected void bindPlayerService() {
        // Here this hook only clears the queue selection; the radio view uses the same hook to
        // reset its labels and disable its follow option.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

}
