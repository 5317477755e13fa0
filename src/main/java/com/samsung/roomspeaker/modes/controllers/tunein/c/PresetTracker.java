/*
 * Sorts list positions into a speaker-preset section and a my-preset section, and turns a drag
 * from one position to another into a DropTransition. recordPreset stores the position where each
 * section starts. It must be called for the sections in view before planDrop, because while a
 * start is -1 no position belongs to that section. The my-preset section runs from its start to
 * the end of the list. The speaker-preset section runs from its start up to the my-preset start.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.c;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account;
import com.samsung.roomspeaker.common.service.MusicService;

public class PresetTracker {

    /**
     * -1 means this section's start position has not been recorded yet.
     */
    private int speakerPreset = -1;
    private int myPreset = -1;

    public DropTransition planDrop(int fromPosition, int toPosition) {
        String fromType;
        String toType;

        if (isSpeakerPreset(fromPosition)) {
            fromType = "speaker preset ";
        } else {
            fromType = "my preset ";
        }
        if (isMyPreset(toPosition)) {
            toType = "my preset ";
        } else {
            toType = "speaker preset ";
        }
        Logger.verbose(MusicService.TUNE_IN.getDisplayName(), "drop from " + fromType + fromPosition + " to " + toType + toPosition);

        // A drop onto the first position of a preset section lands on the row after it
        if (toPosition == speakerPreset || toPosition == myPreset) {
            toPosition++;
        }
        // IDLE is kept when the adjusted target equals the source. Example with speakerPreset 0
        // and myPreset 5: dropping row 2 on row 5 moves the target to 6, and since 2 is a speaker
        // preset and 6 is a my preset, the result is SPEAKER_PRESET_TO_MY_PRESET with to 6.
        PresetTransition presetTransition = PresetTransition.IDLE;
        if (fromPosition != toPosition) {
            if (isSpeakerPreset(fromPosition)) {
                if (isMyPreset(toPosition)) {
                    presetTransition = PresetTransition.SPEAKER_PRESET_TO_MY_PRESET;
                } else {
                    presetTransition = PresetTransition.SPEAKER_PRESET_TO_SPEAKER_PRESET;
                }
            } else {
                if (isMyPreset(toPosition)) {
                    presetTransition = PresetTransition.MY_PRESET_TO_MY_PRESET;
                } else {
                    presetTransition = PresetTransition.MY_PRESET_TO_SPEAKER_PRESET;
                }
            }
        }
        return new DropTransition(presetTransition, fromPosition, toPosition);
    }

    public void recordPreset(int pageNumber, Account.AccountScope scope) {
        switch (scope) {
            case SPEAKER:
                speakerPreset=pageNumber;
                break;
            case MY:
                myPreset=pageNumber;
                break;
        }
    }

    boolean isMyPreset(int pageNumber) {
        return myPreset!=-1 && pageNumber >= myPreset;
    }

    boolean isSpeakerPreset(int pageNumber) {
        return speakerPreset != -1 && pageNumber >= speakerPreset && (myPreset == -1 || pageNumber < myPreset);
    }
}
