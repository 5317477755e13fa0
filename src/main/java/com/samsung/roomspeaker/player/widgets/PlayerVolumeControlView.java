/*
 * Compound view that pairs a volume bar with a mute button and drives either one selected speaker
 * or the connected speaker group. setSpeaker installs the bar listeners: a non-null speaker gets
 * the single-speaker listeners built here, while null hands the bar to GroupVolumeBarListenerImpl.
 * While the user drags, start volumes are snapshotted and sends are throttled through a Handler.
 * sendVolume then routes each value to an AV-sync group volume, to one speaker, or to a
 * proportional move of all volume-linked speakers. Mute state, power shields and theme colours are
 * redrawn from the shared SpeakerList and SpeakerGroup models.
 */
package com.samsung.roomspeaker.player.widgets;

import static com.samsung.roomspeaker.common.speaker.enums.MuteStatus.OFF;
import static com.samsung.roomspeaker.common.speaker.enums.MuteStatus.ON;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.view.BasePlayerView;
import com.samsung.roomspeaker.speaker.widget.VolumeSeekBar;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker.volume.GroupVolumeBarListenerImpl;
import com.samsung.roomspeaker.volume.VolumeBarListener;
import com.samsung.roomspeaker3.R;

import java.util.HashMap;
import java.util.List;

public class PlayerVolumeControlView extends LinearLayout {
    /**
     * Selected speaker; null means the view works in group mode, which changes the listeners, the
     * mute logic and which refresh method applies.
     */
    private SpeakerInfo speaker;
    private SpeakerGroup speakerGroup;

    public PlayerVolumeProgressBar volumeProgressBar;

    public ImageButton muteButton;

    /**
     * Last target volume taken from the bar, read later by sendVolume and syncGroupVolume.
     */
    private int volume;
    /**
     * Time of the last immediate or delayed send, used to throttle sends during a drag.
     */
    private long lastSendTime;

    private String TAG = "PlayerVolumeControlView";

    private final int muteDebounceMillis = 500;
    private Handler handler;
    private final int sendDelayMillis = 250;

    /**
     * Volume of each speaker at the start of the current gesture, keyed by SpeakerInfo;
     * syncGroupVolume scales from these rather than from live values.
     */
    private  HashMap<SpeakerInfo, Float> speakerVolumes = new HashMap<>();
    private long lastMuteToggleTime = 0L;
    private boolean isDarkTheme = false;

    public PlayerVolumeControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayerVolumeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public PlayerVolumeControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Passing null selects group mode. The group and theme are re-read here so the new listeners
     * see current values. Call after the view is inflated so volumeProgressBar is present.
     */
    public void setSpeaker(SpeakerInfo speaker) {
        this.speaker = speaker;
        Logger.debug(TAG, "setSpeaker() : speaker = " + speaker);

        if (volumeProgressBar != null) {
            Logger.debug("GroupVolume", "setMusicBarListener : " + speaker);
            speakerGroup = SpeakerList.getInstance().getConnectedUnit();

            PlayerView player = PlayerManager.getInstance().getPlayer();
            if(player != null && player instanceof BasePlayerView) {
                isDarkTheme = ((BasePlayerView)player).isDarkTheme();
                Logger.debug(TAG, "isDarkTheme = " + isDarkTheme);
            }
            GroupVolumeBarListenerImpl listener = new GroupVolumeBarListenerImpl(speakerGroup, volumeProgressBar, isDarkTheme);
            // Both bar listeners must come from the same branch, so the touch listener belongs to
            // the same mode as the drag listener.
            volumeProgressBar.setMusicBarListener(speaker == null ? listener : createSingleVolumeListener());
            volumeProgressBar.setProgressBarTouchListener(speaker == null ? listener.getProgressBarTouchListener() : createProgressBarTouchListener());
        }
        refreshSpeakerState();
    }

    /**
     * Only acts in single-speaker mode. It needs volumeProgressBar, which initView sets. Link Mate
     * units are shown by output mode rather than by power state. The mute refresh comes last; for
     * a grouped speaker, setMuteStatus sets the button's enabled state again from the master's
     * source.
     */
    public void refreshSpeakerState() {
        if(speaker != null) {
            volumeProgressBar.setMax(speaker.getMaxVolumeLimit());

            refreshVolume();
            if(speaker.getSpeakerType() == SpeakerType.LINK_MATE) {
                setLinkmateOutput(speaker.isVariableOutput());
            }
            else {
                setSpeakerStatus(speaker.isPowerOn());
            }
            setMuteStatus(getMuteStatus() == MuteStatus.ON);
        }
    }

    /**
     * Recolours the thumb, the progress drawable and the mute icon when the player broadcasts a
     * theme change. It also stores isDarkTheme so later thumb swaps in the listeners pick the
     * matching drawables.
     */
    BroadcastReceiver colorThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.samsung.rsmainserver.broadcast_player_changed_color_theme")) {
                isDarkTheme = intent.getBooleanExtra("is_dark_theme", false);
                Logger.debug(TAG, "playerChangedColorReceiver() : isDarkTheme = " + isDarkTheme);

                LightingColorFilter colorFilter;
                if(isDarkTheme) {
                    colorFilter = new LightingColorFilter(0xFFFFFFFF, 0xFFFFFFFF);

                    volumeProgressBar.setThumb(R.drawable.new_player_volume_progress_thumb_dark);
                    volumeProgressBar.getProgressSeekBar().getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_E2E2E2), PorterDuff.Mode.SRC_IN);
                }
                else {
                    colorFilter = new LightingColorFilter(context.getResources().getColor(R.color.color_202020), context.getResources().getColor(R.color.color_202020));

                    volumeProgressBar.setThumb(R.drawable.new_player_volume_progress_thumb);
                    volumeProgressBar.getProgressSeekBar().getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_424242), PorterDuff.Mode.SRC_IN);
                }
                muteButton.setColorFilter(colorFilter);
            }
        }
    };

    /**
     * Shared by all constructors. It inflates the layout into this view, creates the Handler used
     * for delayed sends and registers the theme receiver on the given context. It then looks up
     * the mute button and the bar.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_player_volume_layout, this);

        handler = new Handler();
        speakerGroup = SpeakerList.getInstance().getConnectedUnit();

        context.registerReceiver(colorThemeReceiver, new IntentFilter("com.samsung.rsmainserver.broadcast_player_changed_color_theme"));

        muteButton = (ImageButton) findViewById(R.id.mute_button);
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });
        volumeProgressBar = (PlayerVolumeProgressBar)findViewById(R.id.volume_progress_bar);

    }

    /**
     * Snapshots the selected speaker and every volume-linked speaker of the group. Clearing first
     * means each gesture scales from fresh values. syncGroupVolume needs an entry for every
     * speaker it reads, so this must run before a send in linked mode.
     */
    private void saveStartVolumes() {
        speakerVolumes.clear();
        speakerVolumes.put(speaker, speaker.getVolume());
        if (speakerGroup != null && speakerGroup.getLinkVolumeSpeakers() != null) {
            for (SpeakerInfo each : speakerGroup.getLinkVolumeSpeakers()) {
                speakerVolumes.put(each, each.getVolume());
            }
        }
    }

    /**
     * Delayed send posted by onProgressChanged; it guarantees the final drag value is sent after
     * movement stops.
     */
    private Runnable sendVolumeTask = new Runnable() {
        @Override
        public void run() {
            lastSendTime = System.currentTimeMillis();
            sendVolume();
        }
    };

    /**
     * When true, every send goes to the connected unit as one group volume, and toggleMute mutes
     * every speaker together.
     */
    boolean avSync = false;
    /**
     * Listener for single-speaker mode. Drag start snapshots volumes and shows the pressed thumb,
     * drag stop restores the normal thumb, and progress changes throttle the sends.
     */
    @NonNull
    private VolumeBarListener createSingleVolumeListener() {
        Logger.debug("SingleVolume", "SingleVolumeListener construct");
        return new VolumeBarListener() {
            @Override
            public void onStopTrackingTouch(MusicBar seekBar) {
                if(isDarkTheme) {
                    volumeProgressBar.setThumb(R.drawable.new_player_volume_progress_thumb_dark);
                }
                else {
                    volumeProgressBar.setThumb(R.drawable.new_player_volume_progress_thumb);
                }
            }

            @Override
            public void onStartTrackingTouch(MusicBar seekBar) {
                if (speaker != null) {
                    saveStartVolumes();
                }
                if(isDarkTheme) {
                    volumeProgressBar.setThumb(R.drawable.new_player_volume_progress_thumb_dark_pressed);
                }
                else {
                    volumeProgressBar.setThumb(R.drawable.new_player_volume_progress_thumb_pressed);
                }
            }

            @Override
            public void onProgressChanged(MusicBar seekBar, int progress, boolean fromUser) {
                Logger.debug("SingleVolume", "onProgressChanged()");
                if (speaker != null) {
                    Logger.debug("SingleVolume", "speaker name = " + speaker.getDisplayName());
                    if (fromUser) {
                        volume = progress;
                        // The delayed task sends the last value; while dragging, a value is also sent at most every sendDelayMillis
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(sendVolumeTask, sendDelayMillis);

                        // Example: after a send at t=0, drag events at 100 and 200 ms only
                        // reschedule the delayed task. An event at 300 ms exceeds 250 ms and sends
                        // at once. The delayed task then fires 250 ms after the last event.
                        if(System.currentTimeMillis() - lastSendTime > sendDelayMillis) {
                            lastSendTime = System.currentTimeMillis();
                            sendVolume();
                        }
                    }
                }
            }
        };
    }

    /**
     * Handles taps on the bar's ends in single-speaker mode: the volume steps one unit up or down
     * from the current progress, the bar moves, and the value is sent at once without throttling.
     */
    @NonNull
    private VolumeSeekBar.TouchListener createProgressBarTouchListener() {
        Logger.debug("progressBarTouchListener", "progressBarTouchListener construct");
        return new VolumeSeekBar.TouchListener() {
            @Override
            public void onEdgeTouched(boolean isMax) {
                Logger.debug("progressBarTouchListener", "onProgressBarTouch()");
                if (speaker != null) {
                    // Taken before stepping so that a linked-group send scales from the volumes as
                    // they were before the tap.
                    saveStartVolumes();
                    int currentVoulume = volumeProgressBar.getProgress();

                    volume = isMax ? currentVoulume+1 : currentVoulume-1;
                    if(isDarkTheme) {
                        volumeProgressBar.setThumb(R.drawable.new_player_volume_progress_thumb_dark);
                    }
                    else {
                        volumeProgressBar.setThumb(R.drawable.new_player_volume_progress_thumb);
                    }
                    volumeProgressBar.setProgress(volume);

                    sendVolume();
                }
            }
        };
    }

    /**
     * Routing order: AV sync wins; otherwise a lone speaker, a group without linked speakers, or a
     * speaker outside the linked set gets a direct setVolume. Only a speaker inside the linked set
     * reaches syncGroupVolume. speakerGroup must be non-null on the non-AV-sync path.
     */
    private void sendVolume() {
        if(isAvSync()) {
            SpeakerDataSetter.getInstance().setGroupVolume(SpeakerList.getInstance().getConnectedUnit(), volume);
            Logger.debug("PlayerVolumeControlView", "sendVolume : AvSync");
        }
        else {
            if (speakerGroup.getSpeakerCount() == 1 || speakerGroup.getLinkVolumeSpeakers() == null || !speakerGroup.getLinkVolumeSpeakers().contains(speaker)) {
                SpeakerDataSetter.getInstance().setVolume(speaker, volume, true);
            }
            else{
                syncGroupVolume(true);
            }
        }
    }

    // Moves every linked speaker by the same percentage the selected speaker moved from its start volume
    public void syncGroupVolume(boolean checkMute) {
        // Example: max 30, selected start 10, new volume 20 gives diff 10 and percent
        // 100*10/(30-10) = 50. A linked speaker at 20 of 40 goes to 20 + (40-20)*50/100 = 30.
        // Lowering from 10 to 5 gives percent 50, so 20 drops to 10. The selected speaker is
        // itself in the linked set on this path, so it lands on its own new value: 10 + 20*50/100
        // = 20.
        int max = speaker.getMaxVolumeLimit();
        float selectedSpeakerStartVolume = speakerVolumes.get(speaker);
        float diff = volume - selectedSpeakerStartVolume;
        // With no change, the loop resends each start volume and percent stays at 1.0.
        float percent = 1.0f;
        if (diff > 0) {
            percent = 100 * diff / (max - selectedSpeakerStartVolume);
        } else if (diff < 0) {
            percent = 100 * (selectedSpeakerStartVolume - volume) / (selectedSpeakerStartVolume);
        }

        for (SpeakerInfo weakSpeaker : speakerGroup.getLinkVolumeSpeakers()) {
            int toVolume = 0;
            if (diff > 0) {
                float volumeStart = speakerVolumes.get(weakSpeaker);
                toVolume = (int) (volumeStart + ((weakSpeaker.getMaxVolumeLimit() - speakerVolumes.get(weakSpeaker)) * percent / 100));
            } else if (diff < 0) {
                toVolume = (int) (speakerVolumes.get(weakSpeaker) - (speakerVolumes.get(weakSpeaker) * percent / 100));
            } else {
                toVolume = speakerVolumes.get(weakSpeaker).intValue();
            }
            // Each speaker receives the percentage with its volume; checkMute is passed on to the
            // setter unchanged.
            SpeakerDataSetter.getInstance().setVolumeWithMute(weakSpeaker, toVolume, percent, checkMute);
        }
    }

    /**
     * Clicks within 500 ms of the previous accepted click are ignored. A null mute status counts
     * as muted, so the next click unmutes. The icon is switched right away to the new state rather
     * than waiting for the model to update.
     */
    private void toggleMute() {
        long timestamp = System.currentTimeMillis();
        if (timestamp - lastMuteToggleTime <= muteDebounceMillis) {
            return;
        }
        lastMuteToggleTime = timestamp;

        if (speaker != null) {
            // Single unit mode
            MuteStatus currentMute = getMuteStatus();
            if(currentMute == null)
                currentMute = ON;
            SpeakerDataSetter setter = SpeakerDataSetter.getInstance();
            SpeakerGroup speakerGroup = SpeakerList.getInstance().getConnectedUnit();
            // The mute target mirrors sendVolume's routing: every speaker under AV sync, otherwise
            // only the selected speaker or the whole linked set.
            if(isAvSync() && speakerGroup != null) {
                for(SpeakerInfo each : speakerGroup) {
                    setter.setMute(each, currentMute == ON ? OFF : ON, true);
                }
            }
            else if (speakerGroup != null) {
                if (speakerGroup.getSpeakerCount() == 1 || speakerGroup.getLinkVolumeSpeakers() == null
                        || !speakerGroup.getLinkVolumeSpeakers().contains(speaker)) {
                    setter.setMute(speaker, currentMute == ON ? OFF : ON, true);
                }
                else {
                    for(SpeakerInfo weakSpeaker : speakerGroup.getLinkVolumeSpeakers()) {
                        setter.setMute(weakSpeaker, currentMute == ON ? OFF : ON, true);
                    }
                }
            }
            setMuteStatus(currentMute == OFF);

        } else {
            // Speaker Group mode
            MuteStatus currentMute = getMuteStatus();
            if(currentMute == null)
                currentMute = ON;
            SpeakerDataSetter setter = SpeakerDataSetter.getInstance();
            SpeakerGroup speakerGroup = SpeakerList.getInstance().getConnectedUnit();
            // In group mode, commands go out only for a multi-speaker group without AV sync;
            // otherwise only the icon changes.
            if (!isAvSync() && speakerGroup != null && speakerGroup.getSpeakerCount() > 1) {
                for (SpeakerInfo each : speakerGroup.getSpeakers()) {
                    setter.setMute(each, currentMute == ON ? OFF : ON, true);
                }
            }
            setMuteStatus(currentMute == OFF);
        }
    }

    /**
     * Group mode reports muted only if every speaker is muted; one unmuted speaker gives OFF. A
     * group of one speaker, or no group at all, falls back to ON. In single mode the speaker's own
     * status is returned and may be null.
     */
    public MuteStatus getMuteStatus() {
        MuteStatus muteStatus = ON;
        if (speaker != null) {
            muteStatus = speaker.getMuteStatus();
        } else if (speakerGroup != null) {
            if (speakerGroup.getSpeakers().size() > 1) {
                muteStatus = ON;
                for (SpeakerInfo each : speakerGroup.getSpeakers()) {
                    if (each.getMuteStatus() == OFF) {
                        muteStatus = OFF;
                        break;
                    }
                }
            }
        }
        return muteStatus;
    }

    /**
     * Moves the bar to the selected speaker's volume, truncated to int. It then redraws the mute
     * icon in either mode.
     */
    public void refreshVolume() {
        Logger.debug(TAG, "refreshVolume() : speaker = " + speaker + " volumeProgressBar = " + volumeProgressBar);
        if(speaker != null) {
            if(volumeProgressBar != null) {
                Logger.debug(TAG, "refreshVolume() : setProgress = " + (int)speaker.getVolume());
                volumeProgressBar.setProgress((int)speaker.getVolume());
            }
        }
        setMuteStatus(getMuteStatus() == ON);
    }

    /**
     * Besides the icon, this disables and dims the mute button while a multi-speaker group's
     * master plays Pandora, and re-enables it otherwise. For a single unit, or a group with no
     * master or no now-playing data, it returns early and leaves the enabled state as it was.
     */
    public void setMuteStatus(boolean isMute) {
        Logger.debug(TAG, "setMuteStatus() : isMute = " + isMute);
        if (getMuteButton() == null) {
            return;
        }
        getMuteButton().setImageResource(isMute ?
                R.drawable.mini_player_icon_mute_b_selector:
                R.drawable.mini_player_icon_volume_b_selector);

        if (speaker != null) {
            // Single mode looks up the unit that contains the selected speaker; group mode below
            // uses the connected unit.
            SpeakerGroup speakerGroup = SpeakerList.getInstance().getUnitBySpeaker(speaker);
            if (speakerGroup == null || speakerGroup.isSingleUnit() || speakerGroup.getMaster() == null) {
                return;
            }
            NowPlaying nowPlaying = speakerGroup.getMaster().getNowPlaying();
            if (nowPlaying == null) {
                return;
            }
            MusicSourceType musicSourceType = nowPlaying.getPlayerType();
            if (musicSourceType != null && musicSourceType.equals(MusicSourceType.PANDORA)) {
                muteButton.setEnabled(false);
                ScreenUtils.setViewAlpha(muteButton, 0.3F);
            } else {
                muteButton.setEnabled(true);
                ScreenUtils.setViewAlpha(muteButton, 1.0F);
            }
        }
        else {
            SpeakerGroup speakerGroup = SpeakerList.getInstance().getConnectedUnit();
            if (speakerGroup == null || speakerGroup.isSingleUnit() || speakerGroup.getMaster() == null) {
                return;
            }
            NowPlaying nowPlaying = speakerGroup.getMaster().getNowPlaying();
            if (nowPlaying == null) {
                return;
            }
            MusicSourceType musicSourceType = nowPlaying.getPlayerType();
            if (musicSourceType != null && musicSourceType.equals(MusicSourceType.PANDORA)) {
                muteButton.setEnabled(false);
                ScreenUtils.setViewAlpha(muteButton, 0.3F);
            } else {
                muteButton.setEnabled(true);
                ScreenUtils.setViewAlpha(muteButton, 1.0F);
            }
        }

    }

    public ImageButton getMuteButton() {
        return muteButton;
    }

    /**
     * A shield view covers the bar when the flag is false, and the bar is dimmed to 0.3 alpha; the
     * mute button is not touched here.
     */
    public void setLinkmateOutput(boolean isPowerOn) {
        View shield = findViewById(R.id.linkmate_output_control_sheild);
        float alpha = isPowerOn? 1.0F : 0.3F;
        shield.setVisibility(isPowerOn? View.GONE : View.VISIBLE);
        ScreenUtils.setViewAlpha(volumeProgressBar, alpha);
    }

    /**
     * Same shield and dimming as setLinkmateOutput, plus the mute button. Its alpha follows power
     * only when the master's source is known and is not Pandora, but it is always enabled or
     * disabled by power.
     */
    public void setSpeakerStatus(boolean isPowerOn) {
        View shield = findViewById(R.id.linkmate_output_control_sheild);
        float alpha = isPowerOn? 1.0F : 0.3F;
        shield.setVisibility(isPowerOn? View.GONE : View.VISIBLE);
        ScreenUtils.setViewAlpha(volumeProgressBar, alpha);

        SpeakerGroup speakerGroup = SpeakerList.getInstance().getUnitBySpeaker(speaker);
        if (speakerGroup != null && speakerGroup.getMaster() != null) {
            NowPlaying nowPlaying = speakerGroup.getMaster().getNowPlaying();
            MusicSourceType musicSourceType = nowPlaying != null ? nowPlaying.getPlayerType() : null;
            if (musicSourceType != null && !musicSourceType.equals(MusicSourceType.PANDORA)) {
                ScreenUtils.setViewAlpha(muteButton, alpha);
            }
        }
        muteButton.setEnabled(isPowerOn);
    }

    /**
     * Group mode shows the mean of each speaker's volume as a fraction of its own limit, on a
     * 0–100 scale. Example: 15 of 30 and 20 of 40 give (0.5 + 0.5) / 2 * 100 = 50. An empty or
     * null list leaves the progress as it is, and the mute icon is refreshed either way.
     */
    public void refreshGroupVolume() {
        if (speakerGroup == null) {
            return;
        }
        volumeProgressBar.setMax(100);
        List<SpeakerInfo> speakerList = speakerGroup.getSpeakers();
        if(speakerList != null && speakerList.size() > 0) {
            float volumeSum = 0;
            for(int i = 0; i < speakerList.size(); i++) {
                SpeakerInfo speaker = speakerList.get(i);
                float maxValue = speaker.getMaxVolumeLimit();
                float current = speaker.getVolume();
                volumeSum += current / maxValue;
            }
            float averageVolume = 100.0f * volumeSum / speakerList.size();

            volumeProgressBar.setProgress((int)averageVolume);
        }
        setMuteStatus(getMuteStatus() == ON);
    }

    /**
     * Turning AV sync on hides the background group bar; turning it off leaves that bar's
     * visibility unchanged.
     */
    public void setAvSync(boolean isAvSync) {
        this.avSync = isAvSync;

        if(isAvSync) {
            View backgroundProgressbar = findViewById(R.id.volume_group_progress_bar);
            backgroundProgressbar.setVisibility(View.GONE);
        }
    }

    public boolean isAvSync() {
        return avSync;
    }
}
