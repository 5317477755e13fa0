/*
 * A Deezer player screen built on the queue player: it creates a list adapter for the playback
 * queue, wires the option menu (favorite toggle, playlist dialog, audio quality screen) and reacts
 * to numbered player events and error messages that arrive with Bundles. onPlayerEvent and
 * handlePlayerMessage share currentTrack, the progress timer, the queue adapter and the isFavorite
 * flag, and they push playback changes to WearableUtils. The speaker title, parsed as a number,
 * decides which of two adapter fields holds the queue adapter and whether the playlist and audio
 * quality options are shown. getController parses that same title on each call, so it finds the
 * adapter that createController built in initViews. Queue pages are requested through
 * updateQueueIndex and added to the adapter by loadPlaylist.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.common.EnumListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.CreatePlaylistDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.PlaylistAddDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.playlistdialog.PlaylistDialog;
import com.samsung.roomspeaker.modes.controllers.services.deezerNew.DeezerNewListAdapter;
import com.samsung.roomspeaker.player.widgets.AudioQualityActivity;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

class DeezerPlayerView extends PlayerQueueView implements AbsListView.OnScrollListener {
    /**
     * Holds the queue adapter when the speaker title parses below 2.1; createController fills only
     * one of the two adapter fields.
     */
    private DeezerNewListAdapter deezerController;
    /**
     * Holds the queue adapter when the speaker title parses to 2.1 or more.
     */
    private DeezerNewListAdapter deezerNewController;

    private View playlistOption;

    private View favoriteOption;
    private TextView favoriteText;

    /**
     * Number of queue entries the speaker reports; onReachEnd compares it with the adapter count
     * to decide whether another page must be requested.
     */
    private int totalListCount;
    /**
     * Favorite state of the current track; a click flips it before the request, events 20041/20042
     * set it, and a failed request flips it back.
     */
    private boolean isFavorite;
    private CreatePlaylistDialog optionDialog;
    private PlaylistAddDialog playlistDialog;
    private TextView playlistText;
	private View audioQualityOption;
	/**
	 * Quality value for which the FLAC badge is shown, compared ignoring case.
	 */
	private static final String FLAC_QUALITY_CODE = "2";

	/**
	 * Badge view found in the main view rather than the option menu; only its visibility changes
	 * after initViews.
	 */
	private View tidalHifiView;

    public DeezerPlayerView(Context context, View parent) {
        super(context, parent);
    }

    @Override
    protected void initViews() {
        super.initViews();

        getProgressBar().reset();
        applyPrevNextLayout();

        // The adapter must exist before it is attached to the queue list, and createController
        // must pick the same field that getController later returns.
        createController();
        getQueueList().setAdapter(getController());
        getQueueList().setOnItemClickListener(this);

        favoriteOption = getSecondaryView().findViewById(R.id.player_favorite_option);
        if (favoriteOption != null) {
            favoriteText = (TextView) getSecondaryView().findViewById(R.id.player_favorite_text);
            favoriteOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Shared flag set before the request; events 20041/20042 clear it when they
                	// show their toast.
                	MultiRoomUtil.favoriteToggleRequested = true;
                    dismissOptionDialog();

                    // The flag is flipped first so setFavoriteState sends the wanted new state;
                    // the speaker's reply confirms it, or an error message flips it back.
                    isFavorite = !isFavorite;
                    setFavoriteState(isFavorite);
                    updateFavoriteText(isFavorite);
                }
            });
        }

        playlistOption = getSecondaryView().findViewById(R.id.player_playlist_option);
        if (playlistOption != null) {
            playlistText = (TextView) getSecondaryView().findViewById(R.id.player_playlist_text);
            playlistOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
                    showPlaylistDialog();
                }
            });
        }

        // Playlists need device version 2.1 or newer
        if(Double.parseDouble(getCurrentSpeaker().getTitle())>= 2.1){
            playlistOption.setVisibility(View.VISIBLE);
        }else{
            playlistOption.setVisibility(View.GONE);
        }

        // Given the Deezer FLAC drawable once here; updateTidalHifiVisibility and
        // onPanelStateChanged only toggle its visibility.
        tidalHifiView = getView()
				.findViewById(R.id.player_tidal_hifi_view);
		tidalHifiView.setBackgroundResource(R.drawable.deezer_flac);
		audioQualityOption = getSecondaryView().findViewById(R.id.player_audio_quality);

		if (audioQualityOption != null) {
			audioQualityOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissOptionDialog();
					openAudioQualityScreen();
				}
			});
		}

        // Hide Audio Quality button if device is older than 2.2
        if (Double.parseDouble(getCurrentSpeaker().getTitle()) >= 2.2) {
            audioQualityOption.setVisibility(View.VISIBLE);
        } else {
            audioQualityOption.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupLayoutSpecific() {
        // Supplies the option menu layout whose children initViews finds through getSecondaryView.
        inflateSecondaryView(R.layout.player_deezer_option_menu_item);
    }

    @Override
    protected int getModeCode() {
        // Mode code is 1 for a single speaker and 2 in group mode.
        return !isGroupMode() ? 1 : 2;
    }

    @Override
    protected View createMiniPlayView() {
        // The mini-play view is the EQ item of the option menu.
        return getSecondaryView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    protected String getClassTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getServiceAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_deezer";
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.DEEZER;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.setting_list_icon_deezer;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.deezer);
    }

    @Override
    protected void onViewClicked(View v, int id) {
        super.onViewClicked(v, id);
    }

    @Override
    protected void onRestoreParcelable(Parcelable state) {
        // The restored state is taken as the current track; a null state only shows a toast, but
        // show and the superclass restore run in both cases.
        currentTrack = (UicSongItem) state;

        if (currentTrack != null) {
            setSongInfo(currentTrack);
            setSongName(currentTrack.title);
            // Asks the speaker for time and status so progress and play state catch up with the
            // restored track.
            messageSender.requestCurrentTime();
            messageSender.requestStatus();
            setPlayerState(currentTrack);
            scrollToSong(currentTrack);
            updateFavoriteText(currentTrack.favorite);
            updateTidalHifiVisibility(currentTrack.quality);

            // "1" marks a single track without a queue
            if (!"1".equals(currentTrack.singleTrack)) {
                // Requests queue entries from index 0; onReachEnd later continues from the
                // adapter's current count.
                updateQueueIndex(0, 360);
                setQueueVisible(true);
            } else {
                // A single track fills the adapter with just that track and hides the queue list.
                loadSingleTrack(currentTrack);
                setQueueVisible(false);
                WearableUtils.sendQueueDataOnRequest();
            }

            WearableUtils.sendNowPlayingDataOnRequest();
        } else
            showShortToast(R.string.cant_restore_player);

        show();
        super.onRestoreParcelable(state);
    }

    @Override
    protected synchronized void onPlayerEvent(int event, Bundle b) {

        // Each case reads its own keys from the Bundle; codes not listed fall through to default
        // and change nothing.
        switch (event) {
            case 10019:
                try {
                    // The time string is stored on the connected speaker's now-playing item before
                    // it is parsed, so a non-numeric value is still stored while the catch only
                    // shows a toast.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                            .getSongItem().playTime = b
                            .getString("current_play_time");
                    int time = Integer.parseInt(b
                            .getString("current_play_time"));
                    WearableUtils.sendSpeakerData("playTime",
                            b.getString("current_play_time"));
                    // "can_start_timer" chooses between running the timer from the given time up
                    // to the progress bar maximum and setting a fixed position.
                    if (b.getBoolean("can_start_timer"))
                        startProgressTimerRange(time, getProgressBar().getMax());
                    else
                        setProgress(time);
                } catch (NumberFormatException ex) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                break;
            case 20001:
                UicSongItem cs = (UicSongItem) b.getParcelable("player_new_track");

                // Check if new track is not just track with other id but
                // also
                // with other content.
                if (cs != null && (currentTrack == null
                        || !CommonUtils.equalsNullSafe(cs.contentId, currentTrack.contentId))) {
                    // onPlayerReset clears currentTrack before the new track is taken; a null
                    // track or one with the same contentId skips this block, so only the
                    // now-playing data below is sent.
                    onPlayerReset();
                    currentTrack = cs;
                    boolean isSingleTrack = "1".equals(currentTrack.singleTrack);

                    if (isSingleTrack) {
                        loadSingleTrack(currentTrack);
                        setQueueVisible(false);
                        WearableUtils.sendQueueDataOnRequest();
                    } else {
                        setQueueVisible(true);
                    }

                    showLoading();
                    setSongName(currentTrack.title);
                    setSongName(currentTrack.title);
                    setSongInfo(currentTrack);
                    setPlayerState(currentTrack);
                    scrollToSong(currentTrack);
                    updateFavoriteText(currentTrack.favorite);
                    setFavoriteEnabled(true);
                    updateTidalHifiVisibility(currentTrack.quality);

                    // autoPlay requests the first queue page once for a new queued track and is
                    // then cleared; single tracks skip this because loadSingleTrack already filled
                    // the adapter.
                    if (autoPlay && !isSingleTrack) {
                        updateQueueIndex(0, 360);
                        autoPlay = false;
                    }
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            case 20003:
            case 20004:
                // Events 20003 and 20004 redraw the list rows, but only when the adapter holds
                // items.
                if (getController() != null && !getController().isEmpty()) {
                    getController().notifyDataSetChanged();
                }
                break;
            case 20008:
                setRepeatMode(PlayerUtils.parseRepeatModeCode(b
                        .getString("repeat_mode")));
                break;
            case 20009:
                // Shuffle is stored on the connected speaker's now-playing data as well as shown
                // in the view.
                SpeakerList.getInstance().getConnectedSpeaker()
                        .getNowPlaying().setShuffle(b.getBoolean("shuffle_mode"));
                setShuffleState(b.getBoolean("shuffle_mode"));
                break;
            case 20014:
                show();
                break;
            case 20015:
                show();
                break;
            case 20016:
                // Playback with a start time: the timer runs from play_time up to the progress bar
                // maximum, and show still runs when the time cannot be parsed.
                showLoading();

                try {
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                            .getSongItem().playTime = b.getString("play_time");
                    int playTimeInt = Integer.parseInt(b.getString("play_time"));

                    WearableUtils.sendSpeakerData("playStatus", "play");
                    WearableUtils.sendSpeakerData("playTime", b.getString("play_time"));
                    startProgressTimerRange(playTimeInt, getProgressBar().getMax());
                } catch (NumberFormatException ex) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                show();
                break;
            case 20018:
                hide();
                break;
            case 20019:
                // A queue page has arrived, so the progress shown by onReachEnd is hidden before
                // the items are loaded.
                hideQueueProgress();
                loadPlaylist(b);
                WearableUtils.sendQueueDataOnRequest();
                break;
            case 20025:
                showLoading();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case 20026:
                showLoading();
                show();
                stopProgressTimer();

                // On pause the timer stops and the wearable gets the pause status with the last
                // play_time.
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", b.getString("play_time"));

                break;
            case 20028:
                showLoading();
                show();
                break;
            case 20032:
                showLoading();
                break;
            case 20041:
                // Favorite added; the toast, and clearing the shared toggle flag, happen only when
                // the Bundle asks for a toast.
                if (b.getBoolean("is_show_toast", false)) {
	            	MultiRoomUtil.favoriteToggleRequested = false;
	                showShortToast(R.string.added_favorites);
                }
                isFavorite = true;
                setFavoriteEnabled(true);
                updateFavoriteText(isFavorite);
                break;
            case 20042:
                // Favorite removed; same toast rule as 20041.
                if (b.getBoolean("is_show_toast", false)) {
	            	MultiRoomUtil.favoriteToggleRequested = false;
                    showShortToast(R.string.removed_favorites);
                }
                isFavorite = false;
                setFavoriteEnabled(true);
                updateFavoriteText(isFavorite);
                break;
            case 20048:
                // Load failure: an empty UicSongItem is passed in place of a track to reset the
                // play state and list position.
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1,
                        -1);
                stopProgressTimer();
                showLoading();
                setPlayerState(new UicSongItem());
                scrollToSong(new UicSongItem());
                show();
                showShortToast(R.string.media_buffer_error_msg);
                break;
            default:
                break;
        }
    }

    @Override
    protected synchronized void handlePlayerMessage(int error, Bundle b) {
        // The current track's info is applied first so every error case keeps the last known song
        // on screen.
        if (currentTrack != null) {
            setSongInfo(currentTrack);
        }

        String serverMsg = b.getString("error_message");
        String errorCode = b.getString("error_code");
        // errorText is built by CommonUtils from the server message and error code and is used by
        // most cases below.
        String errorText = CommonUtils.getErrorText(context, serverMsg, errorCode);

        switch (error) {
            case 20001:
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1,
                        -1);
                stopProgressTimer();
                showLoading();
                setPlayerState(new UicSongItem());
                scrollToSong(new UicSongItem());
                show();
                showShortToast(errorText);
                break;

            case 20003:
                showShortToast(errorText);
                show();
                break;

            case 20004:
                showShortToast(errorText);
                show();
                break;

            case 20005:
                show();
                // The timer is stopped only when the now-playing data reports playing.
                if (getNowPlaying() != null && getNowPlaying().isPlaying())
                    stopProgressTimer();
                showShortToast(errorText);
                break;

            case 20015:
            case 20016:
                show();
                break;

            case 20019:
                hideQueueProgress();
                // A failed queue load shows a toast only when the current track reports a nonzero
                // totalCount.
                if (currentTrack != null && currentTrack.totalCount != 0) {
                    showShortToast(R.string.cant_load_playlist);
                }
                break;

            case 20024:
                showLoading();
                show();
                // This case shows the raw error_code string rather than errorText.
                showShortToast(b.getString("error_code"));
                break;

            case 20025:
                showLoading();
                onPlayerReset();
                stopProgressTimer();
                break;

            case 20027:
                // Only the MEDIA_BUFFER_ERROR code, in any letter case, shows a toast here.
                if (("MEDIA_BUFFER_ERROR").equalsIgnoreCase(errorCode))
                    showShortToast(R.string.media_buffer_error_msg);
                break;

            case 20035:
                stopProgressTimer();
                show();
                showLoading();
                break;

            case 20041:
            case 20042:
                // The favorite request failed: the flag flipped on click is flipped back and the
                // option enabled again.
                setFavoriteEnabled(true);
                isFavorite = !isFavorite;
                updateFavoriteText(isFavorite);
                break;

            default:
                break;
        }
    }

    @Override
    protected void setupPlayerState() {
        // Acts only when a player URL is pending; sendStartCommand clears it, so a second call
        // sends nothing.
        if (!TextUtils.isEmpty(playerUrl)) {
            onPlayerReset();
            sendStartCommand();

            if (getNowPlaying() != null) {
                setShuffleState(getNowPlaying().isShuffle());
                setRepeatMode(getNowPlaying().getRepeatMode());
            }
        }
    }

    @Override
    protected void onPlayerReset() {
        currentTrack = null;
        setTrackInfoRes(R.string.loading_data, -1, -1);
    }

    @Override
    protected void sendStartCommand() {
        stopProgressTimer();

        // sendStart turns shuffle on once before the first start and is then cleared.
        if (sendStart) {
            messageSender.setShuffle(true);
            sendStart = false;
        }

        messageSender.startRadio(playerUrl);
        // Clearing the URL keeps setupPlayerState from starting the same URL again.
        playerUrl = "";
    }

    public boolean supportsPlaylist() {
        return true;
    }

    @Override
    public void hide() {
        // While hidden, next, previous, seeking and the favorite option are disabled; show enables
        // them again.
        super.hide();
        disableView(getNextButton());
        disableView(getPrevButton());
        getProgressBar().setListenerEnabled(false);
        setFavoriteEnabled(false);
    }

    @Override
    public void show() {
        super.show();
        enableView(getNextButton());
        enableView(getPrevButton());
        getProgressBar().setListenerEnabled(true);
        setFavoriteEnabled(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playPlaylistTrack(position);
    }

    /**
     * Sends SetPlayCpPlaylistTrack with the item's path filling the %s of selectitemid; nothing is
     * sent without an adapter.
     */
    public void playPlaylistTrack(int position) {
        if (getController() != null) {
            String trackId = ((UicSongItem) getController().getData(position)).path;
            sendCommand(
                    new FormattedString(
                            "CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                            .setArgs(new Object[]{trackId}).build(), true);
        }
    }

    /**
     * Moves the list selection only when the adapter finds the song at an index within its count;
     * a null song or adapter does nothing.
     */
    private void scrollToSong(UicSongItem song) {
        if (getController() != null) {
            if (song != null) {
                int songPosition = getController().findPosition(song);
                if (songPosition >= 0 && songPosition < getController().getCount()) {
                    getQueueList().setSelection(songPosition);
                }
            }
        }
    }

    private void loadPlaylist(Bundle b) {
    	// The page is stored on the connected speaker before the adapter check, so the speaker
    	// keeps the list even without an adapter.
    	ArrayList<UicSongItem> currentPlaylist = b.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(currentPlaylist);
        totalListCount = b.getInt("total_list_count");
        int position = b.getInt("start_index");
        if (getController() == null) {
            return;
        }
        if (!currentPlaylist.isEmpty()) {
            // A page that starts at index 0 clears the adapter's selection before its items are
            // set.
            if (position == 0)
                getController().clearSelection();
            getController().setItems(currentPlaylist);
            scrollToSong(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            // An empty page shows a toast and clears the list stored on the speaker.
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
        }
    }

    /**
     * Example: totalListCount becomes 1 and the adapter holds 1 item, so onReachEnd finds 1 > 1
     * false and requests nothing more.
     */
    private void loadSingleTrack(UicSongItem song) {
        ArrayList<UicSongItem> track = new ArrayList<UicSongItem>();
        track.add(song);
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(track);
        totalListCount = 1;
        if (getController() == null) {
            return;
        }
        if (!track.isEmpty()) {
            getController().clearSelection();
            getController().setItems(track);
            scrollToSong(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
        }
    }

    /**
     * Example: with totalListCount 500 and 360 items loaded, the next request starts at index 360;
     * when the counts are equal nothing is requested.
     */
    @Override
    public void onReachEnd() {
        if (getController() != null) {
            if (totalListCount > getController().getCount()) {
                showQueueProgress();
                updateQueueIndex(getController().getCount(), 360);
            }
        }
    }

    /**
     * The option stays disabled until the speaker answers with 20041/20042 or an error message
     * enables it again.
     */
    private void setFavoriteState(boolean addFavorite) {
        setFavoriteEnabled(false);
        messageSender.setCurrentPlayingFavorite(addFavorite);
    }

    private void setFavoriteEnabled(boolean enabled) {
        if (favoriteOption != null) {
            favoriteOption.setEnabled(enabled);
        }
    }

    /**
     * Stores the flag and sets the option label: the remove text when the track is a favorite, the
     * add text otherwise.
     */
    private void updateFavoriteText(boolean isFavorite) {
        this.isFavorite = isFavorite;
        if (isFavorite) {
            favoriteText.setText(R.string.remove_from_favorite_tracks);
        } else {
            favoriteText.setText(R.string.add_to_favorite_track);
        }
    }

    /**
     * After clearController, getController returns null, so the list methods guarded by null
     * checks do nothing.
     */
    @Override
    public void hideSelf() {
        super.hideSelf();
        if(favoriteOption!=null) favoriteOption.setOnClickListener(null);
        if (getController() != null) {
            getController().clearSelection();
            clearController();
        }
    }

    /**
     * Only clears the adapter's selection.
     */
    @Override
    protected void bindPlayerService() {

        /*
         * clear data and selection
         */
        if (getController() != null) {
            getController().clearSelection();
        }
    }

    private void showPlaylistDialog() {
    	this.playlistDialog = new PlaylistDialog(context, getSourceName(), false);
        this.playlistDialog.show();
    }

    private void createController() {
        // Only one adapter field is set, chosen by the same 2.1 title threshold that getController
        // uses.
        if (Double.parseDouble(getCurrentSpeaker().getTitle()) >= 2.1) {
            this.deezerNewController = new DeezerNewListAdapter(context, null, "", "", ContextMenuType.DEFAULT);
        } else {
            this.deezerController = new DeezerNewListAdapter(context, null, "", "", ContextMenuType.DEFAULT);
        }
    }

    /**
     * Parses the speaker title on each call; a null speaker or title selects deezerController.
     */
    private EnumListAdapter getController() {
        return getCurrentSpeaker() != null && getCurrentSpeaker().getTitle() != null && Double.parseDouble(getCurrentSpeaker().getTitle()) >= 2.1 ?
                this.deezerNewController : this.deezerController;
    }

    /**
     * Clears whichever field getController currently returns.
     */
    private void clearController() {
        if (getCurrentSpeaker() != null && getCurrentSpeaker().getTitle() != null && Double.parseDouble(getCurrentSpeaker().getTitle()) >= 2.1) {
            this.deezerNewController = null;
        } else {
            this.deezerController = null;
        }
    }

	private void openAudioQualityScreen() {
		Intent intent = new Intent(context, AudioQualityActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("", MusicService.DEEZER.getDisplayName());
		context.startActivity(intent);
	}

	/**
	 * The badge is shown only when quality equals FLAC_QUALITY_CODE ignoring case; null or any
	 * other value hides it.
	 */
	private void updateTidalHifiVisibility(String quality) {
		if (quality != null
				&& quality.equalsIgnoreCase(FLAC_QUALITY_CODE)) {
			tidalHifiView.setVisibility(View.VISIBLE);
		} else {
			tidalHifiView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
			SlidingUpPanelLayout.PanelState newState) {
		super.onPanelStateChanged(panel, previousState, newState);
        // The badge is hidden on every panel change and shown again only when the panel is
        // expanded and a track is current.
        if (tidalHifiView != null) {
            tidalHifiView.setVisibility(View.GONE);
        }
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED && currentTrack != null) {
			updateTidalHifiVisibility(currentTrack.quality);
		}
	}    
}
