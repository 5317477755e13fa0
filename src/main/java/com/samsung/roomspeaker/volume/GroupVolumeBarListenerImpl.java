/*
 * Moves the volumes of every speaker in a group of two or more from one master bar. On touch start
 * it snapshots each speaker's volume and limit and sets the bar's reference point to their average
 * percentage of limit. While dragging, each speaker moves by the same fraction of its own headroom
 * (upward) or its own volume (downward) that the bar moved from that reference. Edge taps instead
 * step every speaker by one, and the thumb drawable switches between pressed and normal for the
 * light or dark theme.
 */
package com.samsung.roomspeaker.volume;

import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.player.widgets.PlayerVolumeProgressBar;
import com.samsung.roomspeaker.speaker.widget.VolumeSeekBar;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class GroupVolumeBarListenerImpl implements VolumeBarListener {
    private final String tag = "GroupVolumeBarListenerImpl";

    SpeakerGroup speakerGroup;
    PlayerVolumeProgressBar progressBar;

    /**
     * Average group volume as a percentage of each speaker's limit, taken at touch start; set to
     * -1 when the touch ends.
     */
    private int masterBackupVolume;
    private boolean darkTheme = false;
    // true - the bar was moved up from the backup volume, offsets scale the remaining headroom
    // false - the bar was moved down, offsets scale the backup volumes
    private boolean inverseOffset;

    /**
     * One snapshot per speaker in the group's list order. onProgressChanged pairs entries by
     * index, so it assumes the list order has not changed since the snapshot.
     */
    private final List<VolumeInfo> backupVolumes = new ArrayList<>();

    public GroupVolumeBarListenerImpl(SpeakerGroup speakerGroup, PlayerVolumeProgressBar progressBar, boolean isDarkTheme) {
        this.inverseOffset = false;
        this.speakerGroup = speakerGroup;
        this.progressBar = progressBar;
        darkTheme = isDarkTheme;

        Logger.debug(tag, "GroupVolumeBarListenerImpl() : isDarkTheme = " + isDarkTheme);
    }

    public static class VolumeInfo {
        private float volume;
        private int maxVolume;
        private String address;

        public float getVolume() {
            return volume;
        }

        public int getMaxVolume() {
            return maxVolume;
        }

        public String getAddress() {
            return address;
        }
    }

    public void onStopTrackingTouch(MusicBar seekBar) {
        Logger.debug(tag, "onStopTrackingTouch is called");

        if (darkTheme) {
            progressBar.setThumb(R.drawable.new_player_volume_progress_thumb_dark);
        } else {
            progressBar.setThumb(R.drawable.new_player_volume_progress_thumb);
        }

        this.masterBackupVolume = -1;
    }

    public void onStartTrackingTouch(MusicBar seekBar) {
        Logger.debug(tag, "onStartTrackingTouch is called");

        if (darkTheme) {
            progressBar.setThumb(R.drawable.new_player_volume_progress_thumb_dark_pressed);
        } else {
            progressBar.setThumb(R.drawable.new_player_volume_progress_thumb_pressed);
        }

        // Groups of one speaker or none take no snapshot, and this listener changes no volumes for
        // them.
        if (speakerGroup != null && speakerGroup.getSpeakers() != null && speakerGroup.getSpeakers().size() > 1) {
            backupVolumes.clear();
            List<SpeakerInfo> list = speakerGroup.getSpeakers();
            float temp = 0;
            for (int i = 0; i < list.size(); ++i) {
                VolumeInfo vi = new VolumeInfo();
                vi.address = list.get(i).getIpAddress();
                vi.volume = list.get(i).getVolume();
                vi.maxVolume = list.get(i).getMaxVolumeLimit();
                backupVolumes.add(vi);
                temp += (vi.getVolume() / vi.getMaxVolume());
            }
            // Example: volumes 20 of 40 and 30 of 100 give 0.5 + 0.3 = 0.8, so the master is 80 /
            // 2 = 40.
            masterBackupVolume = (int) ((temp * 100) / list.size());
        }
    }

    /**
     * Picks the span that bar movement is measured against: moving up, the room above the master
     * (max minus master); moving down, the master itself. It sets inverseOffset as a side effect.
     * When the master already equals max, the factor stays 1 and inverseOffset keeps its previous
     * value.
     */
    private int computeOffsetFactor(int progress, int backupVolume, int maxProgress) {
        int offsetFactor = 1;
        if(progress >= backupVolume) {
            if(maxProgress != backupVolume) {
                inverseOffset = true;
                offsetFactor = maxProgress - backupVolume;
            }
        } else if (progress < backupVolume) {
            inverseOffset = false;
            offsetFactor = backupVolume;
        }

        return offsetFactor;
    }
    public void onProgressChanged(MusicBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are sent to the speakers of the group.
        if (speakerGroup != null && speakerGroup.getSpeakers() != null && speakerGroup.getSpeakers().size() > 1) {
            Logger.debug(tag, "value = " + progress + ", fromUser = " + fromUser + ", masterBackupVolume = " + masterBackupVolume);
            if (fromUser) {
                // The offset is the bar movement as a fraction of that span, between -1 and 1
                // while progress stays in range. With master 40 and max 100, progress 70 gives 30
                // / 60 = 0.5.
                float offset = (progress - masterBackupVolume) / (float)computeOffsetFactor(progress
                        , masterBackupVolume, progressBar.getMax());

                List<SpeakerInfo> list = speakerGroup.getSpeakers();
                for (int i = 0; i < list.size(); ++i) {
                    // A bar at zero or below mutes every speaker instead of scaling.
                    if (progress <= 0) {
                        SpeakerDataSetter.getInstance().setVolume(list.get(i), 0, true);
                    } else {
                        int vol = 0;
                        if (backupVolumes != null && backupVolumes.size() != 0) {
                            int value = (int) backupVolumes.get(i).getVolume();
                            Logger.debug(tag, "before ip = " + list.get(i).getIpAddress() + "backVol = " + value);
                            // Continuing the example, moving up scales the headroom: 20 + (40 -
                            // 20) × 0.5 = 30 and 30 + (100 - 30) × 0.5 = 65. At progress 20 the
                            // offset is -20 / 40 = -0.5 and the volume itself is scaled: 20 + 20 ×
                            // -0.5 = 10 and 30 + 30 × -0.5 = 15. The int casts truncate fractions
                            // toward zero.
                            vol = value + (int)((inverseOffset ?
                                    backupVolumes.get(i).getMaxVolume() - backupVolumes.get(i).getVolume() : backupVolumes.get(i).getVolume()) * offset);
                        } else {
                            Logger.error(tag, "backupVolumeInfo size = 0");
                        }
                        Logger.debug(tag, "after ip = " + list.get(i).getIpAddress() + ", offset = " + offset + ", vol = " + vol);
                        SpeakerDataSetter.getInstance().setVolume(list.get(i), vol, true);
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new listener. Every edge tap takes its own fresh snapshot, so it works
     * without a drag before it.
     */
    public VolumeSeekBar.TouchListener getProgressBarTouchListener() {
        Logger.debug("progressBarTouchListener", "progressBarTouchListener construct");
        VolumeSeekBar.TouchListener progressBarTouchListener = new VolumeSeekBar.TouchListener() {

            @Override
            public void onEdgeTouched(final boolean isIncrease) {

                Logger.debug(tag, "onProgressBarTouch()");

                if (speakerGroup != null && speakerGroup.getSpeakers() != null && speakerGroup.getSpeakers().size() > 1) {
                    backupVolumes.clear();
                    List<SpeakerInfo> list = speakerGroup.getSpeakers();
                    float temp = 0;
                    for (int i = 0; i < list.size(); ++i) {
                        VolumeInfo vi = new VolumeInfo();
                        vi.address = list.get(i).getIpAddress();
                        vi.volume = list.get(i).getVolume();
                        vi.maxVolume = list.get(i).getMaxVolumeLimit();
                        backupVolumes.add(vi);

                        temp += (vi.getVolume() / vi.getMaxVolume());
                    }

                    masterBackupVolume = (int) ((temp * 100) / list.size());

                    // The bar moves to one above or below the average, while each speaker moves
                    // one unit from its own snapshot volume. When the target bar position is zero
                    // or below, every speaker is muted instead.
                    float toPosition = (float) masterBackupVolume;
                    if (isIncrease) {
                        toPosition = toPosition + 1;
                    } else {
                        toPosition = toPosition - 1;
                    }

                    for (int i = 0; i < list.size(); ++i) {
                        if (toPosition <= 0) {
                            SpeakerDataSetter.getInstance().setVolume(list.get(i), 0, true);
                        } else {
                            float volume = backupVolumes.get(i).getVolume();
                            if (isIncrease) {
                                volume = volume + 1;
                            } else {
                                volume = volume - 1;
                            }
                            SpeakerDataSetter.getInstance().setVolume(list.get(i), volume, true);
                        }
                    }

                    if (darkTheme) {
                        progressBar.setThumb(R.drawable.new_player_volume_progress_thumb_dark);
                    } else {
                        progressBar.setThumb(R.drawable.new_player_volume_progress_thumb);
                    }
                    progressBar.setProgress((int) toPosition);
                }
            }
        };

        return progressBarTouchListener;
    }
}
