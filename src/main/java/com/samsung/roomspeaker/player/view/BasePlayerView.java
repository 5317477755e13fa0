package com.samsung.roomspeaker.player.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.ThumbnailLoader;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.InternetImageView;
import com.samsung.roomspeaker._genwidget.music_bar.NewMusicProgressBar;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.state.PlayerCallback;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.timer.PlayTimer;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.callbacks.ProgressListener;
import com.samsung.roomspeaker.player.widgets.PlayPauseToggle;
import com.samsung.roomspeaker.player.widgets.PlayerOptionPopup;
import com.samsung.roomspeaker.player.widgets.PlayerRepeatButton;
import com.samsung.roomspeaker.player.widgets.PlayerVolumeControlView;
import com.samsung.roomspeaker.player.widgets.PlayerVolumeProgressBar;
import com.samsung.roomspeaker.player.widgets.SpeakerSelectDialog;
import com.samsung.roomspeaker.player.widgets.VolumeControlDialog;
import com.samsung.roomspeaker.speaker.equalizer.EqNewVersionActivity;
import com.samsung.roomspeaker.speaker.widget.model.SpeakerWidgetItem;
import com.samsung.roomspeaker.util.GestureTouchListener;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker.util.WidgetSizeHelper;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the slide listener of the main sliding panel (onPanelSlide and onPanelStateChanged
 * below), as the PlayTimer tick listener (onTimeChanged) and as the click listener for the option,
 * volume, close, queue and mini-play views. A separate anonymous slide listener serves the home
 * panel.
 */
public abstract class BasePlayerView implements View.OnClickListener, PlayTimer.TimeListener, PlayerView, ProgressListener, SlidingUpPanelLayout.PanelSlideListener {
    /**
     * Sixty seconds, the same span that startTimeoutTimer waits before treating a command as
     * unanswered.
     */
    private static final int TIMEOUT_MS = 60 * 1000;
    /**
     * Message code of timeoutHandler; startTimeoutTimer, isTimeoutPending and the handler itself
     * use the literal 1.
     */
    private static final int TIMEOUT_MSG = 1;
    /**
     * Message code for the 5-second DMS wait on dmsTimeoutHandler, used as the literal 2 in the
     * play-click listener, in that handler and in the DMS list case.
     */
    private static final int DMS_WAIT_MSG = 2;
    public static final String MEDIA_BUFFER_ERROR_TAG = "MEDIA_BUFFER_ERROR";
    /**
     * Marker for "no current item"; setSourceTitle compares getCurrentIndex against -100500 and
     * leaves the source title unchanged when they match.
     */
    protected static final int INVALID_INDEX = -100500;

    /**
     * Static, so it outlives each player instance: the constructor unregisters whatever is still
     * listed here before it registers the new wearable receiver, and hideSelf removes its own
     * entry.
     */
    private static List<BroadcastReceiver> receivers = new ArrayList<>();
    /**
     * Static record of the slide listeners attached to the main and home panels;
     * attachPanelListener uses it to detach the listeners of earlier player instances.
     */
    private static List<SlidingUpPanelLayout.PanelSlideListener> panelListeners = new ArrayList<>();

    protected Context context;
    protected View rootView;
    protected LayoutInflater inflater;

    protected RelativeLayout volumeSingleArea;
    protected RelativeLayout volumeGroupArea;
    protected PlayerVolumeProgressBar volumeProgressBar;
    protected View queueView;
    protected View secondaryView;
    protected PlayerOptionPopup playerDialog;

    /**
     * Synchronized list; the notify loops iterate a copy, so a callback may add or remove itself
     * while it is being notified.
     */
    private List<PlayerCallback> playerCallbacks;
    private VolumeControlDialog optionDialog;

    /**
     * Track being shown; setSongItem sets it from a copy, the connected message replays it when
     * restorePending is set, and hideSelf clears it.
     */
    protected UicSongItem currentTrack;

    private NewMusicProgressBar progressBar;
    private PlayPauseToggle playPauseToggle;
    private ImageView optionButton, queueButton, closeButton;
    protected ImageView volumeButton;
    public SlidingUpPanelLayout slidingPanel;
    private ToggleButton nextButton, prevButton;
    private View shuffleButton, repeatButton;
    private View thumbButtonPanel;
    private View draggableControls;
    private View dislikeButton, likeButton;
    private TextView songNameView, artistView, sourceTitleView, speakerNameView, volumeSpeakerNameView;
    private TextView timeSpentView;
    private TextView timeLengthView;
    private ImageView sourceIconView;
    private InternetImageView coverImage;
    private View miniPlayView, miniDivider;
    protected RelativeLayout miniPlayerView;
    private RelativeLayout miniPlayerShadow;
    private LinearLayout titlePanel;
    private View contentsLayout;
    private View mainLayout, progressControllerView, upsideShadow, upsideShadowBody, playPausePrevNextProgressBar;

    LinearLayout queueLayout;

    private View albumArtAlpha;
    /**
     * Opacity of the album-art veil at slide offset 0; applyLightTheme sets 0.8 and applyDarkTheme
     * 0.7, and updateContentHeight fades it toward 0 as the panel expands.
     */
    private float coverAlpha = 0.7F;
    private View albumShadow;
    private View albumShadowBody;

    /**
     * True when the last loaded cover was judged dark; it picks the theme and decides whether the
     * mini divider shows in the collapsed state.
     */
    private boolean darkTheme = false;

    /**
     * Cached on every timer tick so that onPanelStateChanged can redraw progress on EXPANDED,
     * because ticks are only drawn while the panel is expanded.
     */
    private int lastProgress;
    private int lastTotalTime;

    /**
     * Full slide distance in pixels; onPanelSlide multiplies it by the slide offset, and each
     * geometry update divides by it.
     */
    private int panelHeight;
    /**
     * Second SlidingUpPanelLayout (home_view_layout); panelSlideListener handles its events, not
     * this object.
     */
    private SlidingUpPanelLayout homeSlidingPanel;

    /**
     * Set when setSongItem restores a track before the service is connected; the connected message
     * then replays currentTrack and clears the flag.
     */
    protected boolean restorePending;
    /**
     * Connected unit from SpeakerList; initSpeakerData, setVolumeControllerVisible and
     * updateSpeakerInfoIfNeeded refresh it.
     */
    private SpeakerGroup speakerInfo;

    protected MiniPlayerView miniPlayer;
    protected RelativeLayout volumeViewArea;

    /**
     * Null until a player service connects or setSongItem restores a track. Many paths treat null
     * as "no session": the play toggle flips back, and the request and play methods do nothing.
     */
    protected PlaybackCommands messageSender;
    private Handler playerServiceHandler;
    private Handler timeoutHandler;

    protected boolean autoPlay;
    protected String playerUrl = "";
    private PlayTimer progressTimer;

    /**
     * Keeps startPlayer to one outstanding connect broadcast; cleared on the connected and
     * cannot-connect messages and in hideSelf.
     */
    private boolean connectionRequested;
    private String logTag = "NewBasePlayerViewController";

    /**
     * The panel state to apply when the drawer closes; null means nothing is pending.
     */
    private SlidingUpPanelLayout.PanelState reservedPanelState;
    private Handler dmsTimeoutHandler;
    /**
     * True while a PHONE play waits for the speaker to list the track's media server; cleared when
     * a CHANGE_AVAILABLE_DMSLIST event lists it or when the 5-second timeout fires.
     */
    boolean waitingForDms;

    protected boolean sendStart = false;

    /**
     * Receives message 0 from the thumbnail listener; at most one is queued, because the listener
     * removes a pending message before sending a new one.
     */
    Handler animHandler;
    /**
     * Request key of the bitmap waiting in coverBitmap; animHandler reads it and then clears it.
     */
    private String pendingCoverUrl = null;
    /**
     * Key of the cover whose theme was last applied; setCoverThumb skips a reload of the same URL,
     * and animHandler skips re-theming for it.
     */
    private String lastCoverUrl = null;
    protected PlayerVolumeControlView volumeControlView;

    /**
     * Starts true, so enableView does nothing until a service connects or a track is restored.
     */
    private boolean noMusic = true;
    private boolean eqPanelVisible = false;
    /**
     * Track id recorded when a cover load starts; the thumbnail listener returns it as its request
     * key.
     */
    private String coverUdn;
    /**
     * Bitmap handed from onThumbnailReady to animHandler; null there means there is no cover, and
     * the shadow is hidden.
     */
    private Bitmap coverBitmap = null;
    /**
     * null until the first non-DRAGGING state arrives, so updateMainLayout runs once per
     * real state change.
     */
    private SlidingUpPanelLayout.PanelState currentPanelState = null;
    BroadcastReceiver wearableReceiver;

    private SlidingUpPanelLayout.PanelSlideListener panelSlideListener;
    private BroadcastReceiver drawerClosedReceiver;
    private Handler hiddenPanelHandler;
    private boolean previousDarkTheme;
    /**
     * Only ever set from a non-null slidingPanel, so code that checks this flag before calling
     * slidingPanel.getAnchorPoint() never reaches a missing panel.
     */
    private boolean hasAnchorPoint = false;
    /**
     * Tracks whether drawerClosedReceiver is registered, so unregisterDrawerListener only
     * unregisters it once.
     */
    boolean drawerListenerRegistered = false;
    private View.OnClickListener volumeClickListener;
    private View.OnClickListener nextPrevClickListener;
    private ThumbnailLoader.ThumbnailListener coverImageListener;

    /**
     * The anonymous listeners, receivers and handlers are assigned first because initViews, called
     * below, already uses them: bindButtonListeners needs the click listeners, and
     * setNoMusic(true) reaches resetPlayerState, which installs coverImageListener.
     */
    protected BasePlayerView(Context context, View rootView) {
        // Listener for the home panel (home_view_layout). It switches the volume icon, restores
        // the player view, sets the drag handle of the main panel and turns ANCHORED into a
        // settled home panel state.
        this.panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                View playerView = BasePlayerView.this.getView().findViewById(R.id.player_center_panel);
                // Leaving COLLAPSED shows the close icon, hides the queue and clears the drag
                // view, so the main panel cannot be dragged while the home panel is open.
                if(previousState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    BasePlayerView.this.volumeButton.setImageResource(R.drawable.music_player_group_volume_ic_close);
                    BasePlayerView.this.showQueuePanel();
                    if(BasePlayerView.this.slidingPanel != null) {
                        BasePlayerView.this.slidingPanel.setDragView((View)null);
                    }
                } else if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    // Entering COLLAPSED makes the center panel the drag handle only in portrait
                    // (orientation 1, Configuration.ORIENTATION_PORTRAIT), only for a
                    // play-controllable mode, and only while the queue is not on screen.
                    BasePlayerView.this.volumeButton.setImageResource(R.drawable.music_player_group_volume_ic_open);
                    if(BasePlayerView.this.slidingPanel != null) {
                        if(BasePlayerView.this.context.getResources().getConfiguration().orientation == 1) {
                            SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
                            if(speaker != null) {
                                if(speaker.getModeType().isPlayControlable()) {
                                    if(BasePlayerView.this.queueView == null || BasePlayerView.this.queueView.getVisibility() != View.VISIBLE) {
                                        BasePlayerView.this.slidingPanel.setDragView(R.id.player_center_panel);
                                    }
                                } else {
                                    BasePlayerView.this.slidingPanel.setDragView((View)null);
                                }
                            }
                        } else {
                            BasePlayerView.this.slidingPanel.setDragView((View)null);
                        }
                    }

                    // Clears any click listener on the center panel; taps there go to the
                    // GestureTouchListener installed by setPrevNextListener.
                    if(playerView != null) {
                        playerView.setOnClickListener((View.OnClickListener)null);
                    }
                }

                // ANCHORED is resolved from the previous state: from COLLAPSED the panel goes to
                // EXPANDED, from EXPANDED or any other state it goes to COLLAPSED. The call
                // targets the same panel whose event is being handled.
                if(newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    if(previousState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        BasePlayerView.this.homeSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else if(previousState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        BasePlayerView.this.homeSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else {
                        BasePlayerView.this.homeSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                }

            }
        };
        // Handles "wearable_action" broadcasts; the "type" extra selects a time request, a switch
        // of speaker by MAC address, or playing a queue index.
        this.wearableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction() != null && intent.getAction().equals("wearable_action")) {
                    Logger.debug(BasePlayerView.this.logTag, "action received." + intent.getStringExtra("type"));
                    String type = intent.getStringExtra("type");
                    if(type.equals("current_play_time")) {
                        if(BasePlayerView.this.messageSender != null) {
                            BasePlayerView.this.messageSender.requestCurrentTime();
                        }
                    } else if(type.equals("selectedSpeaker")) {
                        // Requests the current time before switching, then makes the speaker found
                        // by its MAC address the connected one.
                        if(BasePlayerView.this.messageSender != null) {
                            BasePlayerView.this.messageSender.requestCurrentTime();
                        }

                        String macAddr = intent.getStringExtra("macAddress");
                        SpeakerInfo speaker = SpeakerList.getInstance().getSpeakerByMac(macAddr);
                        SpeakerList.getInstance().setConnectedSpeaker(speaker);
                    } else if(type.equals("playIndex")) {
                        // Looks up the active player and calls that player type's own
                        // play-by-index method; a player of a type not listed here ignores the
                        // index. A missing index extra defaults to 0.
                        int index = intent.getIntExtra("playIndex", 0);
                        PlayerView player = PlayerManager.getInstance().getPlayer();
                        if(player instanceof DeezerPlayerView) {
                            ((DeezerPlayerView)player).playPlaylistTrack(index);
                        } else if(player instanceof RhapsodyPlayerView) {
                            ((RhapsodyPlayerView)player).playTrackAt(index);
                        } else if(player instanceof BugsPlayerView) {
                            ((BugsPlayerView)player).playTrackAt(index);
                        } else if(player instanceof AmazonPrimePlayerView) {
                            ((AmazonPrimePlayerView)player).playPlaylistTrack(index);
                        } else if(player instanceof QobuzPlayerView) {
                            ((QobuzPlayerView)player).playTrackAt(index);
                        } else if(player instanceof TidalPlayerView) {
                            ((TidalPlayerView)player).playTrack(index);
                        } else if(player instanceof SevenDigitalPlayerView) {
                            ((SevenDigitalPlayerView)player).playTrackAt(index);
                        } else if(player instanceof com.samsung.roomspeaker.player.view.PlayerView) {
                            ((com.samsung.roomspeaker.player.view.PlayerView)player).setQueuePosition(index);
                        } else if(player instanceof MelonPlayerView) {
                            ((MelonPlayerView)player).playTrackAt(index);
                        } else if(player instanceof AnghamiPlayerView) {
                            ((AnghamiPlayerView)player).playItem(index);
                        } else if(player instanceof MurfiePlayerView) {
                            ((MurfiePlayerView)player).playTrackAt(index);
                        } else if(player instanceof AmazonPlayerViewController) {
                            ((AmazonPlayerViewController)player).playTrackAt(index);
                        } else if(player instanceof JukePlayerView) {
                            ((JukePlayerView)player).playTrack(index);
                        }
                    }
                }

            }
        };
        // Posted 100 ms after the main panel reaches HIDDEN while there is playable content; it
        // brings the panel back as COLLAPSED in portrait or EXPANDED otherwise. The context check
        // turns it into a no-op after hideSelf.
        this.hiddenPanelHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(BasePlayerView.this.context != null) {
                    if(BasePlayerView.this.context.getResources().getConfiguration().orientation == 1) {
                        Logger.debug(BasePlayerView.this.logTag, "have nowplaying : run COLLAPSED");
                        BasePlayerView.this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else {
                        Logger.debug(BasePlayerView.this.logTag, "have nowplaying : run EXPANDED");
                        BasePlayerView.this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }

            }
        };
        // Attached to the play/pause toggle. isChecked already reflects the state after the click,
        // so checked means the user asked to play.
        this.volumeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((ToggleButton)view).isChecked();
                // The toast is shown, but the click is still processed after it.
                if(BasePlayerView.this.isNoMusic()) {
                    BasePlayerView.this.showShortToast(R.string.queue_empty_songs);
                }

                // With no service session the toggle is flipped back, so the UI does not show a
                // state that was never sent.
                if(BasePlayerView.this.messageSender == null) {
                    BasePlayerView.this.playPauseToggle.setChecked(!checked);
                } else if(checked && BasePlayerView.this.getSourceType() != null && BasePlayerView.this.getSourceType() == MusicSourceType.PHONE) {
                    if(BasePlayerView.this.getCurrentSpeaker() != null) {
                        if(BasePlayerView.this.currentTrack == null) {
                            Logger.error("DMSTest", "currentPlayingTrack = null");
                        } else if(MultiRoomUtil.getPlaybackState().isDmsStarted() && BasePlayerView.this.getCurrentSpeaker().checkAvailable(BasePlayerView.this.context, BasePlayerView.this.currentTrack.udn)) {
                            Logger.debug("DMSTest", "DMS ready. play song");
                            if(BasePlayerView.this.getCurrentSpeaker().getModeType().isWifiMode()) {
                                BasePlayerView.this.sendPlayCommand(true);
                            } else {
                                RemoteCommands.sendFormattedCommand(BasePlayerView.this.getCurrentSpeaker().getIpAddress(), "UIC?cmd=<name>ScrollPlay</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"dec\" name=\"playIndex\" val=\"%s\"/>", new Object[]{BasePlayerView.this.getCurrentSpeaker().getNowPlaying().getServiceName(), Integer.valueOf(BasePlayerView.this.getCurrentSpeaker().getNowPlaying().getSongItem().getPlayIndex())});
                            }
                        } else {
                            // Not ready: one 5-second wait starts (a pending one is not
                            // restarted), waitingForDms is set and the toggle is locked. A later
                            // CHANGE_AVAILABLE_DMSLIST that lists the track ends the wait and
                            // plays; otherwise dmsTimeoutHandler unlocks the toggle and shows an
                            // error toast.
                            Logger.debug("DMSTest", "DMS is not ready. wait new dms list");
                            if(!BasePlayerView.this.dmsTimeoutHandler.hasMessages(2)) {
                                Logger.debug("DMSTest", "Timeout start.");
                                BasePlayerView.this.dmsTimeoutHandler.sendEmptyMessageDelayed(2, 5000L);
                            }

                            BasePlayerView.this.waitingForDms = true;
                            BasePlayerView.this.disableView(BasePlayerView.this.getPlayPauseToggle());
                            BasePlayerView.this.setEnabled(false);
                        }
                    }
                } else {
                    // Pause, or play for any source other than PHONE.
                    BasePlayerView.this.sendPlayCommand(checked);
                }

            }
        };
        // Next and previous clicks go straight to the subclass through onViewClicked, the same
        // path the swipe gestures use.
        this.nextPrevClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BasePlayerView.this.onViewClicked(view, view.getId());
            }
        };
        // Cover load flow: onLoadStarted stores the id, getRequestKey returns it, and
        // onThumbnailReady hands the bitmap and its darkness to animHandler.
        this.coverImageListener = new ThumbnailLoader.ThumbnailListener() {
            @Override
            public void onThumbnailReady(Bitmap b, boolean isDark) {
                Logger.debug(BasePlayerView.this.logTag, "onCoverImageLoad() is called." + this.getRequestKey());
                Logger.debug(BasePlayerView.this.logTag, "isDark = " + isDark);
                // The bitmap is kept in fields rather than in the message, so animHandler always
                // reads whatever arrived last.
                BasePlayerView.this.coverBitmap = b;
                BasePlayerView.this.pendingCoverUrl = this.getRequestKey();
                BasePlayerView.this.previousDarkTheme = BasePlayerView.this.darkTheme;
                BasePlayerView.this.darkTheme = isDark;
                // Replacing a queued message keeps only one apply pending; when two covers arrive
                // back to back, only the second is applied.
                if(BasePlayerView.this.animHandler.hasMessages(0)) {
                    BasePlayerView.this.animHandler.removeMessages(0);
                }

                BasePlayerView.this.animHandler.sendEmptyMessage(0);
            }

            @Override
            public void onLoadStarted(String trackId) {
                BasePlayerView.this.coverUdn = trackId;
            }

            @Override
            public String getRequestKey() {
                return BasePlayerView.this.coverUdn;
            }
        };
        // Applies the cover delivered by the thumbnail listener on the handler's thread. When the
        // main panel is HIDDEN, it also brings the player back once the activity has playable
        // content.
        this.animHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Logger.debug(BasePlayerView.this.logTag, "animhandleMessage() is called.");
                if(BasePlayerView.this.context == null) {
                    Logger.error(BasePlayerView.this.logTag, "Activity already destroyed");
                } else {
                    if(BasePlayerView.this.coverBitmap != null) {
                        BasePlayerView.this.albumShadow.setVisibility(View.VISIBLE);
                        // Re-themes only for a new key; a repeated delivery of the same cover
                        // leaves the views unchanged.
                        if(BasePlayerView.this.lastCoverUrl == null || !BasePlayerView.this.lastCoverUrl.equals(BasePlayerView.this.pendingCoverUrl)) {
                            Logger.debug(BasePlayerView.this.logTag, "draw shadow");
                            BasePlayerView.this.setThumbShadow(BasePlayerView.this.coverBitmap);
                            BasePlayerView.this.lastCoverUrl = BasePlayerView.this.pendingCoverUrl;
                        }
                    } else {
                        // A null bitmap means there is no cover: the shadow is hidden, and
                        // lastCoverUrl is reset so the next real cover is applied.
                        Logger.debug(BasePlayerView.this.logTag, "No Music");
                        BasePlayerView.this.albumShadow.setVisibility(View.GONE);
                        BasePlayerView.this.lastCoverUrl = null;
                    }

                    // Only acts when the main panel is HIDDEN and the activity reports playable
                    // content; the target is COLLAPSED in portrait and EXPANDED in landscape.
                    if(BasePlayerView.this.slidingPanel != null && BasePlayerView.this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                        Logger.debug(BasePlayerView.this.logTag, "MiniPlayer Animation Run : " + ((MainActivity)BasePlayerView.this.context).hasPlayableContent());
                        if(((MainActivity)BasePlayerView.this.context).hasPlayableContent()) {
                            int orientation = BasePlayerView.this.context.getResources().getConfiguration().orientation;
                            if(BasePlayerView.this.isDrawerClosed()) {
                                if(orientation == 1) {
                                    BasePlayerView.this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                } else {
                                    BasePlayerView.this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                                }

                                // The state is applied now, so any state kept for a drawer close
                                // is dropped.
                                BasePlayerView.this.reservedPanelState = null;
                            } else {
                                // The drawer is open: remember the state and apply it once the drawer closes.
                                if(orientation == 1) {
                                    BasePlayerView.this.reservedPanelState = SlidingUpPanelLayout.PanelState.COLLAPSED;
                                } else {
                                    BasePlayerView.this.reservedPanelState = SlidingUpPanelLayout.PanelState.EXPANDED;
                                }

                                BasePlayerView.this.registerDrawerListener();
                            }
                        }
                    }

                    // One-shot: a later message without a fresh delivery finds a null bitmap.
                    BasePlayerView.this.coverBitmap = null;
                    BasePlayerView.this.pendingCoverUrl = null;
                }
            }
        };
        // Applies reservedPanelState when the app broadcasts DRAWER_CLOSED, then unregisters
        // itself; it is registered only while a state is waiting.
        this.drawerClosedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null && intent.getAction() != null && intent.getAction().equals("DRAWER_CLOSED") && BasePlayerView.this.slidingPanel != null && BasePlayerView.this.reservedPanelState != null) {
                    Logger.debug(BasePlayerView.this.logTag, "set ReservePanelState");
                    BasePlayerView.this.slidingPanel.setPanelState(BasePlayerView.this.reservedPanelState);
                    BasePlayerView.this.unregisterDrawerListener();
                }

            }
        };
        this.drawerListenerRegistered = false;
        this.context = context;
        this.rootView = rootView;
        this.playerCallbacks = Collections.synchronizedList(new ArrayList<PlayerCallback>());
        // The system inflater, used by inflateSecondaryView and inflateQueueView.
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.queueLayout = (LinearLayout)this.getView().findViewById(R.id.queue_layout);
        // Abstract methods reached from initViews (setupLayoutSpecific, createMiniPlayView,
        // getSourceName and others) run before the subclass's own field initializers, so they
        // cannot rely on subclass fields.
        this.initViews();
        // The service handler is created here and is only handed to PlayerManager later, by
        // startPlayer.
        this.createServiceHandler();
        // Drop receivers left registered by a previous player instance.
        if(receivers.size() > 0) {
            Logger.debug(this.logTag, "receivers.size() = " + receivers.size());

            // Unregister failures, such as a receiver that is already gone, are caught so
            // construction continues.
            for(int i = 0; i < receivers.size(); ++i) {
                BroadcastReceiver receiver = receivers.get(i);
                if(receiver != null) {
                    try {
                        context.unregisterReceiver(receiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                receivers.remove(receiver);
            }
        }

        // registerAppReceiver chooses the not-exported flag on newer platforms; the receiver is
        // then recorded in the static list so the next instance can clean it up.
        registerAppReceiver(context, this.wearableReceiver, new IntentFilter("wearable_action"));
        receivers.add(this.wearableReceiver);
        // A new player never starts ANCHORED on the main panel; it is pulled back to COLLAPSED.
        if(this.slidingPanel != null && this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

    }

    /**
     * Attaches listener to panel after detaching the earlier listeners recorded in panelListeners.
     * Each list is copied before the loop because panelListeners changes inside it.
     */
    private void attachPanelListener(SlidingUpPanelLayout panel, SlidingUpPanelLayout.PanelSlideListener listener) {
        List<SlidingUpPanelLayout.PanelSlideListener> panelSlideListeners;
        Iterator<SlidingUpPanelLayout.PanelSlideListener> iterator;
        SlidingUpPanelLayout.PanelSlideListener panelSlideListener;
        // Main panel: only listeners that are BasePlayerView instances are removed, which are
        // earlier players that registered themselves.
        if(panel == this.slidingPanel) {
            panelSlideListeners = new ArrayList<>();
            panelSlideListeners.addAll(panelListeners);
            iterator = panelSlideListeners.iterator();

            while(iterator.hasNext()) {
                panelSlideListener = iterator.next();
                if(panelSlideListener instanceof BasePlayerView) {
                    panel.removePanelSlideListener(panelSlideListener);
                    panelListeners.remove(panelSlideListener);
                }
            }
        } else if(panel == this.homeSlidingPanel) {
            // Home panel: every recorded listener is removed from it, but BasePlayerView entries
            // stay in the static list because they are still attached to the main panel.
            panelSlideListeners = new ArrayList<>();
            panelSlideListeners.addAll(panelListeners);
            iterator = panelSlideListeners.iterator();

            while(iterator.hasNext()) {
                panelSlideListener = iterator.next();
                panel.removePanelSlideListener(panelSlideListener);
                if(!(panelSlideListener instanceof BasePlayerView)) {
                    panelListeners.remove(panelSlideListener);
                }
            }
        }

        panel.addPanelSlideListener(listener);
        panelListeners.add(listener);
    }

    /**
     * Finds every widget, builds the timeout and DMS handlers, and sets the starting geometry,
     * layout and no-music state. The order matters because later steps read views found by earlier
     * ones.
     */
    @SuppressLint({"HandlerLeak"})
    protected void initViews() {
        Logger.debug(this.logTag, "  create" + this.toString());
        this.mainLayout = this.getView().findViewById(R.id.player_main_layout);
        // Fires when no reply cleared the wait started by hide(): the toggle is unchecked, and the
        // subclass receives event 20048 with a null bundle. The context check keeps it silent
        // after hideSelf.
        this.timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if(BasePlayerView.this.context != null) {
                    BasePlayerView.this.getPlayPauseToggle().setChecked(false);
                    BasePlayerView.this.onPlayerEvent(20048, (Bundle)null);
                }

            }
        };
        this.draggableControls = this.getView().findViewById(R.id.player_draggable_controls);
        this.contentsLayout = this.getView().findViewById(R.id.contents_layout);
        this.titlePanel = (LinearLayout)this.getView().findViewById(R.id.rl_player_title_panel);
        this.sourceTitleView = (TextView)this.getView().findViewById(R.id.player_source_title);
        this.songNameView = (TextView)this.getView().findViewById(R.id.player_song_name);
        this.artistView = (TextView)this.getView().findViewById(R.id.player_song_artist);
        this.progressTimer = new PlayTimer(this);
        this.coverImage = (InternetImageView)this.getView().findViewById(R.id.player_album_art);
        this.albumArtAlpha = this.getView().findViewById(R.id.album_art_alpha);
        this.miniDivider = this.getView().findViewById(R.id.miniPlayer_divider);
        this.miniPlayerShadow = (RelativeLayout)this.getView().findViewById(R.id.mini_player_shadow);
        this.volumeControlView = (PlayerVolumeControlView)this.getView().findViewById(R.id.player_volume_controls);
        this.volumeViewArea = (RelativeLayout)this.getView().findViewById(R.id.volume_view_area);
        // These views and both sliding panels belong to the activity layout, not to rootView, so
        // they are looked up through MainActivity.
        this.volumeSingleArea = (RelativeLayout)((MainActivity)this.context).findViewById(R.id.volume_single_area);
        this.volumeGroupArea = (RelativeLayout)((MainActivity)this.context).findViewById(R.id.volume_group_area);
        this.slidingPanel = (SlidingUpPanelLayout)((MainActivity)this.context).findViewById(R.id.home_layout);
        this.panelHeight = WidgetSizeHelper.getContentAreaHeight(this.context);
        // With a sliding panel, the mini player is created, added to mini_player_view and
        // registered with the activity for player events, and the geometry follows the panel's
        // current state.
        if(this.slidingPanel != null) {
            this.hasAnchorPoint = this.slidingPanel.getAnchorPoint() != -1.0F;
            this.attachPanelListener(this.slidingPanel, this);
            this.miniPlayer = new MiniPlayerView(this.context, this.slidingPanel);
            ((RelativeLayout)this.getView().findViewById(R.id.mini_player_view)).addView(this.miniPlayer);
            this.miniPlayerView = (RelativeLayout)this.getView().findViewById(R.id.mini_player_view);
            ((MainActivity)this.context).forwardPlayerEvent(this.miniPlayer);
            this.updateMiniPlayerLayout();
        } else {
            // Without a sliding panel, the player is laid out once as fully expanded: forced
            // content height, title at panelHeight, no veil and the volume area at its top offset.
            this.updateContentHeight(0.0F, 0, true);
            this.updateTitleTop(this.panelHeight, true);
            this.albumArtAlpha.setAlpha(0.0F);
            this.updateVolumeViewTop(1.0F, this.panelHeight, true);
        }

        this.homeSlidingPanel = (SlidingUpPanelLayout)((MainActivity)this.context).findViewById(R.id.home_view_layout);
        if(this.homeSlidingPanel != null) {
            this.attachPanelListener(this.homeSlidingPanel, this.panelSlideListener);
        }

        this.albumShadow = this.getView().findViewById(R.id.album_art_shadow);
        this.albumShadowBody = this.getView().findViewById(R.id.album_art_shadow_body);
        this.progressBar = (NewMusicProgressBar)this.getView().findViewById(R.id.player_progress_bar);
        this.progressControllerView = this.getView().findViewById(R.id.rl_music_progress_controller);
        this.playPauseToggle = (PlayPauseToggle)this.getView().findViewById(R.id.player_play_pause);
        this.nextButton = (ToggleButton)this.getView().findViewById(R.id.player_next);
        this.prevButton = (ToggleButton)this.getView().findViewById(R.id.player_prev);
        this.disableView(this.nextButton);
        this.disableView(this.prevButton);
        this.shuffleButton = this.getView().findViewById(R.id.player_shuffle_btn);
        this.repeatButton = this.getView().findViewById(R.id.player_repeat_btn);
        this.thumbButtonPanel = this.getView().findViewById(R.id.rl_thumb_btn_panel);
        this.dislikeButton = this.getView().findViewById(R.id.dislike_btn);
        this.likeButton = this.getView().findViewById(R.id.like_btn);
        this.timeSpentView = (TextView)this.getView().findViewById(R.id.player_time_spent);
        this.timeLengthView = (TextView)this.getView().findViewById(R.id.player_time_length);
        // Looked up inside volumeControlView, so that view must be found before this line.
        this.volumeProgressBar = (PlayerVolumeProgressBar)this.volumeControlView.findViewById(R.id.volume_progress_bar);
        this.volumeButton = (ImageView)this.getView().findViewById(R.id.player_volume_button);
        this.volumeSpeakerNameView = (TextView)this.getView().findViewById(R.id.volume_control_speaker_name);
        // Needs volumeButton and volumeSpeakerNameView from the lines above, because
        // setVolumeControllerVisible touches both.
        this.initSpeakerData();
        this.optionButton = (ImageView)this.getView().findViewById(R.id.player_option_btn);
        this.upsideShadow = this.getView().findViewById(R.id.player_upside_shadow);
        this.upsideShadowBody = this.getView().findViewById(R.id.player_upside_shadow_body);
        this.speakerNameView = (TextView)this.getView().findViewById(R.id.player_speaker_name);
        this.closeButton = (ImageView)this.getView().findViewById(R.id.player_close_btn);
        this.queueButton = (ImageView)this.getView().findViewById(R.id.player_queue_btn);
        // Expanded in portrait shows the speaker name, close button and top shadow; landscape
        // hides them. Other states keep the layout defaults until onPanelStateChanged runs.
        if(this.slidingPanel != null && this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if(this.context.getResources().getConfiguration().orientation == 1) {
                this.speakerNameView.setVisibility(View.VISIBLE);
                this.closeButton.setVisibility(View.VISIBLE);
                this.upsideShadow.setVisibility(View.VISIBLE);
            } else {
                this.speakerNameView.setVisibility(View.GONE);
                this.closeButton.setVisibility(View.GONE);
                this.upsideShadow.setVisibility(View.GONE);
            }
        }

        this.playPausePrevNextProgressBar = this.getView().findViewById(R.id.player_play_pause_next_prev_progress_bar);
        // Subclass layout setup runs before createMiniPlayView and updateEqPanelVisibility; the
        // latter reads secondaryView, so secondaryView must be set by then.
        this.setupLayoutSpecific();
        this.miniPlayView = this.createMiniPlayView();
        this.updateEqPanelVisibility();
        // Listeners are bound after every view has been looked up, so the null checks in
        // bindButtonListeners only skip views that the layout lacks.
        this.bindButtonListeners();
        if(FeatureFlags.isEnabled()) {
            this.applyOrientationLayout(this.context.getResources().getConfiguration().orientation);
        }

        // Starts in the no-music state, which disables the controls and, when there is a sliding
        // panel, runs resetPlayerState.
        this.setNoMusic(true);
        this.refreshSourceTitle();
        // When the 5-second DMS wait expires, this handler calls setEnabled(true) first,
        // re-enables and unchecks the toggle, shows a toast naming the source and stops waiting.
        this.dmsTimeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 2:
                        Logger.error("DMSTest", "DMS_WAIT_TIME_OUT_MSG is occured.");
                        BasePlayerView.this.setEnabled(true);
                        BasePlayerView.this.enableView(BasePlayerView.this.getPlayPauseToggle());
                        BasePlayerView.this.playPauseToggle.setChecked(false);
                        if(BasePlayerView.this.context != null && BasePlayerView.this.context instanceof Activity) {
                            String deviceName = BasePlayerView.this.getSourceName();
                            new CustomizedToast(BasePlayerView.this.context, String.format(BasePlayerView.this.context.getString(R.string.device_recently_cannot_found_network), new Object[]{deviceName}) + "\n" + BasePlayerView.this.context.getString(R.string.not_connected_error_msg), 1).show();
                        }

                        BasePlayerView.this.waitingForDms = false;
                        break;
                    default:
                        break;
                }
            }
        };
        this.dmsTimeoutHandler.removeCallbacksAndMessages((Object)null);
    }

    /**
     * Installs swipe handling on the activity's center panel. Swipes act as next or previous only
     * while the panel is collapsed; any other gesture closes the group volume panel or opens the
     * player.
     */
    public void setPrevNextListener() {
        Logger.debug(this.logTag, "setPrevNextListener() is called.");
        View touchView = ((MainActivity)this.context).findViewById(R.id.player_center_panel);
        if(touchView != null) {
            touchView.setOnTouchListener(new GestureTouchListener((MainActivity)this.context) {
                @Override
                public void onSwipeLeft() {
                    if(BasePlayerView.this.slidingPanel != null && BasePlayerView.this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED && BasePlayerView.this.nextButton != null) {
                        Logger.debug(BasePlayerView.this.logTag, "onRightToLeft: next");
                        BasePlayerView.this.onViewClicked(BasePlayerView.this.nextButton, BasePlayerView.this.nextButton.getId());
                    }

                }

                @Override
                public void onSwipeRight() {
                    if(BasePlayerView.this.slidingPanel != null && BasePlayerView.this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED && BasePlayerView.this.prevButton != null) {
                        Logger.debug(BasePlayerView.this.logTag, "onLeftToRight : prev");
                        BasePlayerView.this.onViewClicked(BasePlayerView.this.prevButton, BasePlayerView.this.prevButton.getId());
                    }

                }

                // A tap or unmatched gesture first closes an open group volume panel; only when
                // that panel is not expanded does it expand the player.
                @Override
                public void onGestureUnmatched() {
                    if(BasePlayerView.this.homeSlidingPanel != null && BasePlayerView.this.homeSlidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        ((MainActivity)BasePlayerView.this.context).closeGroupVolume();
                    } else if(BasePlayerView.this.slidingPanel != null && BasePlayerView.this.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                        Logger.debug(BasePlayerView.this.logTag, "onClick");
                        BasePlayerView.this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }

                }
            });
        }

    }

    /**
     * Moves each overlay with the slide. panelBottom is the slide in pixels: offset 0.5 with a
     * panelHeight of 1600 gives 800, which each update method maps to its own margin.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        int panelBottom = (int) (slideOffset * this.panelHeight);
        // Refreshed on every slide, so the geometry helpers use the panel's current anchor
        // setting.
        if(this.slidingPanel != null) {
            this.hasAnchorPoint = this.slidingPanel.getAnchorPoint() != -1.0F;
        }

        this.updateVolumeViewTop(slideOffset, panelBottom, false);
        this.updateMiniPlayerTop(slideOffset, panelBottom);
        this.updateShadowTop(slideOffset, panelBottom);
        this.updateTitleTop(panelBottom, false);
        this.updateContentHeight(slideOffset, panelBottom, false);
    }

    /**
     * Resets the expanded-only chrome, then shows the pieces for the new state. HIDDEN either
     * resets the player or schedules the panel's return, and the main layout is resized once per
     * settled state.
     */
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        Logger.debug(this.logTag, "NewBase:onPanelStateChanged() called.");
        Logger.debug(this.logTag, "resizeViewSize() : previousPanelState = " + previousState + " , currentPanelState = " + newState);
        // Defaults for every state: the mini player is shown, and the speaker name, close button
        // and top shadow are hidden; EXPANDED turns them back on.
        if(this.miniPlayerView != null) {
            this.miniPlayerView.setVisibility(View.VISIBLE);
        }

        if(this.speakerNameView != null) {
            this.speakerNameView.setVisibility(View.GONE);
        }

        if(this.closeButton != null) {
            this.closeButton.setVisibility(View.GONE);
        }

        if(this.upsideShadow != null) {
            this.upsideShadow.setVisibility(View.GONE);
        }

        // The inline loading bar only shows while a command timeout is pending and the panel is
        // expanded.
        if(this.isTimeoutPending()) {
            this.playPausePrevNextProgressBar.setVisibility(View.GONE);
        }

        // Collapsed: no shadow, a divider only with the light theme, and for play-controllable
        // modes the mini play button and the swipe gestures are enabled.
        if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            if(this.miniPlayerShadow != null) {
                this.miniPlayerShadow.setVisibility(View.GONE);
            }

            if(this.miniDivider != null) {
                if(!this.darkTheme) {
                    this.miniDivider.setVisibility(View.VISIBLE);
                } else {
                    this.miniDivider.setVisibility(View.GONE);
                }
            }

            SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            if(connectedSpeaker != null && connectedSpeaker.getModeType().isPlayControlable()) {
                this.getView().findViewById(R.id.mini_play).setVisibility(View.VISIBLE);
                this.setPrevNextListener();
            }

            this.updateMiniPlayerLayout();
        } else if(newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if(this.context.getResources().getConfiguration().orientation == 1) {
                this.speakerNameView.setVisibility(View.VISIBLE);
                this.closeButton.setVisibility(View.VISIBLE);
                this.upsideShadow.setVisibility(View.VISIBLE);
            } else {
                this.speakerNameView.setVisibility(View.GONE);
                this.closeButton.setVisibility(View.GONE);
                this.upsideShadow.setVisibility(View.GONE);
            }

            if(this.miniPlayerView != null) {
                this.miniPlayerView.setVisibility(View.GONE);
            }

            if(this.miniPlayerShadow != null) {
                this.miniPlayerShadow.setVisibility(View.GONE);
            }

            if(this.miniDivider != null) {
                this.miniDivider.setVisibility(View.GONE);
            }

            if(this.isTimeoutPending()) {
                this.playPausePrevNextProgressBar.setVisibility(View.VISIBLE);
            }

            // Redraws progress from the cache, because ticks are not drawn while the panel is not
            // expanded.
            this.updateProgress(this.lastProgress, this.lastTotalTime);
            this.updateMiniPlayerLayout();
        } else if(newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            // Anchored shows the mini-player shadow, using the drawable that matches the theme.
            if(this.miniPlayerShadow != null) {
                this.miniPlayerShadow.setVisibility(View.VISIBLE);
                if(this.darkTheme) {
                    this.miniPlayerShadow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.mini_player_bg_dark_shadow));
                } else {
                    this.miniPlayerShadow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.mini_player_bg_white_shadow));
                }
            }
        } else if(newState == SlidingUpPanelLayout.PanelState.HIDDEN && newState != previousState) {
            // On reaching HIDDEN: with no playable content the player is reset; otherwise
            // hiddenPanelHandler brings the panel back after 100 ms.
            Logger.debug(this.logTag, "PanelState.HIDDEN Completed.");
            if(newState != previousState) {
                if(!((MainActivity)this.context).hasPlayableContent()) {
                    this.resetPlayerState();
                } else {
                    this.hiddenPanelHandler.sendEmptyMessageDelayed(0, 100L);
                }
            }
        }

        // updateMainLayout receives the connected speaker and whether the activity has playable
        // content.
        if(newState != SlidingUpPanelLayout.PanelState.DRAGGING) {
            if(this.currentPanelState == null) {
                this.currentPanelState = newState;
                Logger.debug(this.logTag, "Init resizeViewSize() : currentPanelState = " + this.currentPanelState);
                WidgetSizeHelper.updateMainLayout((Activity)this.context, SpeakerList.getInstance().getConnectedSpeaker(), ((MainActivity)this.context).hasPlayableContent());
            } else if(this.currentPanelState != newState) {
                Logger.debug(this.logTag, "resizeViewSize() : previousPanelState = " + this.currentPanelState + " , currentPanelState = " + newState);
                this.currentPanelState = newState;
                WidgetSizeHelper.updateMainLayout((Activity)this.context, SpeakerList.getInstance().getConnectedSpeaker(), ((MainActivity)this.context).hasPlayableContent());
            }
        }

    }

    /**
     * Puts the controls into the idle look: all disabled, toggle unchecked, default cover and no
     * shadow. It then sets the drag handle and the text according to the connected speaker's mode.
     */
    private void resetPlayerState() {
        this.disableView(this.getOptionButton());
        this.disableView(this.getPrevButton());
        this.getPlayPauseToggle().setChecked(false);
        this.disableView(this.getPlayPauseToggle());
        this.disableView(this.getNextButton());
        // Installs the cover listener if it is missing, so that later cover loads still theme the
        // player.
        if(this.coverImage.getImageLoadListener() == null) {
            this.coverImage.setImageLoadListener(this.coverImageListener);
        }

        this.coverImage.setImageResource(R.drawable.full_player_default_image);
        this.albumShadow.setVisibility(View.GONE);
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if(speaker != null) {
            // Modes that are not play-controllable hide mini play, replace the title and artist
            // with a mode label, and disable dragging.
            if(!speaker.getModeType().isPlayControlable()) {
                this.getView().findViewById(R.id.mini_play).setVisibility(View.GONE);
                this.sourceTitleView.setText("");
                this.updateSourceTitle(speaker);
                this.setArtist("");
                this.slidingPanel.setDragView((View)null);
            } else if(this.context.getResources().getConfiguration().orientation == 1) {
                // Controllable modes are dragged by the center panel, in portrait only.
                this.slidingPanel.setDragView(R.id.player_center_panel);
            } else {
                this.slidingPanel.setDragView((View)null);
            }
        }

    }

    /**
     * Maps the speaker's mode to a label, writes it to the song-name line and then lets
     * updatePanelForMode settle the panel. OPTICAL shows digital_in on a SOUND_BAR and optical on
     * other types; DEVICE shows the play state's name, or hides the line when there is none;
     * unlisted modes show the enum name.
     */
    private void updateSourceTitle(SpeakerInfo speaker) {
        String title = null;
        ModeType modeType = speaker.getModeType();
        SpeakerType speakerType = speaker.getSpeakerType();
        switch(modeType) {
            case BLUETOOTH:
                title = this.context.getResources().getString(R.string.bluetooth);
                break;
            case MSF:
            case DMR:
            case MIRACAST:
            case OCF:
                title = this.context.getResources().getString(R.string.smart_view);
                break;
            case ALEXA:
                title = this.context.getResources().getString(R.string.amazon_alexa);
                break;
            case SOUND_SHARE:
                title = this.context.getResources().getString(R.string.soundshare) + " (" + this.context.getResources().getString(R.string.bluetooth) + ")";
                break;
            case OPTICAL:
                if(speakerType == SpeakerType.SOUND_BAR) {
                    title = this.context.getResources().getString(R.string.digital_in);
                } else {
                    title = this.context.getResources().getString(R.string.optical);
                }
                break;
            case DEVICE:
                if(speaker.getPlayState() != null) {
                    title = speaker.getPlayState().getName();
                }
                break;
            default:
                title = speaker.getModeType().toString();
                break;
        }

        this.setSongName(title);
        this.updatePanelForMode();
    }

    /**
     * Reads the connected unit and sets the EQ flag and the volume controller from its shape. A
     * single speaker gets the single-speaker controller, with EQ following power for a SOUND_BAR
     * and shown for every type but LINK_MATE. An "aasync" group gets the group controller and EQ,
     * an "avsync" group gets the master's controller and no EQ, and a group with another tag keeps
     * its previous settings.
     */
    protected void initSpeakerData() {
        // The Throwable is logged to record the caller's stack.
        Logger.debug(this.logTag, "initSpeakerData() = " + new Throwable());
        this.speakerInfo = SpeakerList.getInstance().getConnectedUnit();
        if(this.speakerInfo != null) {
            SpeakerInfo master = this.speakerInfo.getMaster();
            if(master != null) {
                SpeakerType type = master.getSpeakerType();
                if(this.speakerInfo.getSpeakerCount() == 1) {
                    if(type == SpeakerType.SOUND_BAR) {
                        this.setEqPanelVisible(master.isPowerOn());
                    } else {
                        this.setEqPanelVisible(type != SpeakerType.LINK_MATE);
                    }

                    this.setVolumeControllerVisible(true, false);
                } else if("aasync".equals(master.getAsyncTag())) {
                    this.showVolumeController(false);
                    this.setEqPanelVisible(true);
                } else if("avsync".equals(master.getAsyncTag())) {
                    this.setVolumeControllerVisible(true, true);
                    this.setEqPanelVisible(false);
                }

            }
        } else {
            Logger.warn(this.getClass().getSimpleName(), "Unit is null !!");
        }
    }

    /**
     * Shows the option button unless getModeCode returns 0.
     */
    public void updateVolumeVisibility() {
        if(this.getModeCode() == 0) {
            this.getOptionButton().setVisibility(View.GONE);
        } else {
            this.getOptionButton().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Single-speaker form of setVolumeControllerVisible; it never uses av-sync.
     */
    private void showVolumeController(boolean isVisible) {
        Logger.debug(this.logTag, "showVolumeController() : isVisible = " + isVisible);
        this.setVolumeControllerVisible(isVisible, false);
    }

    /**
     * Points the controller at the group (more than one speaker and not av-sync) or at the master
     * speaker, then sizes it. The controller itself is always made visible; isVisible true hides
     * the volume button and the speaker name and gives the slider their width.
     */
    private void setVolumeControllerVisible(boolean isVisible, boolean isAvSync) {
        Logger.debug(this.logTag, "showVolumeController() : isVisible = " + isVisible + "isAvSync = " + isAvSync);
        if(this.volumeControlView != null) {
            this.volumeControlView.setVisibility(View.VISIBLE);
            this.speakerInfo = SpeakerList.getInstance().getConnectedUnit();
            if(this.speakerInfo != null) {
                SpeakerInfo speaker = this.speakerInfo.getMaster();
                if(speaker != null) {
                    if(this.speakerInfo.getSpeakerCount() > 1 && !isAvSync) {
                        this.volumeControlView.setSpeaker((SpeakerInfo)null);
                        this.volumeControlView.refreshGroupVolume();
                    } else {
                        this.volumeControlView.setSpeaker(speaker);
                        this.volumeControlView.refreshVolume();
                    }
                }
            }

            this.volumeControlView.setAvSync(isAvSync);
        }

        if(this.volumeButton != null) {
            this.volumeButton.setVisibility(isVisible?View.GONE:View.VISIBLE);
            if(this.volumeControlView != null && this.context != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.volumeControlView.getLayoutParams();
                Display display = ((MainActivity)this.context).getWindowManager().getDefaultDisplay();
                int controllerWidth;
                if(this.context.getResources().getConfiguration().orientation == 1) {
                    controllerWidth = display.getWidth();
                } else {
                    controllerWidth = WidgetSizeHelper.getTabletWidth(this.context);
                }

                // Example: portrait width 1080 px at 3x density with isVisible false gives 1080 -
                // 120 (40dp for the button) - 69 (23dp) = 891 px.
                controllerWidth -= isVisible?0:this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_40dp);
                params.width = controllerWidth - this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_23dp);
                this.volumeControlView.setLayoutParams(params);
            }
        }

        if(this.volumeSpeakerNameView != null) {
            this.volumeSpeakerNameView.setVisibility(isVisible?View.GONE:View.VISIBLE);
        }

    }

    /**
     * Pushes getSourceName into the title views.
     */
    protected void refreshSourceTitle() {
        this.setSourceTitle(this.getSourceName());
    }

    /**
     * The source title is only written when the current index is valid and the mode is Wi-Fi or
     * USB; the speaker name is refreshed whenever a speaker is connected.
     */
    protected void setSourceTitle(String sourceTitle) {
        if(this.getCurrentIndex() != -100500) {
            SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
            if(speaker != null && (speaker.getModeType().isWifiMode() || speaker.getModeType() == ModeType.USB)) {
                this.sourceTitleView.setText(sourceTitle);
            }
        }

        if(this.getCurrentSpeaker() != null) {
            this.speakerNameView.setText(SpeakerList.getDisplayName(this.getCurrentSpeaker()));
        }

    }

    /**
     * Returns the album-art URI of the connected speaker's UIC item whose object id equals the
     * current track's udn, or an empty string when none matches. It reads both the connected
     * speaker and currentTrack; getAllShareSourceIcon checks the track first.
     */
    protected String getSourceIconUdn() {
        String udn = "";
        Logger.debug(this.getClassTag(), "getSourceIconByUdn()");
        List<DmsItem> uicItems = SpeakerList.getInstance().getConnectedSpeaker().getUicItems();
        if(uicItems != null) {
            Iterator<DmsItem> iterator = uicItems.iterator();

            while(iterator.hasNext()) {
                DmsItem item = iterator.next();
                if(item.getObjectId().equals(this.currentTrack.udn)) {
                    udn = item.getAlbumArtUri();
                    Logger.debug(this.getClassTag(), "udn sourceIcon : " + udn);
                    break;
                }
            }
        }

        return udn;
    }

    /**
     * Null for any source but ALL_SHARE; for ALL_SHARE it returns the icon URI, or an empty string
     * when there is no current track.
     */
    protected String getAllShareSourceIcon() {
        String allShareIcon = null;
        if(this.getSourceType() == MusicSourceType.ALL_SHARE) {
            StringBuilder builder = new StringBuilder();
            if(this.currentTrack != null) {
                builder.append(this.getSourceIconUdn());
            }

            allShareIcon = builder.toString();
        }

        return allShareIcon;
    }

    /**
     * The toggle and the next and previous buttons get their own listeners; the other views route
     * through onClick on this object.
     */
    private void bindButtonListeners() {
        if(this.playPauseToggle != null) {
            this.playPauseToggle.setOnClickListener(this.volumeClickListener);
        }

        if(this.nextButton != null) {
            this.nextButton.setOnClickListener(this.nextPrevClickListener);
        }

        if(this.prevButton != null) {
            this.prevButton.setOnClickListener(this.nextPrevClickListener);
        }

        if(this.optionButton != null) {
            this.optionButton.setOnClickListener(this);
        }

        if(this.volumeButton != null) {
            this.volumeButton.setOnClickListener(this);
        }

        if(this.miniPlayView != null) {
            this.miniPlayView.setOnClickListener(this);
        }

        if(this.closeButton != null) {
            this.closeButton.setOnClickListener(this);
        }

        if(this.queueButton != null) {
            this.queueButton.setOnClickListener(this);
        }

    }

    /**
     * Swaps the player content for the queue list when music is loaded. Dragging is turned off
     * first so scrolling the queue does not move the panel; showQueuePanel or isLoading restores
     * it.
     */
    @Override
    public void showQueuePanelInternal() {
        if(!this.isNoMusic()) {
            if(this.slidingPanel != null) {
                this.slidingPanel.setDragView((View)null);
            }

            // onQueueHidden is a subclass hook, called here before the queue becomes visible.
            this.onQueueHidden();
            this.contentsLayout.setVisibility(View.GONE);
            this.titlePanel.setVisibility(View.GONE);
            this.queueView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the group volume when the speaker belongs to a unit, the speaker's own volume
     * otherwise, and 0 when no speaker is connected.
     */
    public float getCurrentVolume() {
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if(connectedSpeaker != null) {
            SpeakerGroup speakerGroup = SpeakerList.getInstance().getUnitBySpeaker(connectedSpeaker);
            if(speakerGroup != null) {
                return speakerGroup.getGroupVolume();
            }
            return connectedSpeaker.getVolume();
        }

        return 0.0F;
    }

    /**
     * Receives player-service messages once startPlayer has handed this handler to PlayerManager.
     * Connection and failure are handled here; other codes are split between the subclass and the
     * main handler.
     */
    @SuppressLint({"HandlerLeak"})
    private void createServiceHandler() {
        this.playerServiceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    // Connected (20022): creates the command sender, leaves the no-music state and
                    // sets up the player. setNoMusic(false) must come before the enableView calls,
                    // because enableView ignores calls while noMusic is true.
                    case 20022:
                        Logger.debug(BasePlayerView.this.logTag, "handleMessage: PlayerServiceMessages.PLAYER_SERVICE_CONNECTED:");
                        Logger.debug("PlayTest", "handleMessage: PlayerServiceMessages.PLAYER_SERVICE_CONNECTED:");
                        BasePlayerView.this.connectionRequested = false;
                        if(PlayerManager.getInstance().getUiHandler() != null) {
                            BasePlayerView.this.messageSender = new PlaybackCommands();
                            BasePlayerView.this.setNoMusic(false);
                            BasePlayerView.this.refreshSourceTitle();
                            Logger.debug("PlayTest", "servicePlayerConnected :" + BasePlayerView.this.playerUrl);
                            BasePlayerView.this.setupPlayerState();
                            BasePlayerView.this.notifyPendingListeners();
                            // The mute button stays disabled for the one MusicService source that
                            // is compared here by display name.
                            if(!MusicService.PANDORA.getDisplayName().equalsIgnoreCase(BasePlayerView.this.getSourceName())) {
                                BasePlayerView.this.enableView(BasePlayerView.this.volumeControlView.muteButton);
                            } else {
                                BasePlayerView.this.disableView(BasePlayerView.this.volumeControlView.muteButton);
                            }

                            // A track restored before the connection is replayed to the subclass
                            // and to the service, now that the sender exists.
                            if(BasePlayerView.this.restorePending) {
                                BasePlayerView.this.restorePending = false;
                                if(BasePlayerView.this.currentTrack != null) {
                                    BasePlayerView.this.onRestoreParcelable((Parcelable)BasePlayerView.this.currentTrack);
                                    BasePlayerView.this.messageSender.restoreData(BasePlayerView.this.currentTrack);
                                }
                            }
                        }
                        break;
                    // For code 20032, the sender is stopped for PHONE, ALL_SHARE and PLAY_LIST
                    // sources; with no registered player the message goes to handleServiceMessage
                    // only.
                    case 20032:
                        PlayerView player = PlayerManager.getInstance().getPlayer();
                        if(player != null) {
                            MusicSourceType source = player.getSourceType();
                            if(source == MusicSourceType.PHONE || source == MusicSourceType.ALL_SHARE || source == MusicSourceType.PLAY_LIST) {
                                BasePlayerView.this.stopMessageSender();
                            }
                        } else {
                            BasePlayerView.this.handleServiceMessage(msg);
                        }
                        break;
                    // For code 20033, the player enters the waiting state, then the message is
                    // passed on to the main handler.
                    case 20033:
                        BasePlayerView.this.hide();
                        BasePlayerView.this.forwardMessageToService(msg);
                        break;
                    // Cannot connect (20034): clears the request flag so a later startPlayer can
                    // try again, drops to no music and tells the user.
                    case 20034:
                        Logger.debug(BasePlayerView.this.logTag, "handleMessage: PlayerServiceMessages.PLAYER_SERVICE_CANT_CONNECT:");
                        Logger.debug("PlayTest", "handleMessage: PlayerServiceMessages.PLAYER_SERVICE_CANT_CONNECT:");
                        BasePlayerView.this.connectionRequested = false;
                        BasePlayerView.this.stopMessageSender();
                        BasePlayerView.this.showShortToast(R.string.cant_start_player);
                        break;
                    // Other codes go to the subclass first and are then copied to PlayerManager's
                    // main handler.
                    default:
                        BasePlayerView.this.handleServiceMessage(msg);
                        BasePlayerView.this.forwardMessageToService(msg);
                        break;
                }

            }
        };
    }

    /**
     * Waiting state after a command: arms the timeout (60 s, unless one is already pending),
     * disables the option button, marks the home widget as not playing and tells the mini player
     * it is loading.
     */
    @Override
    public void hide() {
        this.startTimeoutTimer();
        this.disableView(this.optionButton);
        RoomspeakerWidget.updateSpeakerState(this.context, this.getCurrentSpeaker(), false);
        this.sendMiniPlayerLoading(true);
    }

    /**
     * Same as hide, but with a timeout in milliseconds chosen by the caller.
     */
    public void showPlayerTimeout(int timeout) {
        this.startTimeoutTimerMs(timeout);
        this.disableView(this.optionButton);
        RoomspeakerWidget.updateSpeakerState(this.context, this.getCurrentSpeaker(), false);
        this.sendMiniPlayerLoading(true);
    }

    /**
     * Ends the waiting state: cancels the timeout, re-enables the option button (only with music
     * loaded, per enableView), refreshes the widget and clears the mini player's loading mark.
     */
    @Override
    public void show() {
        this.removeTimeout();
        this.enableView(this.optionButton);
        RoomspeakerWidget.updateSpeaker(this.context, this.getCurrentSpeaker());
        this.sendMiniPlayerLoading(false);
    }

    /**
     * Broadcast through the application context with the MINI_PLAYSTATE_LOADING extra; skipped
     * after hideSelf has nulled the context.
     */
    private void sendMiniPlayerLoading(boolean isLoading) {
        Logger.debug(this.logTag, "sendBroadCaseToMiniPlayer = " + isLoading);
        if(this.context != null) {
            Intent intent = new Intent("com.samsung.roomspeaker.playstate_loading");
            intent.putExtra("MINI_PLAYSTATE_LOADING", isLoading);
            this.context.getApplicationContext().sendBroadcast(intent);
        }

    }

    /**
     * A Message that is being dispatched is recycled by its Looper once handleMessage returns, so
     * a fresh copy is sent instead. Nothing is sent when PlayerManager has no main handler.
     */
    protected void forwardMessageToService(Message msg) {
        Handler serviceHandler = PlayerManager.getInstance().getMainHandler();
        if(serviceHandler != null) {
            Message messageToForward = new Message();
            messageToForward.copyFrom(msg);
            serviceHandler.sendMessage(messageToForward);
        }

    }

    /**
     * Ends the session. It always leaves the waiting state; if music was loaded and a player is
     * registered, it clears the callbacks' now-playing with an empty item, drops the sender, shows
     * "no music" and informs the wearable.
     */
    protected void stopMessageSender() {
        this.show();
        if(!this.isNoMusic() && PlayerManager.getInstance().getPlayer() != null) {
            this.setPlayerState(new UicSongItem());
            this.messageSender = null;
            this.showNoMusicState();
            this.setNoMusic(true);
            WearableUtils.sendNoMusicNowPlaying();
        }

    }

    /**
     * Splits replies by the "player_response_status" flag: true goes to onPlayerEvent, false or
     * absent goes to handlePlayerMessage.
     */
    protected void handleServiceMessage(Message msg) {
        Bundle data = msg.getData();
        if(this.isPlayerResponseOk(data)) {
            this.onPlayerEvent(msg.what, data);
        } else {
            this.handlePlayerMessage(msg.what, data);
        }

    }

    /**
     * Syncs the toggle with the connected speaker's now-playing state and broadcasts the play and
     * stoppable state for the mini player; does nothing when there is no now-playing data.
     */
    @Override
    public void updateViewData() {
        Logger.debug(this.logTag, "updateViewData ()", new Throwable());
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if(connectedSpeaker != null && connectedSpeaker.getNowPlaying() != null) {
            this.playPauseToggle.setChecked(connectedSpeaker.getNowPlaying().isPlaying());
            Intent miniPlayIntent = new Intent("com.samsung.roomspeaker.playstate_update");
            miniPlayIntent.putExtra("Mini_PlayState", connectedSpeaker.getNowPlaying().isPlaying());
            miniPlayIntent.putExtra("Mini_PlayState_stoppable", this.playPauseToggle.isStoppable());
            this.context.getApplicationContext().sendBroadcast(miniPlayIntent);
        }

    }

    public void setStoppable(boolean enabled) {
        this.playPauseToggle.setStoppable(enabled);
    }

    protected void onBeforeOptionDialog() {
    }

    /**
     * Creates the popup once from secondaryView and reuses it; showMenu is skipped while the popup
     * is already showing, and it receives the mode code.
     */
    protected void showOptionDialog() {
        if(this.playerDialog == null) {
            this.playerDialog = (PlayerOptionPopup)DialogFactory.createPlayerOptionPopup(this.context, this.secondaryView);
        }

        if(!this.playerDialog.isShowing()) {
            this.playerDialog.showMenu(this.getModeCode());
        }

    }

    protected void dismissOptionDialog() {
        if(this.playerDialog != null) {
            this.playerDialog.dismiss();
        }

    }

    protected void onQueueHidden() {
    }

    /**
     * Hides the queue (INVISIBLE, so it keeps its layout) and restores the player content. The
     * drag handle comes back in portrait for play-controllable modes and stays off in landscape.
     * Does nothing when no queue view was inflated.
     */
    public void showQueuePanel() {
        if(this.queueView != null) {
            this.queueView.setVisibility(View.INVISIBLE);
            if(this.slidingPanel != null && this.context != null) {
                if(this.context.getResources().getConfiguration().orientation == 1) {
                    SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
                    if(speaker != null) {
                        if(speaker.getModeType().isPlayControlable()) {
                            this.slidingPanel.setDragView(R.id.player_center_panel);
                        } else {
                            this.slidingPanel.setDragView((View)null);
                        }
                    }
                } else {
                    this.slidingPanel.setDragView((View)null);
                }
            }

            this.contentsLayout.setVisibility(View.VISIBLE);
            this.titlePanel.setVisibility(View.VISIBLE);
        }

    }

    protected void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void onSpeakerWidgetChanged(SpeakerWidgetItem item) {
    }

    /**
     * Dispatches the option, EQ, volume, close and queue views. The option and queue paths first
     * close an expanded group volume panel and reset the volume icon.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The option menu opens only with music loaded, and onBeforeOptionDialog runs first so a
        // subclass can prepare it.
        if(id == R.id.player_option_btn) {
            if(!this.isNoMusic()) {
                if(((MainActivity)this.context).getGroupPanel() != null && ((MainActivity)this.context).getGroupPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    this.volumeButton.setImageResource(R.drawable.music_player_group_volume_ic_open);
                    ((MainActivity)this.context).closeGroupVolume();
                }

                this.onBeforeOptionDialog();
                this.showOptionDialog();
            }
        } else if(id == R.id.player_eq_option) {
            // The EQ entry sits in the option popup, so the popup is dismissed before the
            // equalizer opens.
            this.dismissOptionDialog();
            this.openEqualizer();
        } else if(id == R.id.player_volume_button) {
            ((MainActivity)this.context).setGroupVolumeShown(this.darkTheme);
        } else if(id == R.id.player_close_btn) {
            ((MainActivity)this.context).onBackPressed();
        } else if(id == R.id.player_queue_btn) {
            if(((MainActivity)this.context).getGroupPanel() != null && ((MainActivity)this.context).getGroupPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                this.volumeButton.setImageResource(R.drawable.music_player_group_volume_ic_open);
                ((MainActivity)this.context).closeGroupVolume();
            }

            this.showQueuePanelInternal();
        }

    }

    /**
     * Acts as a back-press consumer: if the queue is showing, it hides it, restores the drag
     * handle and the player content, and returns true; otherwise it returns false.
     */
    @Override
    public boolean isLoading() {
        if(this.queueView != null && this.queueView.getVisibility() == View.VISIBLE) {
            this.queueView.setVisibility(View.INVISIBLE);
            if(this.context.getResources().getConfiguration().orientation == 1) {
                SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
                if(speaker != null) {
                    if(speaker.getModeType().isPlayControlable()) {
                        this.slidingPanel.setDragView(R.id.player_center_panel);
                    } else {
                        this.slidingPanel.setDragView((View)null);
                    }
                }
            } else {
                this.slidingPanel.setDragView((View)null);
            }

            this.contentsLayout.setVisibility(View.VISIBLE);
            this.titlePanel.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    public void setEllipsizeMarquee(boolean marquee) {
        if(marquee) {
            this.songNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            this.songNameView.setEllipsize(TextUtils.TruncateAt.END);
        }

    }

    /**
     * Applies eqPanelVisible to the EQ entry in secondaryView; getSecondaryView must not be null
     * when this runs.
     */
    private void updateEqPanelVisibility() {
        View eqPanel = this.getSecondaryView().findViewById(R.id.player_eq_option_panel_view);
        if(eqPanel != null) {
            eqPanel.setVisibility(this.isEqPanelVisible()?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Button-row presets. Each one sets a margin through applyBottomMargin, then shows or hides
     * the option, previous and next buttons and the thumb panel. This one shows only play/pause,
     * with no margin.
     */
    protected void applyPlayPauseLayout() {
        this.applyBottomMargin(R.dimen.dimen_0dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.GONE);
        }

        if(this.playPauseToggle != null) {
            this.playPauseToggle.setVisibility(View.VISIBLE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.GONE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.GONE);
        }

        if(this.thumbButtonPanel != null) {
            this.thumbButtonPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Option button only: no previous, next or thumb panel, margin 0dp.
     */
    protected void applyOptionLayout() {
        this.applyBottomMargin(R.dimen.dimen_0dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.VISIBLE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.GONE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.GONE);
        }

        if(this.thumbButtonPanel != null) {
            this.thumbButtonPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Option and next, 30dp margin.
     */
    protected void applyNextOnlyLayout() {
        this.applyBottomMargin(R.dimen.dimen_30dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.VISIBLE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.GONE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        if(this.thumbButtonPanel != null) {
            this.thumbButtonPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Option, next and the thumb panel, 34dp margin.
     */
    protected void applyNextThumbLayout() {
        this.applyBottomMargin(R.dimen.dimen_34dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.VISIBLE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.GONE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        if(this.thumbButtonPanel != null) {
            this.thumbButtonPanel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Option, previous and next at 30dp; hides the thumb panel and both like buttons.
     */
    protected void applyPrevNextLayout() {
        this.applyBottomMargin(R.dimen.dimen_30dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.VISIBLE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.VISIBLE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        if(this.thumbButtonPanel != null) {
            this.thumbButtonPanel.setVisibility(View.GONE);
        }

        if(this.dislikeButton != null) {
            this.dislikeButton.setVisibility(View.GONE);
        }

        if(this.likeButton != null) {
            this.likeButton.setVisibility(View.GONE);
        }

    }

    /**
     * Option, previous, next and both like buttons at 34dp; the thumb panel keeps its current
     * visibility.
     */
    protected void applyPrevNextThumbLayout() {
        this.applyBottomMargin(R.dimen.dimen_34dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.VISIBLE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.VISIBLE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        if(this.dislikeButton != null) {
            this.dislikeButton.setVisibility(View.VISIBLE);
        }

        if(this.likeButton != null) {
            this.likeButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Next only, with the option button hidden, 30dp.
     */
    protected void applyOptionHiddenLayout() {
        this.applyBottomMargin(R.dimen.dimen_30dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.GONE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.GONE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        if(this.thumbButtonPanel != null) {
            this.thumbButtonPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Previous and next with the option button hidden, 30dp.
     */
    protected void applyPrevNextHiddenLayout() {
        this.applyBottomMargin(R.dimen.dimen_30dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.GONE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.VISIBLE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        if(this.thumbButtonPanel != null) {
            this.thumbButtonPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Previous, next and both like buttons with the option button hidden, 34dp; the thumb panel is
     * left untouched.
     */
    protected void applyLikeLayout() {
        this.applyBottomMargin(R.dimen.dimen_34dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.GONE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.VISIBLE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        if(this.dislikeButton != null) {
            this.dislikeButton.setVisibility(View.VISIBLE);
        }

        if(this.likeButton != null) {
            this.likeButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Next and the thumb panel with the option button hidden, 34dp.
     */
    protected void applyNextThumbHiddenLayout() {
        this.applyBottomMargin(R.dimen.dimen_34dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.GONE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.GONE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        if(this.thumbButtonPanel != null) {
            this.thumbButtonPanel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same visibility as applyPrevNextLayout, except that the like buttons are left untouched.
     */
    protected void applyPrevNextNoThumbLayout() {
        this.applyBottomMargin(R.dimen.dimen_30dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.VISIBLE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.VISIBLE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        if(this.thumbButtonPanel != null) {
            this.thumbButtonPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Same result as applyOptionHiddenLayout: next only, option hidden, 30dp.
     */
    protected void applyNextHiddenLayout() {
        this.applyBottomMargin(R.dimen.dimen_30dp);
        if(this.optionButton != null) {
            this.optionButton.setVisibility(View.GONE);
        }

        if(this.prevButton != null) {
            this.prevButton.setVisibility(View.GONE);
        }

        if(this.nextButton != null) {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        if(this.thumbButtonPanel != null) {
            this.thumbButtonPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Resolves the dimension and sets it as the right-hand margin (the third argument of
     * setMargins) on the thumb panel and the play/pause toggle; the other margins are set to 0.
     * Both views need LinearLayout layout params.
     */
    private void applyBottomMargin(int buttonSpaceId) {
        int buttonSpacePx = ScreenUtils.getDimenPixelSize(this.context, buttonSpaceId);
        if(this.thumbButtonPanel != null) {
            ((LinearLayout.LayoutParams)this.thumbButtonPanel.getLayoutParams()).setMargins(0, 0, buttonSpacePx, 0);
        }

        if(this.playPauseToggle != null) {
            ((LinearLayout.LayoutParams)this.playPauseToggle.getLayoutParams()).setMargins(0, 0, buttonSpacePx, 0);
        }

    }

    protected void onPlayerReset() {
    }

    /**
     * Reacts to speaker-list events; ignored once hideSelf has nulled the context.
     */
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
        if(this.context != null) {
            if(this.optionDialog != null && this.optionDialog.isShowing()) {
                this.optionDialog.onSpeakerDataChanged(speaker, type);
            }

            Logger.debug(this.logTag, "onSpeakerDataChanged() = " + type);
            switch(type) {
                // Group or list membership changed: the unit is re-read, volume and EQ state are
                // refreshed, the group volume panel is closed and the speaker name is updated.
                case GROUPING_COMPLETED:
                case GROUPING_FAIL_COMPLETED:
                case UNGROUP_SPEAKER:
                case CHANGE_SPEAKER_UNIT_ADD:
                case CHANGE_SPEAKER_UNIT_REMOVE:
                case CHANGE_SPEAKER_LIST_ADD:
                case CHANGE_SPEAKER_LIST_REMOVE:
                    this.initSpeakerData();
                    if(this.volumeControlView != null && this.volumeControlView.getVisibility() == View.VISIBLE) {
                        this.volumeControlView.refreshSpeakerState();
                    }

                    if(((MainActivity)this.context).getGroupPanel() != null && ((MainActivity)this.context).getGroupPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        this.volumeButton.setImageResource(R.drawable.music_player_group_volume_ic_open);
                        ((MainActivity)this.context).closeGroupVolume();
                    }

                    this.updateEqPanelVisibility();
                    this.updateVolumeVisibility();
                    if(this.getCurrentSpeaker() != null) {
                        this.speakerNameView.setText(SpeakerList.getDisplayName(this.getCurrentSpeaker()));
                    }
                    break;
                // Volume or mute changed: the visible controller is refreshed, and for a
                // multi-speaker "aasync" unit the group volume is refreshed too.
                case CHANGE_VOLUME:
                case CHANGE_MUTE:
                    if(this.volumeControlView != null && this.volumeControlView.getVisibility() == View.VISIBLE) {
                        this.volumeControlView.refreshVolume();
                    }

                    if(this.speakerInfo != null && this.speakerInfo.getSpeakers().size() > 1 && "aasync".equals(this.speakerInfo.getMaster().getAsyncTag())) {
                        this.volumeControlView.refreshGroupVolume();
                    }
                    break;
                case CHANGE_LINKMATE_OUTPUT:
                case CHANGE_SPEAKER_STATUS:
                    if(this.volumeControlView != null && this.volumeControlView.getVisibility() == View.VISIBLE) {
                        this.volumeControlView.refreshSpeakerState();
                    }
                    break;
                // The start of a grouping or surround change closes the volume dialog if it is
                // open.
                case SURROUND_STARTED:
                case GROUPING_STARTED:
                    if(this.optionDialog != null && this.optionDialog.isShowing()) {
                        this.optionDialog.dismiss();
                    }
                    break;
                // Resumes a PHONE play held in the DMS wait once the same speaker lists the
                // track's server; the 5-second timeout is cancelled before playing.
                case CHANGE_AVAILABLE_DMSLIST:
                    if(this.waitingForDms && this.getCurrentSpeaker() != null && this.getCurrentSpeaker().isSameDevice(speaker)) {
                        String udn = this.currentTrack != null?this.currentTrack.getServerUdn():null;
                        if(this.getCurrentSpeaker().checkAvailable(this.context, udn)) {
                            Logger.debug("DMSTest", "udn ready and start song");
                            this.waitingForDms = false;
                            this.dmsTimeoutHandler.removeMessages(2);
                            this.sendPlayCommand(true);
                        } else {
                            Logger.debug("DMSTest", "Get new dms list but not in dms list");
                        }
                    }
                    break;
                // These events are only logged.
                case CHANGE_CONNECTED_SPEAKER:
                case CHANGE_MUSIC_INFO:
                case KILL_PLAYER:
                    Logger.debug(this.logTag, "NewBase:onSpeakerDataSet : " + type);
                    break;
                case CHANGE_NAME:
                case CHANGE_GROUP_NAME:
                    this.speakerNameView.setText(SpeakerList.getDisplayName(this.getCurrentSpeaker()));
                    break;
                // An AV source change in a mode that is not play-controllable re-labels the title.
                case CHANGE_AV_SOURCE:
                    if(this.getCurrentSpeaker() != null && !this.getCurrentSpeaker().getModeType().isPlayControlable()) {
                        this.updateSourceTitle(this.getCurrentSpeaker());
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Sends requestPlayStatus when a session exists.
     */
    protected void requestFavoriteList() {
        if(this.messageSender != null) {
            this.messageSender.requestPlayStatus();
        }

    }

    /**
     * hide() runs first so the controls wait for the reply; with no sender nothing happens at all,
     * not even the waiting state.
     */
    protected void sendPlayCommand(boolean play) {
        if(this.messageSender != null) {
            this.hide();
            if(play) {
                this.messageSender.play();
            } else {
                this.messageSender.pause();
            }
        }

    }

    protected String formatTime(int value) {
        return CommonUtils.formatDuration(value);
    }

    /**
     * A missing flag reads as false.
     */
    protected boolean isPlayerResponseOk(Bundle data) {
        return data.getBoolean("player_response_status");
    }

    /**
     * PlayTimer tick: drawn only while the main panel is expanded, but always cached for the
     * redraw on EXPANDED.
     */
    @Override
    public void onTimeChanged(int progress, int totalTime) {
        if(this.slidingPanel != null && this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            this.updateProgress(progress, totalTime);
        }

        this.lastProgress = progress;
        this.lastTotalTime = totalTime;
    }

    /**
     * The base draws only the elapsed time; totalTime is there for subclasses that override this.
     */
    protected void updateProgress(int progress, int totalTime) {
        this.setProgress(progress);
    }

    /**
     * Skipped when getServiceAction equals the one connected-service action compared here; the
     * same check guards the three variants below.
     */
    protected void startProgressTimer() {
        Logger.error("TIME_TO_PLAY", "startProgressTimer() " + new Throwable());
        if(!this.getServiceAction().equalsIgnoreCase("com.samsung.rsmainserver.broadcast_player_service_connected_tunein") && this.progressTimer != null) {
            this.progressTimer.startTimer();
        }

    }

    /**
     * Starts counting from timeFrom.
     */
    protected void startProgressTimerFrom(int timeFrom) {
        Logger.error("TIME_TO_PLAY", "startProgressTimer() " + new Throwable());
        Logger.error("TIME_TO_PLAY", "startProgressTimer() timeFrom = " + timeFrom);
        if(!this.getServiceAction().equalsIgnoreCase("com.samsung.rsmainserver.broadcast_player_service_connected_tunein")) {
            this.progressTimer.startFrom(timeFrom);
        }

    }

    /**
     * Starts with both the current and the total time.
     */
    protected void startProgressTimerRange(int currentTime, int totalTime) {
        Logger.error("TIME_TO_PLAY", "startProgressTimer() " + new Throwable());
        Logger.error("TIME_TO_PLAY", "startProgressTimer() timeFrom = " + currentTime + " totalTime = " + totalTime);
        if(!this.getServiceAction().equalsIgnoreCase("com.samsung.rsmainserver.broadcast_player_service_connected_tunein")) {
            this.progressTimer.start(currentTime, totalTime);
        }

    }

    /**
     * Changes only the total time of the running timer.
     */
    protected void refreshProgressTimer(int totalTime) {
        Logger.error("TIME_TO_PLAY", "refreshProgressTimer() " + new Throwable());
        Logger.error("TIME_TO_PLAY", "refreshProgressTimer() totalTime = " + totalTime);
        if(!this.getServiceAction().equalsIgnoreCase("com.samsung.rsmainserver.broadcast_player_service_connected_tunein")) {
            this.progressTimer.setTotalTime(totalTime);
        }

    }

    protected void stopProgressTimer() {
        Logger.debug(this.logTag, "stopProgressTimer()" + new Throwable());
        if(this.progressTimer != null) {
            this.progressTimer.stopTimer();
        }

    }

    /**
     * Returns 0 for text that does not parse.
     */
    protected int getIntValue(String strValue) {
        return CommonUtils.parseIntOrDefault(strValue, 0);
    }

    protected int getIntOrDefault(String strValue, int defaultValue) {
        return CommonUtils.parseIntOrDefault(strValue, defaultValue);
    }

    @Override
    public void refresh() {
    }

    /**
     * The new callback receives the current track at once (possibly null) before it joins the
     * list.
     */
    @Override
    public void setCallback(PlayerCallback callback) {
        callback.onNowPlayingChanged(this.currentTrack);
        this.playerCallbacks.add(callback);
    }

    @Override
    public void removeCallback(PlayerCallback callback) {
        this.playerCallbacks.remove(callback);
    }

    /**
     * Tells each callback that playback started; iterates a copy, so a callback can unregister
     * inside onPlayStarted.
     */
    protected void notifyPendingListeners() {
        Iterator<PlayerCallback> iterator = new ArrayList<>(this.playerCallbacks).iterator();

        while(iterator.hasNext()) {
            iterator.next().onPlayStarted();
        }

    }

    /**
     * Fans the new now-playing item out to a copy of the callback list, then syncs the toggle.
     */
    @Override
    public void setPlayerState(PlayerItem state) {
        Iterator<PlayerCallback> iterator = new ArrayList<>(this.playerCallbacks).iterator();

        while(iterator.hasNext()) {
            iterator.next().onNowPlayingChanged(state);
        }

        this.updateViewData();
    }

    /**
     * Restores a track into a player that has no session yet: marks the restore as pending, enters
     * the waiting state, binds the service and installs the gestures, then works on a copy of the
     * item. startPlayer then sends the connect request, and the connected message replays the
     * track once more.
     */
    @Override
    public void setSongItem(UicSongItem songItem) {
        Logger.debug(this.logTag, "restorePlayer");
        // With a live sender the call does nothing.
        if(this.messageSender == null) {
            this.restorePending = true;
            this.hide();
            this.bindPlayerService();
            this.setPrevNextListener();
            this.initSpeakerData();
            if(songItem != null) {
                Logger.debug(this.logTag, "restorePlayer:: meta data is not null");

                try {
                    // A copy, so later changes to the caller's item do not reach currentTrack; if
                    // copying throws, the rest of the block is skipped, but startPlayer still
                    // runs.
                    this.currentTrack = songItem.copy();
                    if(this.currentTrack != null) {
                        this.setNoMusic(false);
                        this.refreshSourceTitle();
                        this.messageSender = new PlaybackCommands();
                        this.onRestoreParcelable((Parcelable)this.currentTrack);
                        this.messageSender.restoreData(this.currentTrack);
                        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
                        if(speaker != null && speaker.getNowPlaying() != null) {
                            this.miniPlayer.setPlayStateInfo(speaker.getNowPlaying().isPlaying(), this.playPauseToggle.isStoppable());
                        }
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            this.startPlayer();
        }

    }

    /**
     * For input modes (USB, Bluetooth, HDMI, AUX, optical, coaxial, device, sound share and
     * smart-view display), and only while the activity is resumed, the panel collapses in portrait
     * and is hidden otherwise.
     */
    private void updatePanelForMode() {
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if(speaker != null) {
            ModeType modeType = speaker.getModeType();
            if((modeType == ModeType.USB || modeType == ModeType.BLUETOOTH || modeType == ModeType.HDMI || modeType == ModeType.HDMI1 || modeType == ModeType.HDMI2 || modeType == ModeType.AUX || modeType == ModeType.DEVICE || modeType == ModeType.OPTICAL || modeType == ModeType.COAXIAL || modeType == ModeType.SOUND_SHARE || modeType.isSmartViewDisplay()) && this.context != null && ((MainActivity)this.context).isActivityResumed()) {
                if(this.context.getResources().getConfiguration().orientation == 1) {
                    this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                }
            }
        }

    }

    /**
     * Treats the text as a URL to play.
     */
    @Override
    public void setText(String strContents, boolean isCallback) {
        this.playCommand(strContents);
    }

    @Override
    public void playCommand(String url) {
        this.startPlayerCommand(url, true);
        this.setPrevNextListener();
    }

    /**
     * Records url and autoPlay and enters the waiting state. It then either connects to the
     * service first or, with a session, notifies the callbacks and lets the subclass send the
     * start command; the activity's idle hook runs in both cases.
     */
    public void startPlayerCommand(String url, boolean isPlay) {
        Logger.debug("PlayTest", "startPlayerCommand() is called");
        this.hide();
        this.autoPlay = isPlay;
        this.playerUrl = url;
        if(this.messageSender == null) {
            Logger.error("PlayTest", "messageSender == null");
            this.startPlayer();
        } else {
            Logger.error("PlayTest", "messageSender != null, sendStartCommand()");
            this.notifyPendingListeners();
            this.sendStartCommand();
        }

        if(this.context != null) {
            ((MainActivity)this.context).onIdleHook();
        }

    }

    /**
     * Sends at most one connect broadcast until a connected or failure reply clears
     * connectionRequested. The handler is registered with PlayerManager before the broadcast, so
     * the reply has somewhere to land.
     */
    protected void startPlayer() {
        Logger.debug(this.logTag, "###startPlayer()");
        Logger.debug("PlayTest", "startPlayer, playerConnectionRequest=  " + this.connectionRequested);
        Logger.debug("PlayTest", "startPlayer, context=  " + this.context);
        if(!this.connectionRequested) {
            this.connectionRequested = true;
            PlayerManager.getInstance().setServiceHandler(this.playerServiceHandler);
            if(this.context != null) {
                Logger.debug(this.logTag, "send action :: CONNECT_PLAYER_SERVICE");
                Logger.debug("PlayTest", "send action :: CONNECT_PLAYER_SERVICE");
                Intent intent = new Intent();
                intent.setAction("com.samsung.rsmainserver.broadcast_connect_player_service");
                intent.putExtra("service_to_connect", this.getServiceAction());
                this.context.sendBroadcast(intent);
            }
        }

    }

    protected void onSourceNameChanged(String sourceName) {
    }

    /**
     * Empty or null text makes the view INVISIBLE, so it keeps its space and the rows below do not
     * shift.
     */
    protected void setSongName(String strContents) {
        if(TextUtils.isEmpty(strContents)) {
            this.songNameView.setVisibility(View.INVISIBLE);
        } else {
            this.songNameView.setVisibility(View.VISIBLE);
        }

        this.songNameView.setText(strContents);
    }

    protected void setArtist(String strContents) {
        if(TextUtils.isEmpty(strContents)) {
            this.artistView.setVisibility(View.INVISIBLE);
        } else {
            this.artistView.setVisibility(View.VISIBLE);
        }

        this.artistView.setText(strContents);
    }

    /**
     * A negative id blanks and hides the line; otherwise the resource text is shown.
     */
    protected void setSongNameRes(int strId) {
        if(strId < 0) {
            this.songNameView.setVisibility(View.INVISIBLE);
            this.songNameView.setText("");
        } else {
            this.songNameView.setVisibility(View.VISIBLE);
            this.songNameView.setText(strId);
        }

    }

    protected void setArtistRes(int strId) {
        if(strId < 0) {
            this.artistView.setVisibility(View.INVISIBLE);
            this.artistView.setText("");
        } else {
            this.artistView.setVisibility(View.VISIBLE);
            this.artistView.setText(strId);
        }

    }

    /**
     * Writes the elapsed-time text and the bar position and updates the cache; unlike
     * onTimeChanged, it draws in any panel state.
     */
    @Override
    public void setProgress(int progress) {
        Logger.debug(this.logTag, "draw Progress" + new Throwable());
        if(this.timeSpentView != null) {
            this.timeSpentView.setText(this.formatTime(progress));
        }

        if(this.getProgressBar() != null) {
            this.getProgressBar().setProgress(progress);
        }

        this.lastProgress = progress;
    }

    protected void setTimeLength(String length) {
        if(this.timeLengthView != null) {
            this.timeLengthView.setText(length);
        }

    }

    /**
     * Sets the bar maximum and the length text and rewinds progress to 0; updateTotalTime does the
     * same without the rewind.
     */
    protected void setTotalTime(int totalTime) {
        this.getProgressBar().setMax(totalTime);
        this.setTimeLength(this.formatTime(totalTime));
        this.setProgress(0);
    }

    protected void updateTotalTime(int totalTime) {
        this.getProgressBar().setMax(totalTime);
        this.setTimeLength(this.formatTime(totalTime));
    }

    /**
     * The title goes to the song line and the album to the second line; artist is not displayed.
     */
    protected void setTrackInfo(String title, String album, String artist) {
        this.setSongName(title);
        this.setArtist(album);
    }

    /**
     * Resource form of setTrackInfo with the same mapping; the artist id is not displayed.
     */
    protected void setTrackInfoRes(int title, int album, int artist) {
        this.setSongNameRes(title);
        this.setArtistRes(album);
    }

    protected void onThemeApplied() {
    }

    protected String getTitleText() {
        return this.songNameView.getText().toString();
    }

    /**
     * Forces the light theme using a drawable resource instead of a cover, broadcasting the change
     * first. The resource must decode to a BitmapDrawable for the cast to succeed.
     */
    protected void setUsbImage(int defaultWallpaper) {
        Logger.debug(this.logTag, "setUsbImage() is called.");
        Drawable curWall = this.context.getResources().getDrawable(defaultWallpaper);
        this.darkTheme = false;
        Intent intent = new Intent("com.samsung.rsmainserver.broadcast_player_changed_color_theme");
        intent.putExtra("is_dark_theme", this.darkTheme);
        this.context.sendBroadcast(intent);
        this.applyLightTheme(((BitmapDrawable)curWall).getBitmap());
    }

    /**
     * Starts a cover load unless there is no music (the shadow is then hidden) or the URL equals
     * the last applied cover. The result arrives in coverImageListener and then in animHandler.
     */
    protected void setCoverThumb(String thumbUrl) {
        Logger.debug(this.logTag, "setCoverThumb() is called.");
        if(this.isNoMusic()) {
            this.albumShadow.setVisibility(View.GONE);
        } else if(this.lastCoverUrl != null && this.lastCoverUrl.equals(thumbUrl)) {
            Logger.error(this.logTag, "set already this image at ImageView");
        } else {
            if(this.coverImage.getImageLoadListener() == null) {
                this.coverImage.setImageLoadListener(this.coverImageListener);
            }

            this.coverImage.loadImage(thumbUrl, true);
        }

    }

    /**
     * Applies the theme for the loaded cover without animation; skipped after hideSelf.
     */
    private void setThumbShadow(Bitmap bitmap) {
        Logger.debug(this.logTag, "setThumbShadow() is called.");
        Logger.debug(this.logTag, "isDarkTheme = " + this.darkTheme);
        if(this.context != null) {
            if(this.darkTheme) {
                this.changeTheme(this.darkTheme, bitmap, false);
            } else {
                this.changeTheme(this.darkTheme, bitmap, false);
            }

            Logger.debug(this.logTag, "setThumbShadow() End is called.");
        }

    }

    /**
     * The theme broadcast goes out before the views change. The animate path cross-fades and the
     * other applies at once; setThumbShadow always uses the direct path.
     */
    private void changeTheme(final boolean IS_DARK_THEME, final Bitmap BITMAP, boolean animate) {
        Intent intent = new Intent("com.samsung.rsmainserver.broadcast_player_changed_color_theme");
        intent.putExtra("is_dark_theme", IS_DARK_THEME);
        Logger.debug(this.logTag, "changeTheme() : IS_DARK_THEME = " + IS_DARK_THEME);
        this.context.sendBroadcast(intent);
        // Refreshes the unit first, so an "aasync" group gets its group volume controller along
        // with the new theme.
        this.updateSpeakerInfoIfNeeded();
        if(IS_DARK_THEME) {
            if(animate) {
                this.animateThemeSwitch(BITMAP, true);
            } else {
                this.applyDarkTheme(BITMAP);
            }
        } else if(animate) {
            this.animateThemeSwitch(BITMAP, false);
        } else {
            this.applyLightTheme(BITMAP);
        }

    }

    private void animateThemeSwitch(final Bitmap BITMAP, final boolean IS_DARK_THEME) {
        // Cross-fade from a snapshot of the current layout to the re-themed one.
        this.mainLayout.buildDrawingCache();
        // The drawing cache is the snapshot that capture_view shows while the real layout changes
        // beneath it.
        Bitmap CAPTURE_WINDOW = this.mainLayout.getDrawingCache();
        final ImageView ANIM_VIEW = (ImageView)this.getView().findViewById(R.id.capture_view);
        ANIM_VIEW.setImageBitmap(CAPTURE_WINDOW);
        Animation FADE_IN = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        // The theme is applied as the fade-in starts, so the new colours appear under the fading
        // snapshot.
        FADE_IN.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(IS_DARK_THEME) {
                    BasePlayerView.this.applyDarkTheme(BITMAP);
                } else {
                    BasePlayerView.this.applyLightTheme(BITMAP);
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.mainLayout.startAnimation(FADE_IN);
        Animation FADE_OUT = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
        FADE_OUT.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ANIM_VIEW.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ANIM_VIEW.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ANIM_VIEW.startAnimation(FADE_OUT);
    }

    /**
     * Light palette: dark text, white backgrounds, and icons tinted with color_424242 used as both
     * the multiply and the add of a LightingColorFilter. PHONE sources also get a themed seek
     * thumb.
     */
    private void applyLightTheme(Bitmap bitmap) {
        this.coverImage.setImageBitmap(bitmap);
        LightingColorFilter filter = new LightingColorFilter(this.context.getResources().getColor(R.color.color_424242), this.context.getResources().getColor(R.color.color_424242));
        this.albumShadowBody.setBackgroundResource(R.drawable.full_player_bg_white_shadow);
        this.upsideShadowBody.setBackgroundResource(R.drawable.full_player_bg_white_shadow_upside);
        this.closeButton.setBackgroundResource(R.drawable.music_player_group_volume_ic_close_center_dark);
        this.sourceTitleView.setTextColor(this.context.getResources().getColor(R.color.color_black));
        this.speakerNameView.setTextColor(this.context.getResources().getColor(R.color.color_black));
        this.songNameView.setTextColor(this.context.getResources().getColor(R.color.color_black));
        this.artistView.setTextColor(this.context.getResources().getColor(R.color.color_292929));
        this.timeSpentView.setTextColor(this.context.getResources().getColor(R.color.color_black));
        this.timeLengthView.setTextColor(this.context.getResources().getColor(R.color.color_black));
        if(this.getSourceType() == MusicSourceType.PHONE) {
            this.progressBar.getProgressSeekBar().setProgressDrawable(this.context.getResources().getDrawable(R.drawable.new_player_music_control_style_progress_nor));
            this.progressBar.getProgressSeekBar().setThumb(this.context.getResources().getDrawable(R.drawable.player_music_progress_thumb));
        } else {
            this.progressBar.getProgressSeekBar().setProgressDrawable(this.context.getResources().getDrawable(R.drawable.new_player_music_style_progress_nor));
        }

        this.mainLayout.setBackgroundColor(this.context.getResources().getColor(R.color.color_white));
        this.draggableControls.setBackgroundColor(this.context.getResources().getColor(R.color.color_white));
        this.volumeSpeakerNameView.setTextColor(this.context.getResources().getColor(R.color.color_424242));
        this.albumArtAlpha.setBackgroundColor(this.context.getResources().getColor(R.color.color_white));
        this.coverAlpha = 0.8F;
        // The veil is 0.8 when collapsed, anchored or hidden and 0 otherwise; updateContentHeight
        // then scales it with the slide.
        if(this.slidingPanel != null && (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED || this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED || this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN)) {
            this.albumArtAlpha.setAlpha(0.8F);
        } else {
            this.albumArtAlpha.setAlpha(0.0F);
        }

        this.miniDivider.setVisibility(View.VISIBLE);
        if(this.slidingPanel != null && this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED && this.miniPlayerShadow != null) {
            this.miniPlayerShadow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.mini_player_bg_white_shadow));
        }

        this.optionButton.setColorFilter(filter);
        this.queueButton.setColorFilter(filter);
        this.playPauseToggle.getBackground().setColorFilter(filter);
        this.volumeButton.setColorFilter(filter);
        this.nextButton.getBackground().setColorFilter(filter);
        this.prevButton.getBackground().setColorFilter(filter);
        this.onThemeApplied();
    }

    /**
     * Dark palette. LightingColorFilter(-1, -1) multiplies by white and adds white, which
     * saturates every channel, so the icons turn pure white.
     */
    private void applyDarkTheme(Bitmap bitmap) {
        LightingColorFilter filter = new LightingColorFilter(-1, -1);
        this.coverImage.setImageBitmap(bitmap);
        this.albumShadowBody.setBackgroundResource(R.drawable.full_player_bg_dark_shadow);
        this.upsideShadowBody.setBackgroundResource(R.drawable.full_player_bg_dark_shadow_upside);
        this.closeButton.setBackgroundResource(R.drawable.music_player_group_volume_ic_close_center_white);
        this.sourceTitleView.setTextColor(this.context.getResources().getColor(R.color.color_white));
        this.speakerNameView.setTextColor(this.context.getResources().getColor(R.color.color_white));
        this.songNameView.setTextColor(this.context.getResources().getColor(R.color.color_white));
        this.artistView.setTextColor(this.context.getResources().getColor(R.color.color_white));
        this.timeSpentView.setTextColor(this.context.getResources().getColor(R.color.color_white));
        this.timeLengthView.setTextColor(this.context.getResources().getColor(R.color.color_white));
        if(this.getSourceType() == MusicSourceType.PHONE) {
            this.progressBar.getProgressSeekBar().setProgressDrawable(this.context.getResources().getDrawable(R.drawable.new_player_music_control_style_progress_nor_dark));
            this.progressBar.getProgressSeekBar().setThumb(this.context.getResources().getDrawable(R.drawable.player_music_progress_thumb_dark));
        } else {
            this.progressBar.getProgressSeekBar().setProgressDrawable(this.context.getResources().getDrawable(R.drawable.new_player_music_style_progress_nor_dark));
        }

        this.mainLayout.setBackgroundColor(this.context.getResources().getColor(R.color.color_black));
        this.draggableControls.setBackgroundColor(this.context.getResources().getColor(R.color.color_black));
        this.volumeSpeakerNameView.setTextColor(this.context.getResources().getColor(R.color.color_white));
        this.albumArtAlpha.setBackgroundColor(this.context.getResources().getColor(R.color.color_black));
        this.coverAlpha = 0.7F;
        // The veil is 0.7 when collapsed, anchored or hidden; in other states the current alpha is
        // kept.
        if(this.slidingPanel != null && (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED || this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED || this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN)) {
            this.albumArtAlpha.setAlpha(0.7F);
        }

        // The divider is only drawn with the light theme.
        this.miniDivider.setVisibility(View.GONE);
        if(this.slidingPanel != null && this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED && this.miniPlayerShadow != null) {
            this.miniPlayerShadow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.mini_player_bg_dark_shadow));
        }

        this.optionButton.setColorFilter(filter);
        this.queueButton.setColorFilter(filter);
        this.playPauseToggle.getBackground().setColorFilter(filter);
        this.volumeButton.setColorFilter(filter);
        this.nextButton.getBackground().setColorFilter(filter);
        this.prevButton.getBackground().setColorFilter(filter);
        this.onThemeApplied();
    }

    /**
     * Switches to the group volume controller for a multi-speaker "aasync" unit; other units are
     * left as they are.
     */
    private void updateSpeakerInfoIfNeeded() {
        this.speakerInfo = SpeakerList.getInstance().getConnectedUnit();
        if(this.speakerInfo != null) {
            SpeakerInfo master = this.speakerInfo.getMaster();
            if(master != null && this.speakerInfo.getSpeakerCount() != 1 && "aasync".equals(master.getAsyncTag())) {
                this.showVolumeController(false);
            }
        }
    }

    public boolean isDarkTheme() {
        return this.darkTheme;
    }

    /**
     * Null whenever the list, the connected speaker or its now-playing data is missing.
     */
    protected NowPlaying getNowPlaying() {
        return SpeakerList.getInstance() != null && SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null?SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying():null;
    }

    /**
     * Tears the player down: receiver, service handler, callbacks (told onPlayStopped first),
     * timer, listeners, dialogs and panel listeners. The context is nulled last, because
     * unregisterDrawerListener still needs it and the handlers check it to become no-ops
     * afterwards.
     */
    @Override
    public void hideSelf() {
        if(this.wearableReceiver != null) {
            try {
                this.context.unregisterReceiver(this.wearableReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            receivers.remove(this.wearableReceiver);
        }

        this.wearableReceiver = null;
        if(this.playerServiceHandler != null) {
            this.playerServiceHandler.removeCallbacksAndMessages((Object)null);
            this.playerServiceHandler = null;
        }

        // PlayerManager stops routing service replies here.
        PlayerManager.getInstance().setServiceHandler((Handler)null);
        for(PlayerCallback callback : this.playerCallbacks) {
            callback.onPlayStopped();
        }

        this.playerCallbacks.clear();
        this.progressTimer.stopTimer();
        this.progressTimer.setListener(null);
        if(this.playPauseToggle != null) {
            this.playPauseToggle.release();
        }

        if(this.nextButton != null) {
            this.nextButton.setOnClickListener(null);
        }

        if(this.prevButton != null) {
            this.prevButton.setOnClickListener(null);
        }

        if(this.progressBar != null) {
            this.progressBar.release();
        }

        if(this.optionButton != null) {
            this.optionButton.setOnClickListener(null);
        }

        this.removeTimeout();
        this.dismissOptionDialog();
        this.playerDialog = null;
        // Leaves the player content showing rather than the queue.
        this.showQueuePanel();
        this.volumeClickListener = null;
        this.nextPrevClickListener = null;
        this.connectionRequested = false;
        this.currentTrack = null;
        if(this.slidingPanel != null) {
            this.slidingPanel.removePanelSlideListener(this);
            panelListeners.remove(this);
        }

        if(this.homeSlidingPanel != null) {
            this.homeSlidingPanel.removePanelSlideListener(this.panelSlideListener);
            panelListeners.remove(this.panelSlideListener);
        }

        this.unregisterDrawerListener();
        this.context = null;
    }

    protected String getPlatformModel() {
        return Build.MODEL;
    }

    protected void setProgressControllerVisible(boolean isVisible) {
        if(this.progressControllerView != null) {
            this.progressControllerView.setVisibility(isVisible?View.VISIBLE:View.GONE);
        }

    }

    protected void showShortToast(int message) {
        new CustomizedToast(this.context, this.context.getResources().getString(message), 0).show();
    }

    protected void showLongToast(int message) {
        new CustomizedToast(this.context, this.context.getResources().getString(message), 1).show();
    }

    protected void showShortToast(String message) {
        new CustomizedToast(this.context, message, 0).show();
    }

    protected void showToastMessage(String message) {
        new CustomizedToast(this.context, message, 0).show();
    }

    public NewMusicProgressBar getProgressBar() {
        return this.progressBar;
    }

    protected PlayPauseToggle getPlayPauseToggle() {
        return this.playPauseToggle;
    }

    protected View getNextButton() {
        return this.nextButton;
    }

    protected View getPrevButton() {
        return this.prevButton;
    }

    protected TextView getSongNameView() {
        return this.songNameView;
    }

    protected TextView getArtistView() {
        return this.artistView;
    }

    protected View getOptionButton() {
        return this.optionButton;
    }

    protected View getQueueButton() {
        return this.queueButton;
    }

    protected View getPlayPausePrevNextProgressBar() {
        return this.playPausePrevNextProgressBar;
    }

    protected View getUpsideShadow() {
        return this.upsideShadow;
    }

    protected SlidingUpPanelLayout getSlidingPanel() {
        return this.slidingPanel;
    }

    /**
     * Inflated without a parent; the option popup and the EQ lookup use it.
     */
    protected void inflateSecondaryView(int viewId) {
        this.secondaryView = this.inflater.inflate(viewId, null);
    }

    protected View getSecondaryView() {
        return this.secondaryView;
    }

    /**
     * Adds the queue to queue_layout, starting INVISIBLE until showQueuePanelInternal shows it.
     */
    protected void inflateQueueView(int viewId) {
        this.queueView = this.inflater.inflate(viewId, null);
        if(this.queueLayout != null) {
            this.queueLayout.addView(this.queueView);
            this.queueView.setVisibility(View.INVISIBLE);
        }

    }

    protected View getQueueView() {
        return this.queueView;
    }

    protected UicSongItem getCurrentTrack() {
        return this.currentTrack;
    }

    /**
     * The base returns null; the PHONE branches and getAllShareSourceIcon depend on a subclass
     * override.
     */
    @Override
    public MusicSourceType getSourceType() {
        return null;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Returns the source type, not a track.
     */
    @Override
    public MusicSourceType getCurrentItem() {
        return this.getSourceType();
    }

    /**
     * Subclasses disable their controls here while a command is pending.
     */
    @Override
    public void reset() {
    }

    /**
     * Subclasses enable their controls again here once a reply arrives.
     */
    @Override
    public void release() {
    }

    protected void showQueueLoading() {
    }

    protected void hideQueueLoading() {
    }

    /**
     * Asks the speaker's queue for count items from start.
     */
    protected void requestQueue(int start, int count) {
        if(this.messageSender != null) {
            this.messageSender.requestMultiQueueList(start, count);
        }
    }

    /**
     * Plays the queue item at index, counted in the page that starts at start.
     */
    protected void requestSongs(int start, int index) {
        if(this.messageSender != null) {
            this.messageSender.requestPlaylist(start, index);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread.
     */
    protected void requestSongsDelayed(final int start, final int index, long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BasePlayerView.this.requestSongs(start, index);
            }
        }, delay);
    }

    /**
     * Title, artist and cover from one song; the cover goes through setCoverThumb and its reload
     * check.
     */
    protected void setSongInfo(UicSongItem song) {
        this.setSongName(song.title);
        this.setArtist(song.artistName);
        this.setCoverThumb(song.albumArtUrl);
    }

    /**
     * Ignored unless the repeat view is a PlayerRepeatButton.
     */
    protected void setRepeatMode(RepeatMode mode) {
        if(this.repeatButton instanceof PlayerRepeatButton) {
            ((PlayerRepeatButton)this.repeatButton).setRepeatMode(mode);
        }
    }

    protected void setShuffleState(boolean on) {
        if(this.shuffleButton != null) {
            this.shuffleButton.setSelected(on);
        }
    }

    public boolean isStationMode() {
        return false;
    }

    protected View getCoverView() {
        return this.coverImage;
    }

    protected View getDurationView() {
        return this.timeLengthView;
    }

    /**
     * Looked up in rootView on each call.
     */
    protected View getLoadingView() {
        return this.rootView.findViewById(R.id.player_loading_view);
    }

    /**
     * True only when the speaker's unit has more than one speaker.
     */
    protected boolean isGroupMode() {
        SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(this.getCurrentSpeaker());
        return unit != null && unit.getSpeakerCount() > 1;
    }

    protected boolean isOptionMenuOpen() {
        return this.playerDialog != null && this.playerDialog.isShowing();
    }

    /**
     * Sends a speaker command through the player service; waitReply first enters the waiting
     * state until the reply.
     */
    protected void sendCommand(String command, boolean waitReply) {
        // hide() arms the timeout and the loading state until show() is called.
        if(waitReply) {
            this.hide();
        }
        this.sendCommand(command);
    }

    protected View getShuffleButton() {
        return this.shuffleButton;
    }

    protected View getRepeatButton() {
        return this.repeatButton;
    }

    protected View getBottomPanel() {
        return this.thumbButtonPanel;
    }

    protected int getIconResId() {
        return 0;
    }

    public boolean isSeekSupported() {
        return true;
    }

    /**
     * View.isShown is true only when rootView and every ancestor are visible and attached to a
     * window.
     */
    @Override
    public boolean isVisible() {
        return this.rootView != null && this.rootView.isShown();
    }

    @Override
    public void showLoading() {
        this.updateViewData();
    }

    /**
     * Shows the "no music" title and a blank artist, turns seek input off, stops the timer and
     * sets the total time to 0, which also rewinds progress.
     */
    protected void showNoMusicState() {
        this.setSongNameRes(R.string.no_music);
        this.setArtist("");
        this.getProgressBar().setListenerEnabled(false);
        this.stopProgressTimer();
        this.setTotalTime(0);
    }

    /**
     * A single speaker opens the equalizer screen directly; a group first asks which speaker to
     * use. The connected speaker must belong to a unit.
     */
    protected void openEqualizer() {
        SpeakerList speakerList = SpeakerList.getInstance();
        SpeakerInfo speaker = speakerList.getConnectedSpeaker();
        if(speaker != null) {
            SpeakerGroup group = speakerList.getUnitBySpeaker(speaker);
            if(group.getSpeakerCount() == 1) {
                this.openEqualizerActivity(speaker, group);
            } else {
                this.showEqualizerDialog(group);
            }
        }

    }

    /**
     * The speaker's IP is the only extra the equalizer screen receives, under the key
     * "conntected_speaker_ip".
     */
    private void openEqualizerActivity(SpeakerInfo speaker, SpeakerGroup group) {
        Intent intent = new Intent(this.context, EqNewVersionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("conntected_speaker_ip", speaker.getIpAddress());
        intent.putExtras(bundle);
        this.context.startActivity(intent);
    }

    private void showEqualizerDialog(SpeakerGroup group) {
        SpeakerSelectDialog dialog = new SpeakerSelectDialog(this.context, group, R.string.equalizer);
        dialog.setListener(new SpeakerSelectDialog.SpeakerSelectListener() {
            @Override
            public void onSpeakerSelected(SpeakerInfo speaker) {
                SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(speaker);
                BasePlayerView.this.openEqualizerActivity(speaker, unit);
            }
        });
        dialog.show();
    }

    @Override
    public boolean isShuffle() {
        return false;
    }

    /**
     * Repositions any open dialog, and shows the top shadow only in portrait.
     */
    @Override
    public void applyOrientationLayout(int orientation) {
        if(this.playerDialog != null && this.playerDialog.isShowing()) {
            this.playerDialog.updateWindowPosition(this.getModeCode());
        }

        if(this.optionDialog != null && this.optionDialog.isShowing()) {
            this.optionDialog.refreshLayout();
        }

        if(orientation == 1) {
            this.getUpsideShadow().setVisibility(View.VISIBLE);
        } else {
            this.getUpsideShadow().setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while noMusic is true, so controls cannot be re-enabled before a session or
     * track exists.
     */
    protected void enableView(View view) {
        if(view != null && !this.isNoMusic()) {
            view.setEnabled(true);
            view.setClickable(true);
            ScreenUtils.setViewAlpha(view, 1.0F);
        }
    }

    /**
     * Dims the view to 30% and blocks clicks, whatever the noMusic state.
     */
    protected void disableView(View view) {
        if(view != null) {
            view.setEnabled(false);
            view.setClickable(false);
            ScreenUtils.setViewAlpha(view, 0.3F);
        }
    }

    /**
     * Entering no-music with a sliding panel resets the controls and, if the activity has nothing
     * playable, updates the main layout for a hidden player. Leaving no-music only flips the flag.
     */
    protected void setNoMusic(boolean noMusic) {
        Logger.debug("BasePlayerViewController", "NOMUSIC: " + noMusic + Arrays.toString(Thread.currentThread().getStackTrace()));
        this.noMusic = noMusic;
        if(noMusic && this.slidingPanel != null) {
            Logger.debug(this.logTag, "setNoMusic: handleNoMusic");
            this.resetPlayerState();
            if(!((MainActivity)this.context).hasPlayableContent()) {
                Logger.debug(this.logTag, "setNoMusic: start Hidden Animation");
                WidgetSizeHelper.updateMainLayout((Activity)this.context, SpeakerList.getInstance().getConnectedSpeaker(), false);
            }
        }

    }

    protected SpeakerInfo getCurrentSpeaker() {
        return SpeakerList.getInstance().getConnectedSpeaker();
    }

    public boolean isEqPanelVisible() {
        return this.eqPanelVisible;
    }

    public void setEqPanelVisible(boolean isVisible) {
        this.eqPanelVisible = isVisible;
    }

    @Override
    public void setEnabled(boolean enable) {
    }

    @Override
    public boolean isNoMusic() {
        return this.noMusic;
    }

    /**
     * A pending timeout is not restarted, so the deadline counts from the first hide: hide at 0 s
     * and again at 30 s still fires at 60 s unless removeTimeout runs in between.
     */
    public void startTimeoutTimer() {
        if(!this.isTimeoutPending()) {
            this.timeoutHandler.sendEmptyMessageDelayed(1, 60000L);
            Logger.debug("BasePlayerViewController", "checkTimeout :: timeoutHanlder=" + this.timeoutHandler);
        }

    }

    /**
     * Same rule as startTimeoutTimer, with the delay given in milliseconds.
     */
    public void startTimeoutTimerMs(int timeout) {
        if(!this.isTimeoutPending()) {
            this.timeoutHandler.sendEmptyMessageDelayed(1, (long)timeout);
            Logger.debug("BasePlayerViewController", "checkTimeout :: timeoutHanlder=" + this.timeoutHandler);
        }

    }

    /**
     * False before initViews has created the handler.
     */
    public boolean isTimeoutPending() {
        return this.timeoutHandler != null?this.timeoutHandler.hasMessages(1):false;
    }

    /**
     * Removes every queued message and callback, not only code 1.
     */
    public void removeTimeout() {
        if(this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacksAndMessages((Object)null);
            Logger.debug("BasePlayerViewController", "removeTimeout:: timeoutHanlder=" + this.timeoutHandler);
        }

    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    /**
     * Hiding also detaches the click listener, so a stray click cannot open the queue.
     */
    protected void setQueueButtonVisible(boolean isVisible) {
        if(this.queueButton != null) {
            this.queueButton.setOnClickListener(isVisible?this:null);
            this.queueButton.setClickable(isVisible);
            if(isVisible) {
                this.queueButton.setVisibility(View.VISIBLE);
            } else {
                this.queueButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Changes nothing unless both views exist.
     */
    protected void setShuffleRepeatVisible(boolean isVisible) {
        if(this.shuffleButton != null && this.repeatButton != null) {
            this.shuffleButton.setVisibility(isVisible?View.VISIBLE:View.GONE);
            this.repeatButton.setVisibility(isVisible?View.VISIBLE:View.GONE);
        }

    }

    /**
     * Snaps the overlay geometry to a settled state: offset 0 for collapsed, anchored or hidden,
     * and full panelHeight for expanded. DRAGGING is left to onPanelSlide.
     */
    private void updateMiniPlayerLayout() {
        if(this.slidingPanel != null) {
            if(this.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED && this.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED && this.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
                if(this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    this.updateContentHeight(1.0F, this.panelHeight, false);
                    this.updateVolumeViewTop(1.0F, this.panelHeight, false);
                    this.updateMiniPlayerTop(1.0F, this.panelHeight);
                    this.updateShadowTop(1.0F, this.panelHeight);
                    this.updateTitleTop(this.panelHeight, false);
                }
            } else {
                this.updateContentHeight(0.0F, 0, false);
                this.updateVolumeViewTop(0.0F, 0, false);
                this.updateMiniPlayerTop(0.0F, 0);
                this.updateShadowTop(0.0F, 0);
                this.updateTitleTop(0, false);
            }
        }

    }

    /**
     * Moves and fades the volume area in proportion to the slide. With heightAboveVolume 600,
     * panelHeight 1600 and panelBottom 800, topMargin is 300 and alpha equals the offset; offset 0
     * hides the area. forceUpdate subtracts the toolbar height first.
     */
    private void updateVolumeViewTop(float slideOffset, int panelBottom, boolean forceUpdate) {
        // Skipped while an anchor exists and panelBottom has not passed the anchor value.
        if((this.slidingPanel == null || !this.hasAnchorPoint || panelBottom > this.slidingPanel.getAnchorPoint()) && this.context != null && this.volumeViewArea != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.volumeViewArea.getLayoutParams();
            int heightAboveVolume = WidgetSizeHelper.getHeightAboveVolume(this.context);
            float toolbarHeight = forceUpdate?WidgetSizeHelper.getToolbarHeight(this.context):0.0F;
            int top = (int)((float)(heightAboveVolume - (int)toolbarHeight) / this.panelHeight * (float)panelBottom);
            params.topMargin = top < 0?0:top;
            this.volumeViewArea.setLayoutParams(params);
            this.volumeViewArea.setAlpha(slideOffset);
            if(slideOffset == 0.0F) {
                this.volumeViewArea.setVisibility(View.GONE);
            } else {
                this.volumeViewArea.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * With an anchor, the margin grows from the volume area's top as heightAboveMiniPlayer /
     * (panelHeight - volumeTop) * (panelBottom - volumeTop), e.g. 500 / (1600 - 400) * (1000 -
     * 400) = 250. Without an anchor, heightAboveVolume is scaled by panelBottom / panelHeight.
     * Negative results clamp to 0.
     */
    private void updateMiniPlayerTop(float slideOffset, int panelBottom) {
        if(this.context != null && (!this.hasAnchorPoint || panelBottom > this.slidingPanel.getAnchorPoint())) {
            RelativeLayout mainPlayerView = (RelativeLayout)((Activity)this.context).findViewById(R.id.mini_player);
            if(this.miniPlayerView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.miniPlayerView.getLayoutParams();
                if(this.hasAnchorPoint) {
                    int volumeTop;
                    // An "aasync" group measures from the group volume height and fades the
                    // activity's mini_player view instead of miniPlayerView.
                    if(!SpeakerList.getInstance().isConnectedAasyncGroup()) {
                        volumeTop = (int)WidgetSizeHelper.getVolumeViewAreaHeight(this.context);
                        this.miniPlayerView.setAlpha(1.0F - slideOffset);
                    } else {
                        volumeTop = WidgetSizeHelper.getVolumeGroupHeight(this.context);
                        if(mainPlayerView != null) {
                            mainPlayerView.setAlpha(1.0F - slideOffset);
                        }
                    }

                    int val = (int)((float)WidgetSizeHelper.getHeightAboveMiniPlayer(this.context) / (this.panelHeight - volumeTop) * (panelBottom - volumeTop));
                    params.topMargin = val < 0?0:val;
                    this.miniPlayerView.setLayoutParams(params);
                } else {
                    int val = (int)((float)WidgetSizeHelper.getHeightAboveVolume(this.context) / this.panelHeight * panelBottom);
                    params.topMargin = val >= 0?val:0;
                    this.miniPlayerView.setLayoutParams(params);
                    this.miniPlayerView.setAlpha(1.0F - slideOffset);
                    if(mainPlayerView != null) {
                        mainPlayerView.setAlpha(1.0F - slideOffset);
                    }
                }

                // Fully expanded: the mini player, its shadow and the divider are removed from the
                // layout.
                if(slideOffset == 1.0) {
                    if(this.miniPlayerView != null) {
                        this.miniPlayerView.setVisibility(View.GONE);
                    }

                    if(this.miniPlayerShadow != null) {
                        this.miniPlayerShadow.setVisibility(View.GONE);
                    }

                    if(this.miniDivider != null) {
                        this.miniDivider.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * Uses the same geometry as updateMiniPlayerTop, applied to the mini-player shadow and without
     * fading.
     */
    private void updateShadowTop(float slideOffset, int panelBottom) {
        if(this.context != null && (!this.hasAnchorPoint || panelBottom > this.slidingPanel.getAnchorPoint()) && this.miniPlayerShadow != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.miniPlayerShadow.getLayoutParams();
            if(this.hasAnchorPoint) {
                int volumeTop;
                if(!SpeakerList.getInstance().isConnectedAasyncGroup()) {
                    volumeTop = (int)WidgetSizeHelper.getVolumeViewAreaHeight(this.context);
                } else {
                    volumeTop = WidgetSizeHelper.getVolumeGroupHeight(this.context);
                }

                int val = (int)((float)WidgetSizeHelper.getHeightAboveMiniPlayer(this.context) / (this.panelHeight - volumeTop) * (panelBottom - volumeTop));
                params.topMargin = val < 0?0:val;
                this.miniPlayerShadow.setLayoutParams(params);
            } else {
                int val = (int)((float)WidgetSizeHelper.getHeightAboveVolume(this.context) / this.panelHeight * panelBottom);
                params.topMargin = val >= 0?val:0;
                this.miniPlayerShadow.setLayoutParams(params);
            }
        }
    }

    /**
     * Moves the title panel by height = (heightBelowPlayer - toolbar) / (panelHeight - volumeTop)
     * * (panelBottom - volumeTop). With no anchor and no toolbar, 900 / 1600 * 800 = 450.
     */
    private void updateTitleTop(int panelBottom, boolean forceUpdate) {
        if(this.context != null) {
            if(this.slidingPanel != null) {
                float anchorPoint = this.slidingPanel.getAnchorPoint();
                // At or below an anchor, the title stays where it is.
                if(this.slidingPanel.getAnchorPoint() != -1.0F && panelBottom <= anchorPoint) {
                    return;
                }
            }

            if(this.titlePanel != null && this.context != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.titlePanel.getLayoutParams();
                int volumeTop;
                // With an anchor, the motion starts above the music source area, or above the
                // group volume for an "aasync" group.
                if(this.hasAnchorPoint) {
                    if(!SpeakerList.getInstance().isConnectedAasyncGroup()) {
                        volumeTop = (int) WidgetSizeHelper.getMusicSourceAreaHeight(this.context);
                    } else {
                        volumeTop = WidgetSizeHelper.getVolumeGroupHeight(this.context);
                    }
                } else {
                    volumeTop = 0;
                }

                int line = WidgetSizeHelper.getHeightBelowPlayer(this.context);
                float toolbarHeight = forceUpdate?WidgetSizeHelper.getToolbarHeight(this.context):0.0F;
                float offset = panelBottom - volumeTop;
                int height = (int)((float)(line - (int)toolbarHeight) / (this.panelHeight - volumeTop) * offset);
                params.topMargin = height >= 0?height:0;
                this.titlePanel.setLayoutParams(params);
            }

        }
    }

    /**
     * Sizes the content area and fades the cover veil as coverAlpha * (1 - slideOffset); 0.7 at
     * offset 0.5 gives 0.35. Forced mode subtracts the toolbar height and pins the top at 0.
     */
    private void updateContentHeight(float slideOffset, int panelBottom, boolean forceUpdate) {
        if(this.context != null) {
            int contentHeight;
            int contentTop;
            if(!forceUpdate) {
                int statusBarHeight = (int) WidgetSizeHelper.getStatusBarHeight(this.context);
                contentHeight = WidgetSizeHelper.getPanelAvailableHeight(this.context);
                // Interpolates from the status bar height down to 0: a status bar of 72,
                // panelHeight 1600 and panelBottom 800 give 72 - 36 = 36. Only a value of 0 or
                // below becomes the top margin; a positive one is replaced by 0.
                contentTop = statusBarHeight + (int)(panelBottom * ((float)-statusBarHeight / this.panelHeight));
            } else {
                contentHeight = WidgetSizeHelper.getPanelAvailableHeight(this.context) - (int)WidgetSizeHelper.getToolbarHeight(this.context);
                contentTop = 0;
            }

            if(this.contentsLayout != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.contentsLayout.getLayoutParams();
                params.topMargin = contentTop <= 0?contentTop:0;
                params.height = contentHeight;
                this.contentsLayout.setLayoutParams(params);
            }

            if(this.albumArtAlpha != null) {
                this.albumArtAlpha.setAlpha(this.coverAlpha - this.coverAlpha * slideOffset);
            }

        }
    }

    /**
     * A layout without drawer_layout counts as closed.
     */
    private boolean isDrawerClosed() {
        DrawerLayout drawer = (DrawerLayout)((MainActivity)this.context).findViewById(R.id.drawer_layout);
        return drawer == null || !drawer.isDrawerOpen(8388611);
    }

    /**
     * Sets the flag before registering, so unregisterDrawerListener knows to undo the
     * registration.
     */
    private void registerDrawerListener() {
        Logger.debug(this.logTag, "registerDrawerClosedListener()");
        if(this.context != null) {
            this.drawerListenerRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("DRAWER_CLOSED");
            registerAppReceiver(this.context, this.drawerClosedReceiver, filter);
        }

    }

    /**
     * From API 33 the receiver is registered as not exported, so broadcasts from other apps do not
     * reach it; older platforms use the plain overload.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if(Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * The flag avoids unregistering a receiver that is not registered, which Android rejects with
     * an IllegalArgumentException; without a context nothing is done.
     */
    private void unregisterDrawerListener() {
        Logger.debug(this.logTag, "unRegisterDrawerClosedListener()");
        if(this.context != null && this.drawerListenerRegistered) {
            this.drawerListenerRegistered = false;
            this.context.unregisterReceiver(this.drawerClosedReceiver);
        }

    }

    /**
     * Receives successful service replies, and also the timeout event 20048, whose data is null.
     */
    protected abstract void onPlayerEvent(int what, Bundle data);

    /**
     * Receives currentTrack when a track is restored, in setSongItem and again on connection.
     */
    protected abstract void onRestoreParcelable(Parcelable item);

    /**
     * Receives next and previous clicks and swipes, with the view and its id.
     */
    protected abstract void onViewClicked(View view, int viewId);

    /**
     * Receives service replies whose status flag is false or missing.
     */
    protected abstract void handlePlayerMessage(int what, Bundle data);

    /**
     * Must return INVALID_INDEX when there is no current item; the service players keep the
     * default, a current item at 0.
     */
    protected int getCurrentIndex() {
        return 0;
    }

    /**
     * Used for the source title, the DMS timeout toast and the mute-button rule; called from
     * initViews, so it runs before subclass fields are set.
     */
    protected abstract String getSourceName();

    /**
     * Called from setSongItem before startPlayer.
     */
    protected abstract void bindPlayerService();

    /**
     * Used by startPlayerCommand when a session already exists; playerUrl and autoPlay are set
     * before it runs.
     */
    protected abstract void sendStartCommand();

    /**
     * Runs on connection, after the sender exists.
     */
    protected abstract void setupPlayerState();

    /**
     * Called from initViews before createMiniPlayView and before the EQ panel check.
     */
    protected abstract void setupLayoutSpecific();

    /**
     * A value of 0 hides the option button; the value is also passed to the option popup.
     */
    protected abstract int getModeCode();

    /**
     * The returned view gets this object as its click listener when it is not null.
     */
    protected abstract View createMiniPlayView();

    /**
     * Log tag used by getSourceIconUdn.
     */
    protected abstract String getClassTag();

    /**
     * Sent as "service_to_connect" in the connect broadcast and compared by the progress-timer
     * guards.
     */
    protected abstract String getServiceAction();
}
