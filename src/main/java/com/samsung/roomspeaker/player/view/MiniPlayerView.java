/*
 * A custom RelativeLayout for the compact player bar. It has a play toggle that sends playback
 * commands to the connected speaker, and a volume icon that opens a volume control inside an
 * anchored SlidingUpPanelLayout. Its public callbacks for panel slide, panel state, broadcasts and
 * speaker data changes keep the icons, fade and volume areas in step with the panel. Shared state
 * is the attached and last created volume views, the darkTheme flag used for tinting, and the
 * panel's anchor point, where -1 means no volume panel is open.
 */
package com.samsung.roomspeaker.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.widgets.PlayerGroupVolumeControlView;
import com.samsung.roomspeaker.util.UiUtils;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

public class MiniPlayerView extends RelativeLayout {

    private static final String LOG_TAG = "MiniPlayerViewController";

    /**
     * Action and extras read by onReceive: whether the speaker is playing and whether a playing
     * state shows a stop icon instead of pause.
     */
    public static final String ACTION_PLAYSTATE_UPDATE = "com.samsung.roomspeaker.playstate_update";
    public static final String EXTRA_PLAY_STATE = "Mini_PlayState";
    public static final String EXTRA_PLAY_STATE_STOPPABLE = "Mini_PlayState_stoppable";

    /**
     * A broadcast of this action with the extra true disables the play toggle; false enables it
     * again.
     */
    public static final String ACTION_PLAYSTATE_LOADING = "com.samsung.roomspeaker.playstate_loading";
    public static final String EXTRA_PLAYSTATE_LOADING = "MINI_PLAYSTATE_LOADING";

    private Context context;
    public View miniPlayer;
    private ImageView volumeIcon;
    private View playArea;
    private ToggleButton playToggle;
    public SlidingUpPanelLayout slidingPanel;
    public RelativeLayout singleVolumeArea;
    public RelativeLayout groupVolumeArea;
    /**
     * attachedVolumeView is the view currently placed in a volume area and is cleared by
     * removeVolumeView, while lastCreatedVolumeView is never cleared here and keeps receiving
     * speaker data changes after it is detached.
     */
    private PlayerGroupVolumeControlView attachedVolumeView;
    private PlayerGroupVolumeControlView lastCreatedVolumeView;

    /**
     * Set from the full player when a volume view is created, or from the colour theme broadcast;
     * it decides the tint applied by setMiniPlayerDarkVersion.
     */
    private boolean darkTheme = false;

    /**
     * Inflates the layout with this view as root, caches the child views and wires the volume icon
     * and play area click handlers.
     */
    public MiniPlayerView(Context context, SlidingUpPanelLayout slidingPanel) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.mini_player_view, this, true);
        miniPlayer = findViewById(R.id.mini_player);
        volumeIcon = (ImageView) findViewById(R.id.mini_volume);
        playArea = findViewById(R.id.mini_play_area);
        playToggle = (ToggleButton) findViewById(R.id.mini_play);
        singleVolumeArea = (RelativeLayout) findViewById(R.id.volume_single_area);
        groupVolumeArea = (RelativeLayout) findViewById(R.id.volume_group_area);
        this.slidingPanel = slidingPanel;

        miniPlayer.setClickable(false);

        // Toggles the volume panel: COLLAPSED or HIDDEN opens it, ANCHORED closes it, and any
        // other state, such as EXPANDED or a drag in progress, is only logged.
        volumeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	Logger.debug(LOG_TAG, "mini Volume Clicked");
            	
                if (MiniPlayerView.this.slidingPanel.getPanelState() == PanelState.COLLAPSED || MiniPlayerView.this.slidingPanel.getPanelState() == PanelState.HIDDEN) {
                	Logger.debug(LOG_TAG, "showMiniPlayerVolume() is called. : " + MiniPlayerView.this.slidingPanel.getPanelState());
                    showVolumePanel();
                } else if (MiniPlayerView.this.slidingPanel.getPanelState() == PanelState.ANCHORED) {
                	Logger.debug(LOG_TAG, "closeMiniPlayerVolume() is called.");
                    closeVolumePanel();
                } else {
                	Logger.debug(LOG_TAG, "exception case :" + MiniPlayerView.this.slidingPanel.getPanelState());
                }
            }
        });

        // Sends one playback command chosen by the music source of the connected speaker, then
        // hides the full player and disables the toggle until a loading broadcast enables it.
        findViewById(R.id.mini_play_area).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no connected speaker or no source type nothing is sent and the toggle stays
                // enabled.
                SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
                if (speaker != null) {
                    MusicSourceType musicSourceType = speaker.getNowPlaying().getPlayerType();
                    if (musicSourceType != null) {
                        // ALL_SHARE, PHONE and PLAY_LIST share the UIC SetPlaybackControl command,
                        // sending pause while playing and resume otherwise.
                        if (musicSourceType == MusicSourceType.ALL_SHARE || musicSourceType == MusicSourceType.PHONE
                                || musicSourceType == MusicSourceType.PLAY_LIST) {
                            if (speaker.getNowPlaying().isPlaying())
                                RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", new Object[] { "pause" });
                            else
                                RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", new Object[] { "resume" });
                        } else if (musicSourceType == MusicSourceType.USB) {
                            // USB uses its own command and sends play rather than resume.
                            if (speaker.getNowPlaying().isPlaying())
                                RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<pwron>on</pwron><name>SetUsbPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", new Object[] { "pause" });
                            else
                                RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<pwron>on</pwron><name>SetUsbPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", new Object[] { "play" });
                        } else if (speaker.getModeType().isWifiMode()) {
                            // Other sources in wifi mode go through the CPM endpoint; any
                            // remaining source gets a ScrollPlay with the service name as
                            // device_udn and the song's play index, whatever the playing state.
                            if (speaker.getNowPlaying().isPlaying())
                                RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "CPM?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", new Object[] { "pause" });
                            else
                                RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "CPM?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", new Object[] { "play" });
                        } else {
                            // Play Service
                            RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<name>ScrollPlay</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"dec\" name=\"playIndex\" val=\"%s\"/>", new Object[] { speaker.getNowPlaying().getServiceName(), speaker.getNowPlaying().getSongItem().getPlayIndex() });
                        }

                        // Notify the full player of the play button press
                        PlayerView player = PlayerManager.getInstance().getPlayer();
                        // The instanceof test is false for null, so only a BasePlayerView is
                        // hidden.
                        if (player != null && player instanceof BasePlayerView) {
                            ((BasePlayerView) player).hide();
                        }
                        // Greys out the toggle so it cannot be pressed again until an
                        // ACTION_PLAYSTATE_LOADING broadcast with false re-enables it.
                        setDisablePlayStateBtn(true);
                    }
                }

            }
        });

    }

    /**
     * Collapsing fires onPanelStateChanged(COLLAPSED), which resets the anchor to -1 and removes
     * the fade.
     */
    public void closeVolumePanel() {
        Logger.debug(LOG_TAG, "closeMiniPlayerVolume()");
        volumeIcon.setImageResource(R.drawable.mini_player_icon_volume);
        this.slidingPanel.setPanelState(PanelState.COLLAPSED);
    }

    /**
     * Builds a fresh volume view on each open and places it in the single or group area. It sets
     * that area's anchor point, then anchors the panel.
     */
    public void showVolumePanel() {
        Logger.debug(LOG_TAG, "showMiniPlayerVolume()");
        volumeIcon.setImageResource(R.drawable.mini_player_icon_group_volume_close);
        attachedVolumeView = createVolumeView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        attachedVolumeView.setLayoutParams(params);

        // A single speaker or a non-async group uses the single area; the other area is hidden and
        // emptied so only one volume view shows.
        if (isAsyncGroup() == false) {
            singleVolumeArea.setVisibility(View.VISIBLE);
            singleVolumeArea.addView(attachedVolumeView);
            groupVolumeArea.setVisibility(View.GONE);
            groupVolumeArea.removeAllViews();
            this.slidingPanel.setAnchorPoint(UiUtils.getSingleVolumeAnchorPoint(context));
        } else {
            // The anchor point is set before the ANCHORED state so the panel stops at the height
            // of the chosen area.
            slidingPanel.setAnchorPoint(UiUtils.getGroupVolumeAnchorPoint(context));
            singleVolumeArea.setVisibility(View.GONE);
            singleVolumeArea.removeAllViews();
            groupVolumeArea.setVisibility(View.VISIBLE);
            groupVolumeArea.addView(attachedVolumeView);
        }

        // Reaching ANCHORED triggers onPanelStateChanged, which applies the dark fade and the
        // close icon.
        slidingPanel.setPanelState(PanelState.ANCHORED);
    }

    /**
     * With no connected speaker the result stays true. A connected speaker outside any unit gives
     * false. A unit gives false when it has at most one speaker, no master, or a master whose
     * async tag is not "aasync". Example: three speakers whose master tag is "aasync" give true,
     * so the group area is used.
     */
    private boolean isAsyncGroup() {
        boolean result = true;

        SpeakerList speakerList = SpeakerList.getInstance();
        SpeakerInfo currentSpeakerInfo = speakerList.getConnectedSpeaker();

        if (currentSpeakerInfo != null) {
            SpeakerGroup speakerUnit = speakerList.getUnitBySpeaker(currentSpeakerInfo);

            if (speakerUnit != null) {
            	SpeakerInfo master = speakerUnit.getMaster();

                if (speakerUnit.getSpeakerCount() <= 1 || master == null || !"aasync".equals(master.getAsyncTag())) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * The view could be in either area, so it is removed from both before hide() is called on it.
     */
    protected void removeVolumeView() {
        if (attachedVolumeView != null) {
            singleVolumeArea.removeView(attachedVolumeView);
            groupVolumeArea.removeView(attachedVolumeView);
            attachedVolumeView.hide();
            attachedVolumeView = null;
        }
    }

    /**
     * Removes any attached view first so at most one is attached. It then takes the theme from the
     * full player if that is a BasePlayerView, otherwise keeping the last darkTheme value.
     */
    private PlayerGroupVolumeControlView createVolumeView() {
        Logger.debug(LOG_TAG, "createVolumeControllView()");
        removeVolumeView();
        SpeakerGroup speakerUnit = SpeakerList.getInstance().getConnectedUnit();
        PlayerView player = PlayerManager.getInstance().getPlayer();
        if (player != null && player instanceof BasePlayerView) {
            darkTheme = ((BasePlayerView) player).isDarkTheme();
            Logger.debug(LOG_TAG, "isDarkTheme = " + darkTheme);
        }
        lastCreatedVolumeView = new PlayerGroupVolumeControlView(context, speakerUnit, false, darkTheme);
        return lastCreatedVolumeView;
    }

    /**
     * With the anchor at -1 both areas fade out. While the offset is at or below the anchor, the
     * active area's alpha follows heightOffset scaled by the anchor point. Offsets above the
     * anchor leave the alpha unchanged.
     */
    public void onPanelSlide(float slideOffset, int heightOffset) {
    	Logger.debug(LOG_TAG, "slideOffset = " + slideOffset);

        if (slidingPanel.getAnchorPoint() == -1) {
            // No anchor point set: hide both volume areas
            setViewAlpha(singleVolumeArea, 0f);
            setViewAlpha(groupVolumeArea, 0f);
        } else {
            if (heightOffset > slidingPanel.getAnchorPoint()) {
                // do nothing.
            } else {
                if (isAsyncGroup() == false) {
                	setViewAlpha(singleVolumeArea, heightOffset * (1/slidingPanel.getAnchorPoint()));
                } else {
                	setViewAlpha(groupVolumeArea, heightOffset * (1/slidingPanel.getAnchorPoint()));
                }
            }
        }
    }

    /**
     * An alpha of exactly zero also sets GONE, so a faded area takes no layout space. Any other
     * value makes it VISIBLE, so the 0.3 used for a disabled toggle keeps it shown.
     */
    @SuppressLint("NewApi")
    public void setViewAlpha(View v, float fVal) {
        if (Build.VERSION.SDK_INT < 11) {
            v.setAlpha((int) (255 * fVal));
        } else {
            v.setAlpha(fVal);
        }
        
        if (fVal == 0f) {
            v.setVisibility(View.GONE);
        } else {
              v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the RGB of black and sets the alpha byte to (int)(0.6 * 255) = 153, about 60% opaque.
     * Tapping the faded region collapses the panel.
     */
    private void applyAnchoredFade() {
        slidingPanel.setCoveredFadeColor((getResources().getColor(R.color.color_black) & 0xFFFFFF) | ((int) (0.6f * 255) << 24));
        slidingPanel.setFadeOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                (slidingPanel).setPanelState(PanelState.COLLAPSED);
            }
        });
    }

    /**
     * Removing the listener stops taps on the uncovered content from collapsing the panel.
     */
    private void resetFade() {
        slidingPanel.setCoveredFadeColor(getResources().getColor(R.color.transparent));
        slidingPanel.setFadeOnClickListener(null);
    }

    /**
     * EXPANDED drops the anchor and empties both volume areas. COLLAPSED drops the anchor but
     * leaves the areas' children in place. ANCHORED shows the close icon and the fade. Other
     * states are ignored.
     */
    public void onPanelStateChanged(PanelState newState) {
        if (newState == PanelState.EXPANDED) {
            Logger.debug(LOG_TAG, "onPanelStateChanged =  SlidingUpPanelLayout.PanelState.EXPANDED");
            // With the anchor at -1, later slides hide both volume areas in onPanelSlide.
            slidingPanel.setAnchorPoint(-1);
            singleVolumeArea.removeAllViews();
            groupVolumeArea.removeAllViews();
            volumeIcon.setImageResource(R.drawable.mini_player_icon_volume);
            resetFade();

        } else if (newState == PanelState.COLLAPSED) {
            Logger.debug(LOG_TAG, "onPanelStateChanged =  SlidingUpPanelLayout.PanelState.COLLAPSED");
            slidingPanel.setAnchorPoint(-1);
            volumeIcon.setImageResource(R.drawable.mini_player_icon_volume);
            resetFade();
            
        } else if (newState == PanelState.ANCHORED) {
            Logger.debug(LOG_TAG, "onPanelStateChanged =  SlidingUpPanelLayout.PanelState.ANCHORED");
            volumeIcon.setImageResource(R.drawable.mini_player_icon_group_volume_close);
            applyAnchoredFade();
        }
    }

    /**
     * Handles three actions, play state, loading and colour theme; a null intent, null action or
     * any other action does nothing.
     */
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(ACTION_PLAYSTATE_UPDATE)) {
                // Missing extras default to false, which shows the play icon.
                setPlayStateInfo(intent.getBooleanExtra(EXTRA_PLAY_STATE, false), intent.getBooleanExtra(EXTRA_PLAY_STATE_STOPPABLE, false));

                SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
                // The play area is hidden only when a connected speaker's mode is not play
                // controllable; with no connected speaker it stays visible.
                if (speakerInfo != null && !speakerInfo.getModeType().isPlayControlable()) {
                    playArea.setVisibility(View.GONE);
                } else {
                    playArea.setVisibility(View.VISIBLE);
                }

            } else if (intent.getAction().equals(ACTION_PLAYSTATE_LOADING)) {
                Logger.debug("DebugTest", "MINI_PLAYER_PLAYSTATE_LOADING called ");
                setDisablePlayStateBtn(intent.getBooleanExtra(EXTRA_PLAYSTATE_LOADING, false));
            } else if (intent.getAction().equals("com.samsung.rsmainserver.broadcast_player_changed_color_theme")) {
                darkTheme = intent.getBooleanExtra("is_dark_theme", false);
                setMiniPlayerDarkVersion(context);
            }
        }

    }

    /**
     * Tints the volume icon and the toggle's current background with one LightingColorFilter; the
     * light theme uses the black colour as both multiply and add.
     */
    private void setMiniPlayerDarkVersion(Context context) {
        if (darkTheme) {
            LightingColorFilter filter = new LightingColorFilter(0xFFFFFFFF, 0xFFFFFFFF);

            volumeIcon.setColorFilter(filter);
            playToggle.getBackground().setColorFilter(filter);
        } else {
            LightingColorFilter filter = new LightingColorFilter(context.getResources().getColor(R.color.color_black), context.getResources().getColor(R.color.color_black));

            volumeIcon.setColorFilter(filter);
            playToggle.getBackground().setColorFilter(filter);
        }
    }

    /**
     * Playing and stoppable shows stop, playing alone shows pause, and not playing shows play. The
     * tint is reapplied because setBackgroundResource gives the toggle a new drawable without the
     * earlier filter.
     */
    public void setPlayStateInfo(boolean playing, boolean stoppable) {
        Logger.debug("MiniPlayer", "setPlayStateInfo() = " + playing);

        if (playing) {
            if (stoppable) {
                playToggle.setBackgroundResource(R.drawable.mini_player_icon_stop_selector);
            } else {
                playToggle.setBackgroundResource(R.drawable.mini_player_icon_pause_selector);
            }
        } else {
            playToggle.setBackgroundResource(R.drawable.mini_player_icon_play_selector);
        }

        setMiniPlayerDarkVersion(context);
    }

    /**
     * Disabling turns off both enabled and clickable on the play area and dims the toggle to 0.3
     * alpha; enabling restores both and full alpha.
     */
    public void setDisablePlayStateBtn(boolean disable) {
        Logger.debug("MiniPlayer", "setDisablePlayStateBtn() = " + disable);

        if (disable == true) {
            playArea.setEnabled(false);
            playArea.setClickable(false);
            setViewAlpha(playToggle, 0.3f);
        } else {
            playArea.setEnabled(true);
            playArea.setClickable(true);
            setViewAlpha(playToggle, 1f);
        }
    }

    /**
     * On grouping, speaker list or connection changes, an anchored volume panel is collapsed if
     * the speaker has a player type whose enum name is not "NULL", closing a panel built for the
     * earlier grouping.
     */
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
        if (type != null && speaker != null) {
            switch (type) {
                case GROUPING_COMPLETED:
                case GROUPING_FAIL_COMPLETED:
                case UNGROUP_SPEAKER:
                case CHANGE_SPEAKER_UNIT_ADD:
                case CHANGE_SPEAKER_UNIT_REMOVE:
                case CHANGE_SPEAKER_LIST_ADD:
                case CHANGE_SPEAKER_LIST_REMOVE:
                case CHANGE_CONNECTED_SPEAKER:
                    NowPlaying np = speaker.getNowPlaying();
                    if (np != null) {
                        // A null player type leaves service null, so the panel is not collapsed.
                        String service = np.getPlayerType() != null ? np.getPlayerType().name() : null;
                        if (service != null && !service.equals("NULL")) {
                            if (slidingPanel.getPanelState() == PanelState.ANCHORED) {
                                slidingPanel.setPanelState(PanelState.COLLAPSED);
                            }
                        }
                    }
                    break;
            }

            // Forwarded for every data type, not only those listed above, whenever both arguments
            // are non-null, and also when the view is no longer attached.
            if(lastCreatedVolumeView != null) {
                lastCreatedVolumeView.onSpeakerDataChanged(speaker, type);
            }
        }
    }
}
