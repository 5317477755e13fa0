/*
 * Drives the now-playing screen and the editable play queue for music served from this phone or
 * tablet to a connected speaker. Success replies from the player service arrive in onPlayerEvent
 * and failure replies in handlePlayerMessage; both update currentTrack, the progress timer and
 * which controls are enabled. User actions go back out through messageSender or as UIC command
 * strings sent with RemoteCommands. The queue is held as a window of at most QUEUE_WINDOW_SIZE
 * rows around the playing index: updateQueueWindow, setNewSong and loadMoreQueue request a window,
 * and applyQueueResponse fills the adapter when a reply brings a new sequence number or start
 * index. Failed song requests are retried through setPendingSeek and retrySeek. A command parked
 * on a speaker's now-playing data is replayed by consumePendingTitle after a speaker switch.
 */
package com.samsung.roomspeaker.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropListView;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropManager;
import com.samsung.roomspeaker._genwidget.customlistview.DragListStatesListener;
import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.DatabaseManager.Callback;
import com.samsung.roomspeaker.common.db.model.DatabaseError;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.SimpleSong;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.media.PlaybackState;
import com.samsung.roomspeaker.common.remote.cp.callback.VolumeListener;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.item.TrackItem;
import com.samsung.roomspeaker.common.player.PlayerConstants;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueue;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.dialog.playlist.AddToPlaylistDialog;
import com.samsung.roomspeaker.dialog.playlist.CreatePlaylistDialog;
import com.samsung.roomspeaker.dialog.playlist.SpeakerSelectDialog;
import com.samsung.roomspeaker.fragment.MusicSourceFragment;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.volume.DelayedVolumeBarListener;
import com.samsung.roomspeaker.modes.list.manager.MusicItemClickHandler;
import com.samsung.roomspeaker.modes.browser.list.MusicListAdapter;
import com.samsung.roomspeaker.modes.browser.list.SongListAdapter;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.player.controller.PlayerController;
import com.samsung.roomspeaker.player.widgets.PlayerRepeatButton;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;

public class PlayerView extends BasePlayerView implements PlayerController {

    /**
     * Compared with playlistType in buildFolderPlaybackCommand. parsePlaylistType maps "playlist"
     * to this value, so such tracks produce no folder command and sharePlaylist shows a toast
     * instead.
     */
    public static final int TYPE_PHONE = 0;

    /**
     * Delay before a retried or delayed song request, in milliseconds: 3 * 1000 = 3000.
     */
    private static final int SEEK_DELAY_MS = 3 * 1000;

    /**
     * Error code strings matched against the reply's error_code in handlePlayerMessage. The
     * matches ignore case, except for the play-time and queue-full codes, which must match
     * exactly.
     */
    private static final String ERROR_NETWORK_TIMEOUT = "NETWORK_TIMEOUT_ERROR";
    private static final String TRICK_MODE_FAIL_MSG = "Set trickMode fail";
    private static final String ERROR_URL_OPEN_FAIL = "URL_OPEN_FAIL";
    private static final String PLAYLIST_PENDING_MSG = "Playlist Creation Pending";
    private static final String UNSUPPORTED_PLAY_ITEM_MSG = "Can not support playitem";
    private static final String PLAY_TIME_FAIL_MSG = "GetCurrentPlayTime fail";
    private static final String QUEUE_FULL_MSG = "Queue Full!!";
    private static final String ERROR_DMS_PARSING = "DMS_PARSING_ERROR";
    private static final String NO_MUSIC_MSG = "No Music";
    private static final String INVALID_QUEUE_SEQ_MSG = "Invaild Queue seq number";
    private static final String ERROR_MEDIA_BUFFER = "MEDIA_BUFFER_ERROR";
    public static final int MODE_ONE = 1;
    /**
     * A queue page is 30 rows and a request window is twelve pages, 30 * 12 = 360 rows. The code
     * centres a window by starting it 180 rows, half the window, before the index it is built
     * around.
     */
    public static final int QUEUE_PAGE_SIZE = 30;
    public static final int QUEUE_WINDOW_SIZE = QUEUE_PAGE_SIZE * 12;
    protected static final String SEPARATOR = " > ";
    protected static final String UNDEFINED = "undefined";


    private Toast waitingToast;

    // full queue
    public static final int QUEUE_WINDOW_MAX = 360;
    public static final int QUEUE_LIMIT = 1080;
    private MusicListAdapter queueAdapter;
    /**
     * queueTotalCount is the full queue length from the last queue reply. queueSeqCount is the
     * speaker's queue sequence number: it is sent with every move or delete, and
     * applyQueueResponse compares it to tell a new queue from a repeat of the loaded one.
     * queueCountInView is how many rows the adapter held after its last fill.
     */
    private int queueTotalCount;
    private int queueStartIndex;
    private int queueSeqCount;
    private int queueCountInView;
    private int queueSelectedCount;
    private int queueEndIndex;
    private int queueVisibleCount;
    /**
     * -1 until refreshQueueAdapter parses the current track's playlist type; parsePlaylistType
     * lists the other values.
     */
    private int playlistType = -1;
    /**
     * Last accepted playback position. onTimeChanged moves the bar only when a new position agrees
     * with progressDirection relative to this value.
     */
    private int lastPosition;
    private int queueEditMode;
    /**
     * Set when next or previous is pressed and cleared by the playback-start replies, so a stop
     * reply arriving in between does not re-show the controls.
     */
    private boolean isPlaybackStarted;

    /**
     * Mirrors the current track's controllable flag. While it is false, updateViewData does
     * nothing and the progress timer stays stopped.
     */
    private boolean updatesAllowed = true;
    /**
     * 1 while progress moves forward, 0 right after the user seeks backward; onTimeChanged reads
     * it.
     */
    private int progressDirection = 1;
    private View playAreaView;
    private View addPlaylistOption;

    /**
     * True after setEnabled(false). show() and the stop-reply branch read it, keeping shuffle,
     * repeat and the stop handling off until setEnabled(true).
     */
    private boolean controllerDisabled;

    private DragAndDropManager dragManager;

    private LinearLayout queueButtonView;
    private TextView titleView2;
    private LinearLayout normalModeLayout;
    private LinearLayout editModeLayout;
    private CustomizedTextView editButton;
    private CustomizedTextView queueDeleteAllButtonView;
    private CustomizedTextView deleteAllButton;
    private CustomizedTextView addSongsButton;
    private CustomizedTextView deleteButton;
    private CustomizedTextView doneButton;
    private CustomizedTextView selectedSongsText;

    /**
     * Play index captured by sharePlaylist and passed to its delayed song request.
     */
    protected int pendingPosition;
    /**
     * Queue-wide index the list was anchored on when loadMoreQueue asked for another window.
     * applyQueueResponse positions the new window relative to it.
     */
    private int scrollBaseIndex;
    /**
     * The queue-full notice. It is kept while it shows, so repeated failures do not stack dialogs,
     * and its OK button sets it back to null.
     */
    private BaseDialog deleteDialog;
    /**
     * True from a touch scroll starting until the list goes idle. The scroll listener loads more
     * of the queue only while it is set.
     */
    private boolean listScrolling;
    private View playOtherSpeakerOption;

    private View goToArtistOption;
    private View goToAlbumOption;
    private View goToFavoritesOption;
    private ImageView favoriteButton;
    private boolean isFavorite;
    /**
     * While set, a pause reply hands the playlist over with sharePlaylist instead of re-showing
     * the controls. Pause or undefined-status failures clear it and ask the speaker for its play
     * status again.
     */
    private boolean isSeekStillPending;
    private final int NO_POSITION = -1;
    /**
     * Retry budget for a failed song request. setPendingSeek refills it and retrySeek spends one
     * per failure, which allows ten delayed retries before giving up.
     */
    private final int RETRY_LIMIT = 10;
    private int remainingRetries = RETRY_LIMIT;
    /**
     * The single unable-to-play notice; showUnablePlayDialog skips making a new one while this one
     * is showing.
     */
    BaseDialog noticeDialog;
    /**
     * Arguments of the last song request, which retrySeek replays. NO_POSITION as the start means
     * there is nothing to retry.
     */
    private int seekStartPosition = NO_POSITION;
    private int seekEndPosition = NO_POSITION;
    /**
     * True while a retry is under way, so the overridden request methods keep the original
     * arguments and do not overwrite them with the retried ones.
     */
    private boolean isSeekPending = false;
    private boolean seekBlocked = false;
    /**
     * Set by a new-track reply so that the next stop reply is consumed once without re-showing the
     * controls.
     */
    private boolean skipNextUpdate;
    /**
     * True from the start of a drag on the remote seek bar until a playback-start reply. Play-time
     * and buffering replies leave the bar alone in the meantime.
     */
    private boolean isUserSeeking;
    /**
     * Source name of the last track. getSourceName and the queue adapter use it while currentTrack
     * is null.
     */
    private String currentSourceName = "";
    /**
     * Resends left for a failed playback control. The success branches 20003, 20004 and 20006 set
     * it back to 1.
     */
    private int retryCount = 1;
    private boolean isWindowReset = true;
    /**
     * True from a loadMoreQueue request until its queue reply is applied. It blocks further load
     * requests from the scroll listener in the meantime.
     */
    private boolean isQueueScrolling = false;
    /**
     * Helper bound to the queue list and adapter. refreshQueueAdapter recreates it after release
     * has set it to null.
     */
    private MusicItemClickHandler queueLoader;
    /**
     * UIC command to start on the speaker once the player service is ready. Empty means none, and
     * sendStartCommand empties it after sending.
     */
    private String pendingCommand = "";
    /**
     * When set, sendStartCommand turns shuffle on before sending the pending command, then clears
     * this flag.
     */
    private boolean shufflePending;


    /**
     * Creates the queue adapter eagerly, then a loader bound to the queue list view.
     */
    public PlayerView(Context context, View rootView) {
        super(context, rootView);
        getQueueAdapter();
        queueLoader = new MusicItemClickHandler(context, getQueueListView());
    }

    /**
     * Wires the option-menu actions and the favorite, repeat and shuffle buttons, then sizes the
     * option button and sets up the queue panel. Each option view is looked up in the secondary
     * view and skipped when the layout lacks it.
     */
    @Override
    @SuppressLint("ShowToast")
    protected void initViews() {
        Logger.debug("ImportantPlayerViewController", "  create " + toString());
        super.initViews();

        // One toast is made up front and reused; show() cancels it once the speaker answers.
        waitingToast = Toast.makeText(context, R.string.waiting_for_response, Toast.LENGTH_SHORT);

        addPlaylistOption = getSecondaryView().findViewById(R.id.player_add_playlist_option);
        if (addPlaylistOption != null) {
            addPlaylistOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option menu is dismissed before the playlist picker appears.
                    dismissOptionDialog();
                    showAddToPlaylistDialog();
                }
            });
        }

        playOtherSpeakerOption = getSecondaryView().findViewById(R.id.player_play_other_speaker_option);
        if (playOtherSpeakerOption != null) {
            playOtherSpeakerOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
                    showSpeakerSelectDialog();
                }
            });
        }

        goToArtistOption = getSecondaryView().findViewById(R.id.player_go_to_artist_option);
        if (goToArtistOption != null) {
            goToArtistOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each go-to option opens the music source area on the sub-list whose title is
                    // the given localized string.
                    openMusicSource(context.getString(R.string.artists));
                }
            });
        }

        goToAlbumOption = getSecondaryView().findViewById(R.id.player_go_to_album_option);
        if (goToAlbumOption != null) {
            goToAlbumOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMusicSource(context.getString(R.string.albums));
                }
            });
        }

        goToFavoritesOption = getSecondaryView().findViewById(R.id.player_go_to_favorites_option);
        if (goToFavoritesOption != null) {
            goToFavoritesOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMusicSource(context.getString(R.string.favorites));
                }
            });
        }

        // Unlike the options, the favorite button is looked up in the main view and used without a
        // null check.
        favoriteButton = (ImageView) getView().findViewById(R.id.player_favorite_btn);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        // The repeat button has advanced its mode when this runs; the shuffle button shows its state as selected.
        getRepeatButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no message sender bound, the click sends nothing.
                if (messageSender != null) {
                    messageSender.setRepeat(((PlayerRepeatButton) v).getValueToSend());
                }
            }
        });
        getShuffleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageSender != null) {
                    // The value sent is the opposite of the button's current selection. The
                    // speaker's shuffle reply later calls setShuffleState.
                    messageSender.setShuffle(!v.isSelected());
                }
            }
        });

        // Must run after addPlaylistOption and playOtherSpeakerOption are found, because
        // getModeCode reads both.
        updateVolumeVisibility();
        initQueueView();
    }

    /**
     * Shows the music source area and opens the requested sub-list in its fragment. The option
     * menu is closed and, in portrait only, the sliding panel is collapsed. If the fragment is not
     * found, nothing more happens. The context must be MainActivity.
     */
    private void openMusicSource(String source) {
        ((MainActivity) context).showMusicSourceArea();
        MusicSourceFragment fragment = (MusicSourceFragment) ((MainActivity) context).getSupportFragmentManager()
                .findFragmentById(R.id.music_source_area);
        if (fragment != null) {
            fragment.openSubTrackList(source);
            dismissOptionDialog();
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    }

    /**
     * Sets which shortcuts the option menu shows before it opens. Artist, album and favorites
     * appear only for a track served by this device while the universal search fragment is absent.
     * The favorites entry is then narrowed, asynchronously, to songs the local database marks as
     * favorite. On a database error the first choice stands.
     */
    @Override
    protected void onBeforeOptionDialog() {
        // Requires a connected speaker with now-playing data. The song checked is built from its
        // song item, not from currentTrack.
        SpeakerInfo currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        SimpleSong song = new SimpleSong(currentSpeaker.getNowPlaying()
                .getSongItem());

        final View favoritesOption = getSecondaryView().findViewById(R.id.player_go_to_favorites_option);

        final boolean shortcutsAllowed = currentTrack != null && isMyDevice(currentTrack.deviceUdn) && context != null
                && ((MainActivity) context).getSupportFragmentManager().findFragmentByTag("UniversalSearchFragment") == null;
        if (shortcutsAllowed) {
            goToArtistOption.setVisibility(View.VISIBLE);
            goToAlbumOption.setVisibility(View.VISIBLE);
            favoritesOption.setVisibility(View.VISIBLE);
        } else {
            goToArtistOption.setVisibility(View.GONE);
            goToAlbumOption.setVisibility(View.GONE);
            favoritesOption.setVisibility(View.GONE);
        }

        PlaylistQueue.getInstance(context).getDatabase()
        .isFavoriteSong(song, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean isFavorite) {
                if (isFavorite && shortcutsAllowed) {
                    favoritesOption.setVisibility(View.VISIBLE);
                } else {
                    favoritesOption.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(DatabaseError error) {

            }
        });
    }

    /**
     * Binds the queue panel's buttons, adapter and drag-to-reorder once. A visible button bar
     * marks the panel as already set up, so a second call returns early without adding duplicate
     * listeners. Without an inflated queue view it does nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initQueueView() {
        if (queueView != null) {
            if (queueButtonView != null && queueButtonView.getVisibility() == View.VISIBLE) {
                return;
            }

            queueButtonView = (LinearLayout) queueView.findViewById(R.id.ll_queue_btn_view);
            queueButtonView.setVisibility(View.VISIBLE);

            normalModeLayout = (LinearLayout) queueView.findViewById(R.id.rl_queue_list_menu_normal_mode_layout);
            editModeLayout = (LinearLayout) queueView.findViewById(R.id.rl_queue_list_menu_edit_mode_layout);

            editButton = (CustomizedTextView) queueView.findViewById(R.id.tv_queue_edit);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEditMode();
                }
            });

            // Editing is blocked while songs are still being added to the playlist queue;
            // onQueueHidden repeats this check.
            if (PlaylistQueue.getInstance().isAdding()) {
                editButton.setEnabled(false);
                editButton.setAlpha(0.3f);
            } else {
                editButton.setEnabled(true);
                editButton.setAlpha(1.0f);
            }

            deleteAllButton = (CustomizedTextView) queueView.findViewById(R.id.tv_queue_delete_all);
            deleteAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Yes is the second action, and only it clears the queue.
                    DialogFactory.newTwoButtonDialog(
                            context,
                            context.getString(R.string.deleteall),
                            context.getString(R.string.remove_all_songs),
                            R.string.no, R.string.yes, new TwoButtonDialog2.TwoButtonListener() {

                                @Override
                                public void onFirstAction() {
                                    // Do nothing
                                }

                                @Override
                                public void onSecondAction() {
                                    clearQueue();
                                }
                            }).show();
                }
            });

            addSongsButton = (CustomizedTextView) queueView.findViewById(R.id.tv_queue_add_songs);
            addSongsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    IntentSender.getInstance(context).startPlaylistAddSongsActivity(true,
                            "ADD_SONGS_IS_QUEUE");
                }
            });

            deleteButton = (CustomizedTextView) queueView.findViewById(R.id.tv_queue_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<TrackItem> items = queueAdapter.getSelectedItems();
                    // The confirmation appears only when at least one row is selected; with none,
                    // the click does nothing.
                    if (items != null && items.size() >= 1) {
                        DialogFactory.newTwoButtonDialog(
                                context,
                                context.getString(R.string.remove),
                                context.getString(R.string.do_you_want_to_delete_all),
                                R.string.no, R.string.yes, new TwoButtonDialog2.TwoButtonListener() {

                                    @Override
                                    public void onFirstAction() {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onSecondAction() {
                                        deleteSelectedSongs();
                                    }
                                }).show();
                    }
                }
            });

            doneButton = (CustomizedTextView) queueView.findViewById(R.id.tv_queue_done);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whether rows were moved is read before toggleEditMode takes the adapter back
                    // to normal mode. A fresh queue window is requested only when something moved.
                    boolean movedItems = ((SongListAdapter) queueAdapter).hasMovedItems();

                    toggleEditMode();

                    if (movedItems) {
                        finishEditMode();
                    }
                }
            });

            selectedSongsText = (CustomizedTextView) queueView
                    .findViewById(R.id.tv_queue_selected_songs);

            // A missing adapter, or one that is not a SongListAdapter, is replaced. Its selection
            // callback enables the delete button only while the controller has focus and at least
            // one row is ticked. It also shows the ticked count, and hides the label when the
            // count is zero.
            if (queueAdapter == null || !(queueAdapter instanceof SongListAdapter)) {
                queueAdapter = null;
                queueAdapter = new SongListAdapter(context);
                queueAdapter.setCallback(new VolumeListener() {

                    @Override
                    public void onSelectionCountChanged(boolean controllerFocus, int volume, int maxVolume) {
                        int selectedCount = queueAdapter.getSelectedItems().size();

                        if (deleteButton != null) {
                            deleteButton.setEnabled(controllerFocus && selectedCount > 0);

                            if (controllerFocus && selectedCount > 0) {
                                deleteButton.setAlpha(1.0f);
                            } else {
                                deleteButton.setAlpha(0.3f);
                            }
                        }

                        if (selectedCount <= 0) {
                            selectedSongsText.setVisibility(View.GONE);
                        } else {
                            selectedSongsText.setVisibility(View.VISIBLE);
                            selectedSongsText.setText(String.valueOf(selectedCount));
                        }
                    }
                });
                queueAdapter.setHideRowActions(true);
                queueAdapter.setCurrentDevice(currentSourceName);

                refreshQueueAdapter();

                if (getQueueListView() != null) {
                    getQueueListView().invalidateViews();
                }
            }

            // Drag-to-reorder is set up only when the queue list is a DragAndDropListView. Rows
            // are dragged by their menu-button handle, sorting is on and removal is off, and
            // dragging stays disabled until toggleEditMode turns it on.
            if (getQueueListView() instanceof DragAndDropListView) {
                getQueueListView().setSelector(R.drawable.common_list_row_bg_selector);

                dragManager = new DragAndDropManager((DragAndDropListView) getQueueListView(), R.id.media_menu_btn);
                dragManager.setRemoveEnabled(false);
                dragManager.setSortEnabled(true);
                dragManager.setDragInitMode(0);

                ((DragAndDropListView) getQueueListView()).setDraggingItemManager(dragManager);
                ((DragAndDropListView) getQueueListView()).setOnTouchListener(dragManager);

                ((DragAndDropListView) getQueueListView()).setListStatesListener(new DragListStatesListener() {
                    @Override
                    public void onDragStarted(int currentPosition) {

                    }

                    @Override
                    public void onItemMoved(int oldPosition, int newPosition) {
                        // Dropping a row where it started sends nothing.
                        if (oldPosition != newPosition) {

                            // The command names rows by each item's subtitle and is built before
                            // moveItem, because getItemAt must still see the old order. For
                            // example, dragging position 2 (subtitle 12) to position 5 (subtitle
                            // 15) sends srcindex 12 and desindex 15 with the current seqcount.
                            String cmd = "UIC?cmd=<name>MoveSongFromMultiQueue</name>"
                                    + "<p type=\"dec\" name=\"seqcount\" val=\"%s\"/>"
                                    + "<p type=\"dec\" name=\"srcindex\" val=\"%s\"/>"
                                    + "<p type=\"dec\" name=\"desindex\" val=\"%s\"/>";
                            RemoteCommands.sendToCurrentSpeaker(
                                    String.format(cmd, queueSeqCount, queueAdapter
                                            .getItemAt(oldPosition)
                                            .getSubtitle(),
                                            queueAdapter.getItemAt(newPosition).getSubtitle()));
                            ((SongListAdapter) queueAdapter).moveItem(oldPosition, newPosition);
                            ((SongListAdapter) queueAdapter).clearSelection();
                        }
                    }

                    @Override
                    public void onDragging(int first, int last) {
                    }
                });
            }
        }
    }

    /**
     * Refreshes the edit button's state and clears the scrolling flag when the queue closes. If
     * the panel was left in edit mode, it puts the adapter, layouts and dragging back to normal
     * mode, so the queue reopens in normal mode.
     */
    @Override
    protected void onQueueHidden() {
        super.onQueueHidden();
        if (PlaylistQueue.getInstance().isAdding()) {
            editButton.setEnabled(false);
            editButton.setAlpha(0.3f);
        } else {
            editButton.setEnabled(true);
            editButton.setAlpha(1.0f);
        }
        setListScrolling(false);

        if (normalModeLayout == null || normalModeLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        queueAdapter.setCheckMode(false);
        normalModeLayout.setVisibility(View.VISIBLE);
        editModeLayout.setVisibility(View.GONE);
        ((DragAndDropListView) getQueueListView()).setDragEnabled(false);
        ((SongListAdapter) queueAdapter).setEditMode(SongListAdapter.MODE_NORMAL);
    }

    /**
     * Switches between normal and edit mode, choosing by the normal layout's visibility. Edit mode
     * turns on row checkboxes, the edit buttons and dragging. Delete is disabled first in both
     * directions; the adapter's selection callback enables it again once rows are ticked.
     * initQueueView must have run first, because the layouts are used directly.
     */
    public void toggleEditMode() {
        if (deleteButton != null) {
            deleteButton.setEnabled(false);
        }

        if (normalModeLayout.getVisibility() == View.VISIBLE) {
            queueAdapter.setCheckMode(true);
            normalModeLayout.setVisibility(View.GONE);
            editModeLayout.setVisibility(View.VISIBLE);
            ((DragAndDropListView) getQueueListView()).setDragEnabled(true);
            ((SongListAdapter) queueAdapter).setEditMode(SongListAdapter.MODE_SELECT);
        } else {
            queueAdapter.setCheckMode(false);
            normalModeLayout.setVisibility(View.VISIBLE);
            editModeLayout.setVisibility(View.GONE);
            ((DragAndDropListView) getQueueListView()).setDragEnabled(false);
            ((SongListAdapter) queueAdapter).setEditMode(SongListAdapter.MODE_NORMAL);
        }
    }

    /**
     * Empties the local copy of the queue, then sends DelSongsFromMultiQueue with a count of 0 and
     * no index parameters under the current sequence number. The loading indicator shows and the
     * controls stay disabled and hidden until later replies enable them.
     */
    private void clearQueue() {
        Logger.debug("FullQueue", "onClickHandleDeleteAll() is called.");
        SpeakerQueue.getInstance().clear();

        String commandFormat = "UIC?cmd=<name>DelSongsFromMultiQueue</name>"
                + "<p type=\"dec\" name=\"seqcount\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"count\" val=\"%s\"/>";
        RemoteCommands.sendFormattedSpeakerCommand(commandFormat, queueSeqCount, 0);
        showQueueLoading();
        setEnabled(false);
        hide();
    }

    /**
     * Sends one delete command that lists each ticked row's subtitle as an index after the
     * seqcount and count header. For two rows with subtitles 4 and 9, the command has count 2,
     * then index 4 and index 9. It then leaves edit mode, hides the controls and requests a window
     * sized by the stored queueTotalCount. With no selection it does nothing.
     */
    private void deleteSelectedSongs() {
        Logger.debug("FullQueue", "onClickHandleDeleteItem() is called.");

        List<TrackItem> items = queueAdapter.getSelectedItems();

        String uicCommand = "";
        if (items != null && items.size() > 0) {
            for (TrackItem item : items) {
                final String nc = String.format(
                        "<p type=\"dec\" name=\"index\" val=\"%s\"/>",
                        item.getSubtitle());
                uicCommand = uicCommand + nc;
            }

            String commandFormat = "UIC?cmd=<name>DelSongsFromMultiQueue</name>"
                    + "<p type=\"dec\" name=\"seqcount\" val=\"%s\"/>"
                    + "<p type=\"dec\" name=\"count\" val=\"%s\"/>";
            RemoteCommands.sendToCurrentSpeaker(String.format(commandFormat, queueSeqCount, items.size())
                    + uicCommand);
            toggleEditMode();

            showQueueLoading();

            hide();
            updateQueueWindow(queueTotalCount);
        }
    }

    /**
     * After a reorder, the window around the playing track is requested again, so the list is
     * reloaded from the speaker.
     */
    private void finishEditMode() {
        Logger.debug("FullQueue", "onClickHandleDone() is called.");
        updateQueueWindow(queueTotalCount);
    }

    @Override
    protected void showQueueLoading() {
        super.showQueueLoading();
    }

    @Override
    protected void hideQueueLoading() {
        super.hideQueueLoading();
    }

    /**
     * Inflates the option menu into the secondary view and the full queue layout as the queue
     * view.
     */
    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_myphone_option_menu_item);
        inflateQueueView(R.layout.full_queue_layout);
    }

    @Override
    protected View createMiniPlayView() {
        return getSecondaryView().findViewById(R.id.player_eq_option);
    }

    /**
     * Counts the option-menu entries. As a side effect, it hides play-on-other-speaker when the
     * connected group, with a master, holds as many speakers as are known. The count starts at 2,
     * or 3 in station mode, and loses one for a hidden add-to-playlist and one for that hidden
     * entry. Outside station mode, with add-to-playlist hidden and a full group, it gives 2 - 1 -
     * 1 = 0, and updateVolumeVisibility hides the option button.
     */
    @Override
    protected int getModeCode() {
        int menuCount;
        if (!isStationMode()) {
            menuCount = 2;
        } else {
            menuCount = 3;
        }
        if (addPlaylistOption != null && addPlaylistOption.getVisibility() == View.GONE) {
            menuCount -= 1;
        }

        final SpeakerGroup currentUnit = SpeakerList.getInstance().getConnectedUnit();
        final List<SpeakerInfo> allSpeakers = SpeakerList.getInstance().getAllSpeakers();

        if (currentUnit != null && currentUnit.getMaster() != null) {
            if (currentUnit.getSpeakerCount() == allSpeakers.size()) {
                playOtherSpeakerOption.setVisibility(View.GONE);
                menuCount -= 1;
            } else {
                playOtherSpeakerOption.setVisibility(View.VISIBLE);
            }
        }
        return menuCount;
    }

    /**
     * Flips the favorite flag in the local database, only for a track owned by this device's DMS.
     * isFavorite holds the state updateFavoriteButton last read, so the value written is its
     * opposite. Both outcomes re-read the state through updateFavoriteVisibility, which keeps the
     * button and isFavorite in step.
     */
    private void toggleFavorite() {
        if (currentTrack != null && MultiRoomUtil.getPlaybackState().getDmsUuid().equals(currentTrack.getOwnerUdn())) {
            PlaylistQueue.getInstance(context).getDatabase()
            .setFavoriteSongItem(currentTrack, !isFavorite,
                    new Callback<Boolean>() {
                private static final long serialVersionUID = 1L;

                @Override
                public void onSuccess(Boolean isFavorite) {
                    if (isFavorite) {
                        showShortToast(R.string.added_favorites);
                    } else {
                        showShortToast(R.string.removed_favorites);
                    }
                    if (currentTrack != null) {
                        updateFavoriteVisibility(currentTrack);
                    }
                }

                @Override
                public void onError(DatabaseError error) {
                    if (currentTrack != null) {
                        updateFavoriteVisibility(currentTrack);
                    }
                }
            });
        }
    }

    private void setAddPlaylistVisibility(int visibility) {
        if (addPlaylistOption != null) {
            addPlaylistOption.setVisibility(visibility);
        }
    }

    private void setFavoriteVisibility(int visibility) {
        if (favoriteButton != null) {
            favoriteButton.setVisibility(visibility);
        }
    }

    /**
     * Offers the current track to an existing or a new playlist. Creating one opens a name dialog
     * over the picker; cancelling it shows the picker again, and an empty name adds nothing. The
     * song is built from currentTrack when the choice is made, not when the dialog opened.
     */
    private void showAddToPlaylistDialog() {
        final AddToPlaylistDialog playlistDialog = new AddToPlaylistDialog(context);
        playlistDialog.setCallback(new AddToPlaylistDialog.PlaylistCallback() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                SimpleSong song = new SimpleSong(currentTrack);
                PlaylistQueue.getInstance(context).addToPlaylist(
                        playlist.getId(), song);
            }

            @Override
            public void onCreatePlaylist() {
                CreatePlaylistDialog create = new CreatePlaylistDialog(
                        context,
                        new CreatePlaylistDialog.NameListener() {
                            @Override
                            public void onNameEntered(String name) {
                                if (name == null || name.equalsIgnoreCase("")) {
                                    return;
                                }
                                SimpleSong song = new SimpleSong(currentTrack);
                                PlaylistQueue.getInstance(context)
                                        .saveNewPlaylist(name, Collections.singletonList(song), false);
                            }
                        });
                create.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        playlistDialog.show();
                    }
                });
                create.show();
            }
        });
        playlistDialog.show();
    }

    protected void showSpeakerSelectDialog() {
        SpeakerSelectDialog dialog = createSpeakerSelectDialog(currentTrack);
        dialog.show();
    }

    /**
     * Suppressed while the current track is not controllable, as set in applyTrackFlags.
     */
    @Override
    public void updateViewData() {
        if (updatesAllowed) {
            super.updateViewData();
        }
    }

    /**
     * Sends the volume bar's current progress as the new volume when a sender is bound.
     */
    protected void onVolumeSet(View v) {
        if (messageSender != null) {
            messageSender.setVolume(volumeProgressBar.getProgress());
        }
    }

    @Override
    protected String getClassTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getServiceAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_myphone";
    }

    @Override
    protected int getIconResId() {
        return FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE ? R.drawable.setting_list_icon_my_phone : R.drawable.setting_list_icon_my_tablet;
    }

    /**
     * Source title shown on the player. It is this device's own name when no track is loaded or
     * the track's device UDN is this device, and the nearby-device label otherwise.
     */
    protected String getDeviceName() {
        StringBuilder msg = new StringBuilder();
        if (currentTrack != null) {
            if (isMyDevice(currentTrack.deviceUdn)) {
                msg.append(getMyDeviceName());
            } else {
                msg.append(context.getResources()
                        .getString(R.string.near_by_device));
            }
        } else {
            msg.append(getMyDeviceName());
        }
        return msg.toString();
    }

    protected String getMyDeviceName() {
        return context.getResources().getString(FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE ? R.string.myphone : R.string.mytablet);
    }

    /**
     * True when the UDN matches this device; while its DMS is not running, the UDN the DMS starts
     * with (stored, none before its first start). A null argument or a missing DMS API gives false.
     */
    protected boolean isMyDevice(String deviceUdn) {
        boolean isMyPhone = false;

        PlaybackState dmsApi = MultiRoomUtil.getPlaybackState();

        if (deviceUdn == null) {
            Logger.warn("Debug", "deviceUdn == null");
        } else if (dmsApi == null) {
            Logger.warn("Debug", "dmsApiWrapper == null");
        } else {
            String currentDeviceUDN = dmsApi.getDmsUuid();

            if (currentDeviceUDN == null) {
                Logger.warn("Debug", "currentDeviceUDN == null");
                isMyPhone = deviceUdn.equals(MultiRoomUtil.getDmsUuid());
            } else if (currentDeviceUDN.equals(deviceUdn)) {
                Logger.debug("Debug", "currentDeviceUDN == deviceUdn");
                isMyPhone = true;
            } else {
                Logger.debug("Debug", "currentDeviceUDN != deviceUdn");
            }

        }
        return isMyPhone;
    }

    /**
     * Without a track yet (a search result started on this player), the last source name.
     */
    protected String getSourceName() {
        String source = this.currentTrack != null ? this.currentTrack.sourceName : currentSourceName;
        Logger.debug(getClassTag(), "currentPlayingTrack source name : " + source);
        return source;
    }

    /**
     * Hides the option button when getModeCode leaves no entries.
     */
    @Override
    public void updateVolumeVisibility() {
        if (getModeCode() == 0) {
            getOptionButton().setVisibility(View.GONE);
        } else {
            getOptionButton().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Grouping changes can change whether play-on-other-speaker applies, so the speaker data and
     * the option button are refreshed before the base class handles the change.
     */
    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType dataType) {
        if (dataType == SpeakerDataType.GROUPING_COMPLETED
                || dataType == SpeakerDataType.CHANGE_SPEAKER_UNIT_ADD
                || dataType == SpeakerDataType.UNGROUP_SPEAKER) {
            initSpeakerData();
            updateVolumeVisibility();
        }

        super.onSpeakerDataChanged(speaker, dataType);
    }

    /**
     * Restores the player from a saved UicSongItem. It asks for the repeat and shuffle modes when
     * a sender is bound. With a track, it redraws the song, seek mode and length, and rebinds the
     * queue adapter. If no command is parked on the speaker, it reloads the window from 180 before
     * the play index, clamped at 0: index 100 gives 0 and index 500 gives 320. Without a track it
     * only shows the controls.
     */
    @Override
    protected void onRestoreParcelable(Parcelable data) {
        currentTrack = (UicSongItem) data;

        if (messageSender != null) {
            messageSender.requestRepeatMode();
            messageSender.requestShuffleMode();
        }

        if (currentTrack != null) {
            setNewSong(currentTrack);
            refreshSourceTitle();
            applyTrackFlags(currentTrack);
            setTotalTime(currentTrack.durationSeconds);

            refreshQueueAdapter();

            Logger.debug(getClassTag(), "onRestorePlayer show()");
            setPlayerState(currentTrack);
            currentSourceName = currentTrack.sourceName;
            // consumePendingTitle sends any parked command and returns false when it does, so the
            // queue is reloaded only when nothing was parked.
            if (consumePendingTitle()) {
                showQueueLoading();
                messageSender.refreshNowPlaying();
                if (queueAdapter != null) {
                    queueAdapter.clearItems();
                }
                int startIndex = currentTrack.playIndex - 180;
                if (startIndex <= 0) {
                    startIndex = 0;
                }
                requestQueue(startIndex, QUEUE_WINDOW_SIZE);
            }
            updateViewData();
        } else {
            show();
        }
    }

    /**
     * Sends a command stored on the connected speaker's now playing info, if any.
     *
     * @return true when there was no pending command
     */
    private boolean consumePendingTitle() {
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker != null) {
            NowPlaying ns = speaker.getNowPlaying();
            if (ns != null) {
                String pending = ns.getPlayerMessage();
                if (!TextUtils.isEmpty(pending)) {
                    // restorePending makes onPendingCommandSent empty the queue list and disable
                    // the controls. The message is then emptied, so it is sent only once.
                    restorePending = true;
                    pendingCommand = pending;
                    sendStartCommand();
                    ns.setPlayerMessage("");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Points the queue adapter at the current track's parent list and records its playlist type.
     * It does nothing until both a track and an adapter exist.
     */
    private void refreshQueueAdapter() {
        if (currentTrack != null && queueAdapter != null) {
            queueAdapter.refreshSelection();
            playlistType = parsePlaylistType(currentTrack.playlistType);
            queueAdapter.setListType(currentTrack.parentTitle, currentTrack.parentId);
            if (queueLoader == null) {
                queueLoader = new MusicItemClickHandler(context, getQueueListView());
            }
            queueLoader.setAdapter(queueAdapter);
        }
    }

    /**
     * Null while no queue view is inflated.
     */
    private ListView getQueueListView() {
        return queueView != null ? (ListView) queueView.findViewById(R.id.lv_queue) : null;
    }

    /**
     * Creates the adapter on first use. Its callback only toggles the delete button.
     */
    private MusicListAdapter getQueueAdapter() {
        if (queueAdapter == null) {
            queueAdapter = new SongListAdapter(context);
            queueAdapter.setCallback(new VolumeListener() {
                @Override
                public void onSelectionCountChanged(boolean controllerFocus, int volume, int maxVolume) {
                    if (deleteButton != null) {
                        int selectedCount = queueAdapter.getSelectedItems().size();
                        deleteButton.setEnabled(controllerFocus && selectedCount > 0);
                    }
                }
            });
            queueAdapter.setHideRowActions(true);
            queueAdapter.setCurrentDevice(currentSourceName);
            refreshQueueAdapter();
        }
        return queueAdapter;
    }

    /**
     * Maps the track's playlist type text, ignoring case: "playlist" to 0, "folder" to 1 and
     * "multylist" to 2. Empty, null or any other text gives -1.
     */
    private int parsePlaylistType(String code) {
        int type = -1;
        if (!TextUtils.isEmpty(code)) {
            if (code.equalsIgnoreCase("folder")) {
                type = 1;
            } else if (code.equalsIgnoreCase("playlist")) {
                type = 0;
            } else if (code.equalsIgnoreCase("multylist")) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * INVALID_INDEX when no track is loaded.
     */
    @Override
    protected int getCurrentIndex() {
        return currentTrack != null ? currentTrack.playIndex : INVALID_INDEX;
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.PHONE;
    }

    /**
     * A seekable track gets RemoteSeekListener, which sends seeks to the speaker; any other gets
     * LocalSeekListener. A non-controllable track also stops the progress timer and blocks
     * updateViewData until a later track allows updates.
     */
    private void applyTrackFlags(UicSongItem item) {
        if (!item.seekable) {
            getProgressBar().setMusicBarListener(new LocalSeekListener());
        } else {
            getProgressBar().setMusicBarListener(new RemoteSeekListener());
        }
        updatesAllowed = item.controllable;
        if (!updatesAllowed) {
            stopProgressTimer();
        }
    }

    /**
     * The player is reset to an empty item before the base release. Afterwards the adapter's
     * callback and items, the loader and the toast are dropped.
     */
    @Override
    public void release() {
        clearCurrentSong();
        super.release();

        if (queueAdapter != null) {
            queueAdapter.setCallback(null);
            queueAdapter.clearItems();
            queueAdapter = null;
        }
        if (queueLoader != null) {
            queueLoader.release();
            queueLoader = null;
        }
        if (waitingToast != null) {
            waitingToast.cancel();
            waitingToast = null;
        }
    }

    private void clearCurrentSong() {
        UicSongItem empty = new UicSongItem();
        // Fake id for empty item.
        empty.objectId = "-1";
        setPlayerState(empty);
    }

    /**
     * Moves the bar only for positions that agree with the last seek direction. Moving forward
     * (1), a position below lastPosition is dropped. After a backward seek (0), one position at or
     * below lastPosition may be applied, and any tick switches back to forward. Dragging from 200
     * back to 50 leaves lastPosition 49 and direction 0: a tick of 49 is shown, a tick of 200 is
     * dropped, and either one resets the direction to 1.
     */
    @Override
    public void onTimeChanged(int position, int limit) {
        switch (progressDirection) {
            case 0:
                if (position <= lastPosition) {
                    getProgressBar().setProgress(position);
                    setProgress(position);
                    lastPosition = position;
                }
                progressDirection = 1;
                break;
            case 1:
                if (position >= lastPosition) {
                    getProgressBar().setProgress(position);
                    setProgress(position);
                    lastPosition = position;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only ever stops the timer, and only for a controllable track when makeUpdates is false.
     */
    protected void updateTimer(boolean makeUpdates) {
        if (updatesAllowed && !makeUpdates) {
            stopProgressTimer();
        }
    }

    /**
     * Stops the timer and hides the controls until the speaker answers. Only the next and previous
     * buttons send a command here. isPlaybackStarted keeps a stop reply in between from showing
     * the controls again.
     */
    @Override
    protected void onViewClicked(View v, int playState) {
        isPlaybackStarted = true;
        stopProgressTimer();
        if (messageSender != null) {
            hide();
            if (playState == R.id.player_next) {
                messageSender.skipToNext();
            } else if (playState == R.id.player_prev) {
                messageSender.skipToPrevious();
            }
        }
    }

    /**
     * Seek bar listener for seekable tracks. While dragging, only the time label follows the thumb
     * and the timer is stopped. On release it records the seek direction for onTimeChanged, hides
     * the controls and sends the seek. It then sets lastPosition one below the target, left at 0
     * when already 0, and shows that value. Releasing at 90 after 40 gives direction 1, a seek to
     * 90 and lastPosition 89.
     */
    private class RemoteSeekListener extends DelayedVolumeBarListener {

        @Override
        public void onProgressChanged(MusicBar seekBar, int progress, boolean fromUser) {
            PlayerView.this.setProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(MusicBar seekBar) {
            PlayerView.this.stopProgressTimer();
            isUserSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(MusicBar seekBar) {
            if (seekBar.getProgress() > lastPosition) {
                progressDirection = 1;
            } else {
                progressDirection = 0;
            }
            lastPosition = seekBar.getProgress();
            PlayerView.this.hide();

            Logger.debug(PlayerView.this.getClassTag(), "onStopTrackingTouch hide()");
            scheduleVolume(lastPosition);
            if (lastPosition > 0) {
                lastPosition -= 1;
            }
            PlayerView.this.setProgress(lastPosition);
        }

        /**
         * Sends the seek straight to the speaker; the release handler calls this with the released
         * position. A bound messageSender is needed.
         */
        @Override
        public void scheduleVolume(int progress) {
            messageSender.seekTo(progress);
        }
    }

    /**
     * Used when the track is not seekable. scheduleVolume is empty and onStopTrackingTouch only
     * defers to the base listener, so a drag sends nothing to the speaker.
     */
    private class LocalSeekListener extends DelayedVolumeBarListener {

        private int seekStartProgress;

        @Override
        public void onStartTrackingTouch(MusicBar seekBar) {
            seekStartProgress = seekBar.getProgress();
        }

        @Override
        public void onProgressChanged(MusicBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // seeking is not supported, the bar goes back to where it was
                seekBar.setProgress(seekStartProgress);
            }
        }

        @Override
        protected void scheduleVolume(int progress) {

        }

        @Override
        public void onStopTrackingTouch(MusicBar seekBar) {
            super.onStopTrackingTouch(seekBar);
        }
    }

    /**
     * Handles success replies from the player service, keyed by response code, with their values
     * in the bundle. Most branches update currentTrack or the queue, set the progress timer, and
     * re-show the controls that hide() turned off while a command was in flight. The method is
     * synchronized, so replies are applied one at a time.
     */
    @Override
    protected synchronized void onPlayerEvent(int responseCode, Bundle data) {
        switch (responseCode) {
            case 10019:
                // The raw play time is written into the connected speaker's now-playing song item
                // before any parsing, so it is stored even when it is not a number.
                if (SpeakerList.getInstance().getConnectedSpeaker() != null
                        && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                    SpeakerList.getInstance().getConnectedSpeaker()
                    .getNowPlaying()
                    .getSongItem().playTime = data
                    .getString("current_play_time");
                }
                // Skipped while the user drags the seek bar. With can_start_timer, the timer runs
                // from the reported time up to the bar's maximum; otherwise the length and
                // position are only shown. A non-numeric time shows a toast instead.
                if (!isUserSeeking) {
                    try {
                        int current = Integer.parseInt(data
                                .getString("current_play_time"));
                        int duration = Integer.parseInt(data
                                .getString("time_length"));
                        WearableUtils.sendSpeakerData("playTime",
                                data.getString("current_play_time"));
                        if (data.getBoolean("can_start_timer")) {
                            updateTotalTime(duration);
                            startProgressTimerRange(current, getProgressBar().getMax());
                        } else {
                            setTotalTime(duration);
                            setProgress(current);
                        }
                    } catch (NumberFormatException ex) {
                        showToastMessage(context.getResources().getString(
                                R.string.cant_obtain_current_playing_time));
                    }
                }

                WearableUtils.sendNowPlayingDataOnRequest();
                break;

            case 20001:
                // Enables and shows the controls, clears no-music, and sets skipNextUpdate so the
                // next stop reply is consumed once. When the connected speaker shares control, the
                // play controls are lit at once.
                UicSongItem newSong = (UicSongItem) data.getParcelable("player_new_track");

                if (newSong != null) {
                    setPlayerState(newSong);
                    if (SpeakerList.getInstance().getConnectedSpeaker().isSharedControl()) {
                        showPlayControls();
                    }
                }

                setEnabled(true);

                show();
                if (isNoMusic()) {
                    setNoMusic(false);
                }
                skipNextUpdate = true;
                // If the id is the same, or the reply has no track, currentTrack is redrawn when
                // both the shown title and the shown artist differ from it; otherwise the reply
                // replaces it only when the play index moved. A different id replaces
                // currentTrack, its seek and control flags, and the remembered source name.
                // updateViewData runs before the swap, so it still sees the old track.
                if (currentTrack != null
                        && (newSong == null || TextUtils.equals(currentTrack.objectId,
                        newSong.objectId))) {
                    if (!currentTrack.title
                            .equalsIgnoreCase(getSongNameView().getText().toString())
                            && !currentTrack.artistName.equalsIgnoreCase(getArtistView().getText()
                            .toString())) {
                        setNewSong(currentTrack);
                    } else if (newSong != null) {
                        if (currentTrack.playIndex != newSong.playIndex) {
                            currentTrack = newSong;
                            setNewSong(currentTrack);
                        }
                    }
                } else {
                    updateViewData();
                    currentTrack = newSong;

                    if (currentTrack != null) {
                        setNewSong(currentTrack);
                        applyTrackFlags(currentTrack);
                        currentSourceName = currentTrack.sourceName;
                    }
                }

                WearableUtils.sendNowPlayingDataOnRequest();
                break;

            case 20003:
                // Success sets the single resend allowed for a failed playback control back to
                // one.
                retryCount = 1;
                startProgressTimer();
                updateViewData();
                break;
            case 20004:
                retryCount = 1;
                stopProgressTimer();
                updateViewData();

                // With a seek hand-over pending, the reply leads into sharePlaylist; otherwise the
                // controls return.
                if (isSeekStillPending) {
                    sharePlaylist();
                } else {
                    show();
                    Logger.debug(getClassTag(),
                            "onProcessOkResponse: PLAYER_PLAYBACK_STATUS_PAUSE show()");
                }
                break;
            case 20006:
                retryCount = 1;

                // Resumes the timer from the last accepted position rather than from a reported
                // time.
                startProgressTimerFrom(lastPosition);
                updateViewData();
                break;

            case 20008:
                setRepeatMode(PlayerUtils.parseRepeatMode(data.getString("repeat_mode")));
                break;
            case 20009:
                // The shuffle value is stored on the connected speaker's now-playing data and
                // shown on the button.
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(data.getBoolean("shuffle_mode"));
                }
                setShuffleState(data.getBoolean("shuffle_mode"));
                break;
            case 20014:
                // Nothing happens while the user drags or when the timer may not start. A time
                // that is not a number falls back to one below lastPosition.
                if (data.getBoolean("can_start_timer") && !isUserSeeking) {
                    int time = 0;
                    try {
                        time = Integer.parseInt(data
                                .getString("play_time"));
                    } catch (NumberFormatException ignored) {
                        time = lastPosition - 1;
                    }

                    startProgressTimerFrom(time);

                    show();
                    Logger.debug(
                            getClassTag(),
                            "onProcessOkResponse: PLAYER_BUFFERING_END show()");
                }
                break;

            case 20015:
            case 20016:
                // Clears the waiting and seeking flags and sets lastPosition to the reported time.
                // With can_start_timer, the bar jumps there and the timer runs to the bar's
                // maximum. The queue list is redrawn, and only 20016 also sends resume to the
                // wearable.
                isPlaybackStarted = false;
                show();
                Logger.debug(getClassTag(),
                        "onProcessOkResponse: PLAYER_START_PLAYBACK_EVENT show()");
                isUserSeeking = false;
                updateViewData();
                lastPosition = getIntValue(data.getString("play_time"));
                if (data.getBoolean("can_start_timer")) {
                    getProgressBar().setProgress(lastPosition);
                    startProgressTimerRange(lastPosition, getProgressBar().getMax());
                }
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime = data
                        .getString("play_time");
                ((SongListAdapter) queueAdapter).notifyDataSetChanged();

                if (responseCode == 20016) {
                    WearableUtils.sendSpeakerData("playStatus",
                            "resume");
                }
                WearableUtils.sendSpeakerData("playTime",
                        data.getString("play_time"));
                break;
            case 20018:
                // The controls stay hidden and the timer stopped until a later reply shows them.
                hide();
                Logger.debug(getClassTag(), "onProcessOkResponse: PLAYER_BUFFERING_STARTED hide()");
                stopProgressTimer();
                break;
            case 20025:
                // Ignored while the controller is disabled. Otherwise the view refreshes and the
                // timer stops. The stop goes to the wearable only when no new-track skip or user
                // drag is active, and show is skipped while a next or previous press awaits its
                // start reply. A reply that is skipped clears skipNextUpdate, so only one is
                // consumed.
                if (!controllerDisabled) {
                    updateViewData();
                    stopProgressTimer();
                    ((SongListAdapter) queueAdapter)
                    .notifyDataSetChanged();
                    if (!skipNextUpdate && !isUserSeeking) {
                        if (!isPlaybackStarted) {
                            show();
                        }

                        WearableUtils.sendSpeakerData("playStatus",
                                "stop");
                        Logger.debug(getClassTag(),
                                "onProcessOkResponse: PLAYER_STOP_PLAYBACK_EVENT show()");
                        break;
                    } else {
                        skipNextUpdate = false;
                    }

                }
                break;
            case 20026:
                // The controls come back unless a seek hand-over is pending. The pause state and
                // time always go to the wearable.
                if (!isSeekStillPending) {
                    show();
                    Logger.debug(getClassTag(),
                            "onProcessOkResponse: PLAYER_PAUSE_PLAYBACK_EVENT show()");
                }
                updateViewData();
                stopProgressTimer();
                ((SongListAdapter) queueAdapter).notifyDataSetChanged();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime",
                        data.getString("play_time"));
                break;
            case 20028:
                ((SongListAdapter) queueAdapter).notifyDataSetChanged();
                updateViewData();
                break;
            case 20048:
                Logger.debug(getClassTag(), "onProcessOkResponse: PLAYER_TIME_OUT show()");
                show();
                break;
            case 20052:
                show();
                // Stores the reported total and start index, then requests a fresh window around
                // the playing track.
                queueTotalCount = data.getInt("total_count");
                queueStartIndex = data.getInt("start_index");
                updateQueueWindow(queueTotalCount);
                WearableUtils.sendQueueDataOnRequest();
                break;

            case 20053:
                hideQueueLoading();
                show();
                queueTotalCount = data.getInt("total_count");

                // A non-zero count triggers a GetMusicInfo request to the connected speaker. A
                // total of 0 or less switches to no-music before the window is requested.
                if (data.getInt("count") != 0) {
                    RemoteCommands.sendCommand(SpeakerList.getInstance().getConnectedSpeaker().getIpAddress(),
                                    "UIC?cmd=<name>GetMusicInfo</name>");
                }

                if (queueTotalCount <= 0) {
                    setNoMusic(true);
                }
                updateQueueWindow(queueTotalCount);
                WearableUtils.sendQueueDataOnRequest();
                break;

            case 20054:
                // Requests music info, then a window centred on the reply's des_index, using the
                // stored total.
                RemoteCommands.sendCommand(SpeakerList.getInstance().getConnectedSpeaker().getIpAddress(), "UIC?cmd=<name>GetMusicInfo</name>");
                updateQueueWindow(queueTotalCount, data.getInt("des_index"));
                WearableUtils.sendQueueDataOnRequest();
                break;

            case 20055:
                show();
                applyQueueResponse(data);
                WearableUtils.sendQueueDataOnRequest();
                break;

            default:
                break;
        }
    }

    /**
     * Handles failure replies. The shown song info is first redrawn from currentTrack, and
     * error_code is turned into display text once for the branches that toast it. Most branches
     * re-show the controls, and most toasts appear only while MainActivity reports itself visible.
     */
    @Override
    protected synchronized void handlePlayerMessage(int responseCode, Bundle data) {
        Logger.debug(getClass().getSimpleName(),
                "manager -> view: received NG response (what = "
                        + PlayerConstants.getCodeName(responseCode) + "; response = "
                        + data + ")");

        if (this.currentTrack != null) {
            setSongInfo(this.currentTrack);
        }
        String errorCode = data.getString("error_code");
        String errorMessage = CommonUtils.getRemoteErrorText(context, errorCode);
        switch (responseCode) {
            case 10019:
                // Only the exact GetCurrentPlayTime fail code switches to no-music; the
                // unable-to-play notice is shown for every failure in this branch.
                if (errorCode.equals(PLAY_TIME_FAIL_MSG)) {
                    setNoMusic(true);
                    WearableUtils.sendNoMusicNowPlaying();
                    setSongNameRes(R.string.no_music);
                    setTotalTime(-1);
                    show();
                }
                showUnablePlayDialog();
                break;
            case 20001:
                Logger.debug(
                        getClassTag(),
                        "onProcessNgResponse: PLAYER_NEW_TRACK_STARTED show()");

                // radio_info_ng failures show the reply's own message and keep the controls
                // usable. No Music shows the empty state, and a pending playlist keeps the timer
                // running. Any other code clears currentTrack and shows loading failed, with a
                // toast unless it is the trick-mode failure.
                if (data.getBoolean("radio_info_ng")) {
                    show();
                    setEnabled(true);
                    String error_message = data.getString("error_message");
                    String error_desc = data.getString("error_code");
                    String error = CommonUtils.getErrorText(context, error_message, error_desc);
                    if (((MainActivity) context).isActivityVisible()) {
                        showToastMessage(error);
                    }

                } else if (NO_MUSIC_MSG.equalsIgnoreCase(errorCode)) {
                    show();
                    showNoMusic();
                } else if (PLAYLIST_PENDING_MSG.equalsIgnoreCase(errorCode)) {
                    updateViewData();
                    show();
                    startProgressTimer();
                } else if (!TRICK_MODE_FAIL_MSG.equalsIgnoreCase(errorCode)) {
                    this.currentTrack = null;
                    setFavoriteVisibility(View.GONE);

                    updateViewData();
                    show();
                    setTrackInfoRes(R.string.loading_failed, -1, -1);
                    stopProgressTimer();
                    if (((MainActivity) context).isActivityVisible()) {
                        showToastMessage(errorMessage);
                    }
                } else {
                    this.currentTrack = null;
                    setFavoriteVisibility(View.GONE);

                    updateViewData();
                    show();
                    setTrackInfoRes(R.string.loading_failed, -1, -1);
                    stopProgressTimer();
                }
                break;
            case 20003:
            case 20006:
                updateViewData();
                show();
                if (((MainActivity) context).isActivityVisible()) {
                    showToastMessage(errorMessage);
                }
                Logger.debug(
                        getClassTag(),
                        "onProcessNgResponse: PLAYER_PLAYBACK_STATUS_PLAY PLAYER_PLAYBACK_STATUS_RESUME show()");
                stopProgressTimer();
                break;
            case 20004:
                // A failure during a seek hand-over cancels the hand-over, asks the speaker for
                // its play status and tells the user the track cannot be shared.
                if (isSeekStillPending) {
                    isSeekStillPending = false;
                    messageSender.requestPlayStatus();
                    if (((MainActivity) context).isActivityVisible()) {
                        showToastMessage(context.getResources().getString(R.string.cant_share_track));
                    }
                }
                updateViewData();
                show();
                Logger.debug(getClassTag(),
                        "onProcessNgResponse: PLAYER_PLAYBACK_STATUS_PAUSE show()");
                break;
            case 20010:
                show();
                Logger.debug(getClassTag(),
                        "onProcessNgResponse: PLAYER_MUSIC_PLAY_TIME show()");
                String msg = context.getResources().getString(
                        R.string.cant_play_from_selected_time);
                if (((MainActivity) context).isActivityVisible()) {
                    showToastMessage(msg);
                }
                // The timer is started again after the toast.
                startProgressTimer();
                break;
            case 20015:
                isPlaybackStarted = false;
                break;
            case 20016:
                isPlaybackStarted = false;
                show();
                Logger.debug(getClassTag(),
                        "onProcessNgResponse: PLAYER_START_PLAYBACK_EVENT show()");
                break;
            case 20019: {
                // Only replies to this client's own request are retried. When retrySeek has
                // nothing recorded or has spent its budget, the loading indicator is hidden.
                if (data.getBoolean("is_my_response")) {
                    if (!retrySeek()) {
                        hideQueueLoading();
                    }
                }
            }
            break;
            case 20024: {
                // A SetPlaybackControl failure resends the play or pause command once. retryCount
                // starts at 1 and drops to 0 here, and only success branches 20003, 20004 and
                // 20006 restore it.
                if ("SetPlaybackControl fail".equalsIgnoreCase(errorCode) && retryCount != 0) {

                    sendPlayCommand(getPlayPauseToggle().isChecked());
                    retryCount--;
                }

                updateViewData();
                show();
                Logger.debug(
                        getClassTag(),
                        "onProcessNgResponse: PLAYER_PLAYBACK_STATUS_UNDEFINED show()");
                stopProgressTimer();
                if (isSeekStillPending) {
                    isSeekStillPending = false;
                    messageSender.requestPlayStatus();
                    if (((MainActivity) context).isActivityVisible()) {
                        showToastMessage(context.getResources().getString(R.string.cant_share_track));
                    }
                }

            }
            break;
            case 20027:
                // Except on a network timeout, the player is reset to its loading state
                // (bindPlayerService also drops currentTrack) and shows loading failed. Every code
                // then disables the option button and picks a message by error code. The timeout
                // toast names this device or the nearby device through getDeviceName.
                if (!ERROR_NETWORK_TIMEOUT.equalsIgnoreCase(errorCode)) {
                    bindPlayerService();
                    setSongNameRes(R.string.loading_failed);
                    updateViewData();
                }

                show();
                disableView(getOptionButton());
                stopProgressTimer();
                Logger.debug(getClassTag(),
                        "onProcessNgResponse: PLAYER_ERROR_EVENT show()");

                if (ERROR_URL_OPEN_FAIL.equalsIgnoreCase(errorCode)) {
                    if (((MainActivity) context).isActivityVisible()) {
                        showToastMessage(context.getResources().getString(
                                R.string.unable_to_play_this_track));
                    }
                } else if (UNSUPPORTED_PLAY_ITEM_MSG.equalsIgnoreCase(errorCode)) {
                    showUnablePlayDialog();
                } else if (ERROR_NETWORK_TIMEOUT.equalsIgnoreCase(errorCode)) {
                    if (((MainActivity) context).isActivityVisible()) {
                        String deviceName = getDeviceName();
                        String localizedString = context
                                .getString(R.string.device_recently_cannot_found_network);
                        String ngError = context.getString(R.string.not_connected_error_msg);

                        showToastMessage(String.format(localizedString, deviceName) + "\n" + ngError);
                    }
                } else if (ERROR_DMS_PARSING.equalsIgnoreCase(errorCode)) {
                    if (((MainActivity) context).isActivityVisible()) {
                        showToastMessage(context.getResources().getString(
                                R.string.unable_to_play_this_track));
                    }
                } else if (ERROR_MEDIA_BUFFER.equalsIgnoreCase(errorCode)) {
                    if (((MainActivity) context).isActivityVisible()) {
                        showShortToast(R.string.media_buffer_error_msg);
                    }
                } else {
                    showToastMessage(errorMessage);
                }
                break;
            case 20028:
                // Clears the track, time and progress, then passes an empty UicSongItem to the
                // adapter through setPlayerState.
                updateViewData();
                this.currentTrack = null;
                setFavoriteVisibility(View.GONE);
                lastPosition = 0;
                setTimeLength(formatTime(0));
                setProgress(0);
                getProgressBar().setProgress(0);
                setPlayerState(new UicSongItem());
                break;
            case 20046:
                setEnabled(true);

                show();
                // Only the exact Queue Full!! code shows the notice; its text is filled with
                // QUEUE_WINDOW_SIZE, 360.
                if (errorCode.equals(QUEUE_FULL_MSG)) {
                    if (deleteDialog == null) {
                        deleteDialog = new MessageDialog(context)
                                .setHeaderText(R.string.notice)
                                .setBodyText(
                                        (CharSequence) String.format(
                                                context.getString(R.string.exceed_queue_30_songs),
                                                QUEUE_WINDOW_SIZE))
                                .setSecondButtonText(R.string.ok)
                                .setSecondButtonListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (deleteDialog != null) {
                                            deleteDialog.dismiss();
                                            deleteDialog = null;
                                        }
                                    }
                                })
                                .create();
                    }
                    if (!deleteDialog.isShowing()) {
                        deleteDialog.show();
                    }
                }

                break;
            case 20047:
                setEnabled(true);

                show();
                showToastMessage(errorCode);
                break;
            case 20053:
            case 20054:
                hideQueueLoading();
                show();
                // Only this client's own requests get the invalid-sequence toast, and the text
                // shown is the code string itself.
                if (data.getBoolean("is_my_response")) {
                    if (INVALID_QUEUE_SEQ_MSG.equalsIgnoreCase(errorCode)) {
                        showToastMessage(INVALID_QUEUE_SEQ_MSG);
                    }
                }
                break;
            default:
                break;
        }

    }


    /**
     * Keeps one notice at a time: a dialog that is showing blocks a new one, and a dismissed one
     * is replaced. Its button action is empty.
     */
    private void showUnablePlayDialog() {
        if (noticeDialog != null) {
            if (noticeDialog.isShowing()) {
                return;
            }
            noticeDialog = null;
        }

        noticeDialog = DialogFactory
                .newOneButtonDialog(context,
                        context.getResources().getString(R.string.notice),
                        context.getResources().getString(
                                R.string.unable_to_play_this_track),
                        R.string.ok, new OneButtonDialog.OneButtonListener() {

                    @Override
                    public void onAction() {
                    }
                });
        noticeDialog.show();
    }

    /** The command given by playCommand (a search result, a USB folder) is sent as the pending one. */
    @Override
    public void startPlayerCommand(String url, boolean isPlay) {
        pendingCommand = url;
        super.startPlayerCommand(url, isPlay);
    }

    /**
     * Runs when the player service is ready. A pending command resets the view and is sent first;
     * then shuffle and repeat are taken from the now-playing data. RANDOM repeat is shown as
     * repeat off with shuffle on, and a NULL repeat mode is requested from the speaker.
     */
    @Override
    protected void setupPlayerState() {
        if (!TextUtils.isEmpty(pendingCommand)) {
            bindPlayerService();
            sendStartCommand();
        }

        if (getNowPlaying() != null) {
            setShuffleState(getNowPlaying().isShuffle());
            if (getNowPlaying().getRepeatMode() != RepeatMode.RANDOM) {
                if (getNowPlaying().getRepeatMode() == RepeatMode.NULL) {
                    if (messageSender != null) {
                        messageSender.requestRepeatMode();
                    } else {
                        Logger.debug("MyPhonePlayerViewController", "servicePlayerConnected: messageSender is null");
                    }
                } else {
                    setRepeatMode(getNowPlaying().getRepeatMode());
                }
            } else {
                setRepeatMode(RepeatMode.OFF);
                setShuffleState(true);
            }
        }
    }

    /**
     * Sends the pending command through startRadio, turning shuffle on first when shufflePending
     * is set. The command is emptied after sending, so later calls send nothing. A bound
     * messageSender is needed.
     */
    @Override
    protected void sendStartCommand() {
        if (!TextUtils.isEmpty(pendingCommand)) {
            if (shufflePending) {
                messageSender.setShuffle(true);
                shufflePending = false;
            }

            messageSender.startRadio(pendingCommand);
            onPendingCommandSent(pendingCommand);
            pendingCommand = "";
        }
    }

    /**
     * Acts only for a command replayed by consumePendingTitle. It empties the queue list and
     * disables the controls until a new queue reply fills and enables them.
     */
    private void onPendingCommandSent(String title) {
        if (restorePending) {
            restorePending = false;

            clearQueueSelection();
            setEnabled(false);
        }
    }


    private void clearQueueSelection() {
        if (queueAdapter != null) {
            queueAdapter.clearItems();
        }
    }

    /**
     * Empties the queue list and disables and hides the controls, then requests songs at once or
     * after delay milliseconds. The Handler belongs to the calling thread's looper, which runs the
     * delayed request.
     */
    protected void playFromQueueDelayed(final int lastPosition, final int queuePlayIndex, int delay) {
        clearQueueSelection();
        setEnabled(false);
        hide();
        if (delay == 0) {
            requestSongs(lastPosition, queuePlayIndex);
        } else {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    requestSongs(lastPosition, queuePlayIndex);
                }
            }, delay);
        }

    }

    /**
     * Records the arguments that retrySeek replays and refills the budget to RETRY_LIMIT. Passing
     * NO_POSITION, as applyQueueResponse does, also clears the retry-in-progress flag.
     */
    private void setPendingSeek(int position, int duration) {
        if (position == NO_POSITION) {
            isSeekPending = false;
        }
        remainingRetries = RETRY_LIMIT;
        seekStartPosition = position;
        seekEndPosition = duration;
    }

    /**
     * Records the request for retries only when it is not itself a retry, so every retry keeps the
     * first arguments.
     */
    @Override
    protected void requestSongs(int lastPosition, int queuePlayIndex) {
        if (!isSeekPending) {
            setPendingSeek(lastPosition, queuePlayIndex);
        }
        super.requestSongs(lastPosition, queuePlayIndex);
    }

    /**
     * Same rule as requestSongs, for the delayed form that retrySeek and sharePlaylist use.
     */
    @Override
    protected void requestSongsDelayed(int position, int duration, long delay) {
        if (!isSeekPending) {
            setPendingSeek(position, duration);
        }
        super.requestSongsDelayed(position, duration, delay);
    }

    /**
     * Repeats the recorded song request after SEEK_DELAY_MS. Each failure takes one from
     * remainingRetries, and a retry goes ahead while the count is 0 or more. A fresh budget of 10
     * therefore allows ten retries; the eleventh failure stops and clears the in-progress flag.
     * Returns false when nothing is recorded or the budget is spent.
     */
    private boolean retrySeek() {
        boolean retriedSeek = false;
        if (seekStartPosition != NO_POSITION) {
            isSeekPending = true;
            remainingRetries--;
            if (remainingRetries < 0) {
                isSeekPending = false;
            } else {
                requestSongsDelayed(seekStartPosition, seekEndPosition, SEEK_DELAY_MS);
                retriedSeek = true;
            }
        }
        return retriedSeek;
    }

    /**
     * Unlike clearPlayer, this also drops currentTrack.
     */
    @Override
    protected void bindPlayerService() {
        stopProgressTimer();
        currentTrack = null;
        setFavoriteVisibility(View.GONE);

        lastPosition = 0;
        setTrackInfoRes(R.string.loading_data, -1, -1);
        setTimeLength(formatTime(0));
        setProgress(0);
    }

    /**
     * Stops the timer and shows the loading title with zero time and progress, keeping
     * currentTrack.
     */
    protected void clearPlayer() {
        stopProgressTimer();

        lastPosition = 0;
        setFavoriteVisibility(View.GONE);
        setTrackInfoRes(R.string.loading_data, -1, -1);
        setTimeLength(formatTime(0));
        setProgress(0);
    }

    /**
     * Shows the no-music state and tells the wearable. currentTrack is dropped and the favorite
     * button hidden, so toggleFavorite does nothing until a track arrives.
     */
    protected void showNoMusic() {
        setNoMusic(true);
        WearableUtils.sendNoMusicNowPlaying();
        Logger.debug(
                getClassTag(),
                "displayNoMusic :: setSongTitle : No music");
        setSongNameRes(R.string.no_music);
        setSongName("");
        stopProgressTimer();
        currentTrack = null;
        setFavoriteVisibility(View.GONE);
        setTimeLength(formatTime(0));
        setProgress(0);
    }

    @Override
    protected void setTotalTime(int position) {
        super.setTotalTime(position);
    }

    /**
     * Scrolls the queue list to the playing row and records that row in SpeakerQueue. playIndex
     * counts across the whole queue, and the adapter's first item index is where the loaded window
     * starts, so the row is their distance: a window from 320 with play index 500 gives row 180.
     * With first index -1, row 0 is used. A missing track or a negative index does nothing.
     */
    private void selectCurrentSong(UicSongItem currentTrack) {
        if (currentTrack == null || currentTrack.playIndex < 0) {
            return;
        }

        int selected = 0;
        int index = -1;
        index = getQueueAdapter().getFirstItemIndex();
        if (index != -1) {
            if (index >= currentTrack.playIndex) {
                selected = index - currentTrack.playIndex;
            } else {
                selected = currentTrack.playIndex - index;
            }
        }

        getQueueListView().setSelection(selected);
        SpeakerQueue.getInstance().setCurrentIndex(selected);
    }

    /**
     * Returns false, so touches are not consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public int getPlaylistType() {
        return playlistType;
    }

    /**
     * state must be a UicSongItem whenever the adapter exists, because its playingState is read.
     */
    @Override
    public void setPlayerState(PlayerItem state) {
        super.setPlayerState(state);

        if (queueAdapter != null) {
            queueAdapter.setSource(state);
            queueAdapter.refreshSelection();
        }
    }

    /**
     * Draws the song, then reloads the queue if its play index lies outside the loaded window,
     * starting 180 before it and clamped at 0, before selecting the playing row. Play index 700
     * with rows 0 to 359 loaded requests 360 rows from 520. It also refreshes now-playing and
     * favorite state.
     */
    private void setNewSong(UicSongItem song) {
        Logger.debug("AlbumImage ", "setNewSong");
        refreshSourceTitle();
        setSongInfo(song);

        if (song.playIndex < getQueueAdapter().getFirstItemIndex()
                || song.playIndex > getQueueAdapter().getLastItemIndex()) {
            int startIndex = song.playIndex - 180;
            if (startIndex <= 0) {
                startIndex = 0;
            }
            requestQueue(startIndex, QUEUE_WINDOW_SIZE);
            showQueueLoading();
        }

        selectCurrentSong(song);
        if (messageSender != null) {
            messageSender.refreshNowPlaying();
        }
        updateFavoriteVisibility(song);
    }

    /**
     * Beyond the base hide, it disables shuffle, repeat, seeking and the option button while a
     * reply is awaited.
     */
    @Override
    public void hide() {
        super.hide();
        Logger.debug("CONTROLBUTTON ::", " showProgress");
        disableView(getShuffleButton());
        disableView(getRepeatButton());
        getProgressBar().setListenerEnabled(false);
        disableView(getOptionButton());
    }

    /**
     * Re-enables play, previous and next. Shuffle and repeat return only while the controller is
     * enabled; otherwise showPlayControls enables them if the connected speaker restricts previous
     * or shares control. The waiting toast is cancelled and seeking is turned back on.
     */
    @Override
    public void show() {
        super.show();
        enableView(getPlayPauseToggle());
        enableView(getPrevButton());
        enableView(getNextButton());

        Logger.debug("CONTROLBUTTON ::", " hideProgress");
        if (!controllerDisabled) {
            enableView(getShuffleButton());
            enableView(getRepeatButton());

            setPrevButtonEnabled(true);
            setNextButtonEnabled(true);

        } else if (SpeakerList.getInstance() != null
                && SpeakerList.getInstance().getConnectedSpeaker() != null
                && (SpeakerList.getInstance().getConnectedSpeaker().isPrevRestricted()
                || SpeakerList.getInstance().getConnectedSpeaker().isSharedControl())) {
            showPlayControls();
        }
        if (waitingToast != null) {
            waitingToast.cancel();
        }

        getProgressBar().setListenerEnabled(true);

    }

    protected void setListScrolling(boolean scrollState) {
        listScrolling = scrollState;
    }

    private boolean isListScrolling() {
        return listScrolling;
    }

    /**
     * Queue scrolling is handled by scrollListener, not by this override.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Requests the previous (upper) or the next part of the queue around the loaded window.
     */
    private void loadMoreQueue(boolean upper) {
        Logger.debug("MULTIQUEUETEST ::", "addQueueItem upper=" + upper);
        // Nothing loads once the adapter holds the whole queue. Going up, the new window starts
        // 180 before the current first row, clamped at 0: first 320 gives rows 140 to 499, with
        // scrollBaseIndex 320. Going down, rows must remain below, and the window starts 180
        // before the current last row: last 679 gives rows 499 to 858.
        if (queueCountInView != queueTotalCount) {
            if (upper && getQueueAdapter().getFirstItemIndex() > 0) {
                int startIndex = getQueueAdapter().getFirstItemIndex() - 180;
                if (startIndex <= 0) {
                    startIndex = 0;
                }
                requestQueue(startIndex, QUEUE_WINDOW_SIZE);
                scrollBaseIndex = getQueueAdapter().getFirstItemIndex();
                showQueueLoading();
                isQueueScrolling = true;
            } else if (!upper && getQueueAdapter().getLastItemIndex() < queueTotalCount - 1) {
                requestQueue(getQueueAdapter().getLastItemIndex() - 180, QUEUE_WINDOW_SIZE);
                scrollBaseIndex = getQueueAdapter().getLastItemIndex();
                showQueueLoading();
                isQueueScrolling = true;

            }
        }
    }

    /**
     * Enables shuffle and repeat and lights next; previous is dimmed when the connected speaker
     * restricts it.
     */
    private void showPlayControls() {
        Logger.debug("CONTROLBUTTON ::", " changeShuffleAllButtonState=");
        enableView(getShuffleButton());
        enableView(getRepeatButton());

        if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
            if (SpeakerList.getInstance().getConnectedSpeaker().isPrevRestricted()) {
                setPrevButtonEnabled(false);
            } else {
                setPrevButtonEnabled(true);
            }
        }
        setNextButtonEnabled(true);

    }

    /**
     * Sets controllerDisabled, which show() and the stop reply read, and switches shuffle, repeat,
     * seeking and the option button together. Disabling also dims previous and next; enabling
     * leaves their dimming to show or setPrevNextEnabled. The calling stack trace is logged on
     * each call.
     */
    @Override
    public void setEnabled(boolean enable) {
        Logger.debug(
                "MyPhonePlayerViewController",
                "enableController: "
                        + Arrays.toString(Thread.currentThread().getStackTrace()));
        Logger.debug("CONTROLBUTTON ::", " enable=" + enable);
        if (enable) {
            controllerDisabled = false;
            enableView(getShuffleButton());
            enableView(getRepeatButton());
            getProgressBar().setListenerEnabled(true);
            enableView(getOptionButton());

        } else {
            controllerDisabled = true;
            disableView(getShuffleButton());
            disableView(getRepeatButton());
            getProgressBar().setListenerEnabled(false);
            setPrevButtonEnabled(false);
            setNextButtonEnabled(false);
            disableView(getOptionButton());
        }
    }

    public void setPrevNextEnabled(boolean enable) {
        setPrevButtonEnabled(enable);
        setNextButtonEnabled(enable);
    }

    /**
     * Builds the dialog that moves playback of item to another speaker. Picking one builds a
     * SetNewPlaylistPlaybackControl command for the whole SpeakerQueue, at lastPosition or at 0
     * when the chosen speaker is the same device. It pauses the current speaker and parks the
     * command on a copy of its now-playing data, given to the chosen speaker, which becomes the
     * connected one. consumePendingTitle later sends the parked command.
     */
    private SpeakerSelectDialog createSpeakerSelectDialog(final UicSongItem item) {
        SpeakerSelectDialog.SpeakerSelectListener speakerSelectListener = new SpeakerSelectDialog.SpeakerSelectListener() {
            @Override
            public void onSpeakerSelected(SpeakerInfo speaker) {
                if (MultiRoomUtil.getRemoteController() == null || item == null
                        || currentTrack == null) {
                    return;
                }

                TrackItem track = new TrackItem(item);
                if (speaker != null) {
                    speaker.checkAvailable(context, track.getGenre());
                }
                SpeakerInfo currentSpeaker = SpeakerList.getInstance()
                        .getConnectedSpeaker();
                new PlaybackModes(currentSpeaker);

                int playTime = lastPosition;
                if (currentSpeaker.isSameDevice(speaker)) {
                    playTime = 0;
                }

                // device_udn takes the track's genre value and objectid its provider name; title
                // and artist are XML-escaped before being placed in CDATA.
                String commandFormat = "UIC?cmd=<name>SetNewPlaylistPlaybackControl</name><p type=\"dec\" name=\"selcount\" val=\"%s\"/><p type=\"dec\" name=\"playtime\" val=\"%s\"/><p type=\"str\" name=\"type\" val=\"%s\"/><p type=\"str\" name=\"device_udn\" val=\"%s\"/>";
                String command = String.format(commandFormat, SpeakerQueue
                        .getInstance().size(), playTime, "last", track.getGenre());
                command += String
                        .format("<p type=\"str\" name=\"objectid\" val=\"%s\"/>"
                                        + "<p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p>"
                                        + "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>"
                                        + "<p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>",
                                track.getProviderName(),
                                RemoteProtocol.escapeXml(track.getKey()),
                                track.getSummary(),
                                RemoteProtocol.escapeXml(track.getLabel()));

                pausePlayback();

                // If copy throws CloneNotSupportedException, the connected speaker stays
                // unchanged.
                try {
                    NowPlaying nowPlaying = currentSpeaker.getNowPlaying()
                            .copy();
                    nowPlaying.setPlayerMessage(command);
                    if (speaker != null) {
                        speaker.setNowPlaying(nowPlaying);
                    }
                    SpeakerList.getInstance().setConnectedSpeaker(speaker);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        };
        return new SpeakerSelectDialog(context, speakerSelectListener);
    }

    /**
     * Sends SetPlaybackControl with the pause code to the connected speaker's IP address and marks
     * its now-playing status paused. Nothing is sent when the address is empty or there is no
     * now-playing data.
     */
    private void pausePlayback() {
        String deviceUdn = SpeakerList.getInstance()
                .getConnectedSpeaker().getIpAddress();
        NowPlaying nowPlaying = getNowPlaying();
        if (!TextUtils.isEmpty(deviceUdn) && nowPlaying != null) {
            RemoteCommands.
            sendCommand(deviceUdn,
                    String.format(
                            "UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                            PlayStatus.PAUSE.getCode()));
            nowPlaying.setPlayStatus(PlayStatus.PAUSE);
        }
    }

    /**
     * Hands the current track over as a folder playback command. Shuffle, mute and repeat are
     * captured before the command and sent after it, so the new playback keeps them. The queue is
     * then reloaded with a delayed 30-song request at the track's index. A missing track, a
     * missing connected speaker or a playlist-type track ends in a toast instead.
     */
    private void sharePlaylist() {
        if (currentTrack != null) {
            if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                PlaybackModes playbackState = new PlaybackModes(SpeakerList
                        .getInstance().getConnectedSpeaker());

                String uicCommand = buildFolderPlaybackCommand();
                if (!TextUtils.isEmpty(uicCommand)) {
                    // Saved before currentTrack is cleared, because it is used for the delayed
                    // queue request.
                    pendingPosition = this.currentTrack.playIndex;
                    messageSender.startRadio(uicCommand);
                    this.currentTrack = null;
                    setFavoriteVisibility(View.GONE);
                    isSeekStillPending = false;
                    applyPlaybackState(playbackState);
                    refreshSourceTitle();
                    showQueueLoading();
                    requestSongsDelayed(pendingPosition, 30, SEEK_DELAY_MS);
                } else {
                    showShortToast(R.string.cant_share_track);
                }
            } else {
                showShortToast(R.string.no_connected_speaker);
            }
        } else {
            showShortToast(R.string.cant_share_track);
        }
    }

    private void applyPlaybackState(PlaybackModes playbackState) {
        messageSender.setShuffle(playbackState.isShuffleOn);
        messageSender.setMute(playbackState.isMuted);
        messageSender.setRepeat(playbackState.repeatMode);
    }

    /**
     * Snapshot of a speaker's shuffle, mute and repeat settings in the form applyPlaybackState
     * sends. A null speaker leaves them at false, false and repeat code 0.
     */
    private class PlaybackModes {
        public boolean isShuffleOn;
        public boolean isMuted;
        public int repeatMode;

        private PlaybackModes(SpeakerInfo item) {
            if (item != null) {
                isShuffleOn = item.getNowPlaying().isShuffle();
                isMuted = item.getMuteStatus() == MuteStatus.ON;
                // repeat codes sent to the speaker: 0 all, 1 one, 2 off
                switch (item.getNowPlaying().getRepeatMode()) {
                    case ONE:
                        repeatMode = 1;
                        break;
                    case ALL:
                        repeatMode = 0;
                        break;
                    default:
                        repeatMode = 2;
                        break;
                }
            }
        }
    }

    /**
     * Null for playlistType TYPE_PHONE, which sharePlaylist treats as not shareable.
     */
    private String buildFolderPlaybackCommand() {
        return getPlaylistType() == TYPE_PHONE ? null : buildFolderPlaybackCommandText();
    }

    /**
     * Requires a non-null currentTrack. The play time sent is lastPosition, so playback continues
     * where it was.
     */
    private String buildFolderPlaybackCommandText() {
        Formatter formatter = new Formatter();
        formatter
        .format("UIC?cmd=<pwron>on</pwron>"
                        + "<name>SetFolderPlaybackControl</name>"
                        + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
                        + "<p type=\"str\" name=\"playbackcontol\" val=\"play\"/>"
                        + "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
                        + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
                        + "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
                        + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",
                        currentTrack.deviceUdn, getSourceType().getCode(),
                        PlaylistQueue.getDeviceName(getSourceType().getCode()), currentTrack.parentId, currentTrack.playIndex,
                        String.valueOf(lastPosition), currentTrack.objectId);
        String command = formatter.toString();
        formatter.close();
        return command;
    }

    @Override
    public void stopWaiting() {
    }

    /**
     * Splits a position into a request start and index, where start = position - listPlayIndex,
     * clamped at 0. For 50 and 20 it requests start 30 with index 20; for 10 and 20 it requests
     * start 0 with index 10.
     */
    private void seekToPosition(int position, int listPlayIndex) {
        int start = position - listPlayIndex;
        if (start <= 0) {
            start = 0;
        } else {
            position = listPlayIndex;
        }
        requestSongs(start, position);
    }

    @Override
    public boolean isRadioMode() {
        return false;
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getDeviceName());
    }

    /**
     * Hides the controls and sends ScrollPlay for the given index on the device udn; a later reply
     * shows the controls again.
     */
    public void playFromIndex(int index, String udn) {
        hide();
        String commandFormat = "UIC?cmd=<name>ScrollPlay</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"dec\" name=\"playIndex\" val=\"%s\"/>";
        RemoteCommands.sendFormattedSpeakerCommand(commandFormat, new Object[]{udn, index});
    }

    /**
     * Shows add-to-playlist, the favorite button and the bottom panel only for a song owned by
     * this device's DMS, then loads its favorite state. For other songs, or with no DMS UUID, both
     * options are hidden and the bottom panel shows in portrait only.
     */
    private void updateFavoriteVisibility(UicSongItem song) {
        String deviceUdn = MultiRoomUtil.getPlaybackState().getDmsUuid();
        if (deviceUdn == null) {
            setAddPlaylistVisibility(View.GONE);
            setFavoriteVisibility(View.GONE);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                getBottomPanel().setVisibility(View.VISIBLE);
            } else {
                getBottomPanel().setVisibility(View.GONE);
            }
        } else if (deviceUdn.equals(song.getOwnerUdn())) {
            setAddPlaylistVisibility(View.VISIBLE);
            setFavoriteVisibility(View.VISIBLE);
            getBottomPanel().setVisibility(View.VISIBLE);
            updateFavoriteButton(song);
        } else {
            setAddPlaylistVisibility(View.GONE);
            setFavoriteVisibility(View.GONE);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                getBottomPanel().setVisibility(View.VISIBLE);
            } else {
                getBottomPanel().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the song's favorite flag from the database into isFavorite, which toggleFavorite
     * inverts. Favorites get the selected drawable with any color filter removed. Other songs, and
     * database errors, get the normal drawable, or its dark-theme form when the dark theme is on.
     */
    private void updateFavoriteButton(UicSongItem song) {
        PlaylistQueue.getInstance(context).getDatabase()
        .isFavoriteSongItem(song, new Callback<Boolean>() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onSuccess(Boolean isFavorite) {
                PlayerView.this.isFavorite = isFavorite;
                if (PlayerView.this.isFavorite) {
                    favoriteButton.clearColorFilter();
                    favoriteButton
                    .setBackgroundResource(R.drawable.melon_now_playing_ic_like_selected);
                } else {
                    if (isDarkTheme()) {
                        favoriteButton
                        .setBackgroundResource(R.drawable.music_player_ic_like_local_dark_nor);
                    }
                    else {
                        favoriteButton
                        .setBackgroundResource(R.drawable.melon_now_playing_ic_like_normal);
                    }
                }
            }

            @Override
            public void onError(DatabaseError error) {
                PlayerView.this.isFavorite = false;
                if (isDarkTheme()) {
                    favoriteButton
                    .setBackgroundResource(R.drawable.music_player_ic_like_local_dark_nor);
                }
                else {
                    favoriteButton
                    .setBackgroundResource(R.drawable.melon_now_playing_ic_like_normal);
                }
            }
        });
    }

    /**
     * Only the alpha changes, 0.3 when dimmed and 1.0 when full; the button's enabled state is not
     * touched here.
     */
    private void setPrevButtonEnabled(boolean enabled) {
        if (!enabled) {
            ScreenUtils.setViewAlpha(getPrevButton(), 0.3f);
        } else {
            ScreenUtils.setViewAlpha(getPrevButton(), 1.0f);
        }
    }

    private void setNextButtonEnabled(boolean enabled) {
        if (!enabled) {
            ScreenUtils.setViewAlpha(getNextButton(), 0.3f);
        } else {
            ScreenUtils.setViewAlpha(getNextButton(), 1.0f);
        }
    }

    /**
     * Delegates to the queue loader when one exists.
     */
    public void setQueuePosition(int position) {
        if (queueLoader != null) {
            queueLoader.selectItem(position);
        }
    }

    /**
     * Requests the first 360 rows when the total fits in one window or no track is loaded;
     * otherwise it centres on the playing track.
     */
    private void updateQueueWindow(int updatedTotalCount) {
        if (updatedTotalCount < QUEUE_WINDOW_SIZE) {
            isWindowReset = true;
            requestQueue(0, QUEUE_WINDOW_SIZE);
        } else {
            isWindowReset = true;
            if (currentTrack != null) {
                updateQueueWindow(updatedTotalCount, currentTrack.playIndex);
            } else {
                requestQueue(0, QUEUE_WINDOW_SIZE);
                Logger.debug("MyPhonePlayerViewController",
                        "currentPlayingTrack is null");
            }

        }
    }

    /**
     * Requests a window of the queue centered on the playing index.
     */
    private void updateQueueWindow(int updatedTotalCount, int updatedPlayIndex) {
        // Small queues and play indexes below 180 load from 0, and near the end the window is
        // pinned to the last 360 rows. With a total of 1000, index 100 loads rows 0 to 359 and
        // index 500 loads 320 to 679. Index 900 loads 640 to 999, because 900 + 181 > 1000.
        if (updatedTotalCount < QUEUE_WINDOW_SIZE) {
            isWindowReset = true;
            requestQueue(0, QUEUE_WINDOW_SIZE);
        } else {
            isWindowReset = true;
            if (updatedPlayIndex < 180) {
                requestQueue(0, QUEUE_WINDOW_SIZE);
            } else if (updatedPlayIndex + 180 + 1 > updatedTotalCount) {
                requestQueue(updatedTotalCount - QUEUE_WINDOW_SIZE
                        , QUEUE_WINDOW_SIZE);
            } else {
                requestQueue(updatedPlayIndex - 180
                        , QUEUE_WINDOW_SIZE);
            }
        }
    }

    /**
     * Applies a queue page that answers this client's own request; other replies are ignored. Any
     * pending retry is cleared and the total is stored. When the sequence number and first index
     * match what is loaded, only the playing row is reselected. Otherwise the new sequence number
     * is stored here and on the speaker, and the adapter is emptied and refilled. The playing row
     * is then selected and the controls enabled. Scroll loading is cleared in both paths.
     */
    private void applyQueueResponse(Bundle data) {
        if (data.getBoolean("is_my_response")) {
            setPendingSeek(-1, -1);
            int totalCount = data.getInt("total_list_count");
            int startIndex = data.getInt("start_index");
            data.getInt("list_count");
            int seqCount = data.getInt("seq_count");
            if (this.queueTotalCount != totalCount) {
                this.queueTotalCount = totalCount;
            }
            if (queueSeqCount == seqCount
                    && getQueueAdapter().getFirstItemIndex() == startIndex) {
                selectCurrentSong(currentTrack);
                queueAdapter.refreshView();
                isQueueScrolling = false;
            } else {
                queueSeqCount = seqCount;
                SpeakerInfo currentSpeaker = SpeakerList.getInstance()
                        .getConnectedSpeaker();

                if (currentSpeaker != null) {
                    currentSpeaker.setSequenceNumber(queueSeqCount);
                }

                if (queueAdapter != null) {
                    queueAdapter.clearItems();
                }
                refreshQueueAdapter();
                // The adapter and the scroll listener are attached again before the rows are
                // added.
                getQueueListView().setAdapter(getQueueAdapter());
                getQueueListView().invalidateViews();
                getQueueListView().setOnScrollListener(scrollListener);

                ArrayList<Parcelable> list = data
                        .getParcelableArrayList("current_playlist");

                currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                if (currentSpeaker != null) {
                    // The raw list is also kept on the connected speaker.
                    currentSpeaker.setParcelables(list);

                }
                if (list != null && !list.isEmpty()) {
                    for (Parcelable item : list) {
                        UicSongItem song = (UicSongItem) item;
                        TrackItem trackItem = new TrackItem(song);
                        getQueueAdapter().addItem(trackItem);
                    }
                    if (queueAdapter != null) {
                        queueAdapter.refreshView();
                    }
                    selectCurrentSong(currentTrack);
                    if (isQueueScrolling) {
                        int first = getQueueAdapter().getFirstItemIndex();
                        Logger.debug("fullqueue", "setSelection first = " + first
                                + ", baseQueuePlayIndex = " + scrollBaseIndex);
                        // After loading upward from a first row of 320, a new first row of 140
                        // gives 320 - 140 = 180, the row that was at the top before.
                        getQueueListView().setSelection(
                                first >= scrollBaseIndex ? first - scrollBaseIndex
                                        : scrollBaseIndex - first);
                        isQueueScrolling = false;
                    }

                    setEnabled(true);
                    setPrevNextEnabled(true);
                    queueCountInView = getQueueAdapter().getCount();
                }
                isQueueScrolling = false;
                getQueueAdapter().notifyDataSetChanged();
            }

        }
    }

    /**
     * Hides the favorite button on every panel change and restores it only once the panel is
     * expanded, through updateFavoriteVisibility for the current track. The bottom panel then
     * shows in portrait and hides in landscape.
     */
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
            SlidingUpPanelLayout.PanelState newState) {
        super.onPanelStateChanged(panel, previousState, newState);

        if (favoriteButton != null) {
            favoriteButton.setVisibility(View.GONE);
        }

        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (currentTrack != null) {
                updateFavoriteVisibility(currentTrack);
            }
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                getBottomPanel().setVisibility(View.VISIBLE);
            } else {
                getBottomPanel().setVisibility(View.GONE);
            }
        }
    }

    // loads more of the queue when the list is scrolled to its top or bottom
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the idle and touch-scroll states change the flag; a fling keeps the previous
            // value.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                setListScrolling(false);
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                setListScrolling(true);
            }
        }

        // A load starts only during a touch scroll and while none is in flight. Reaching the last
        // row loads downward and showing the first row loads upward; when both hold, the downward
        // load wins.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount && listScrolling && !isQueueScrolling) {
                loadMoreQueue(false);
            } else if (firstVisibleItem == 0 && listScrolling
                    && !isQueueScrolling) {
                loadMoreQueue(true);
            }
        }
    };

    /**
     * Refreshes the favorite button from the connected speaker's now-playing song, when there is
     * one.
     */
    protected void requestFavoriteList() {
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();

        if (speaker != null && speaker.getNowPlaying() != null) {
            updateFavoriteButton(speaker.getNowPlaying().getSongItem());
        }
    }
}
