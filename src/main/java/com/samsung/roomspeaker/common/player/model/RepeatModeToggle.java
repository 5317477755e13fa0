/*
 * Tracks a repeat mode as an index into two parallel arrays: repeatModes gives the RepeatMode enum
 * and repeatOrder the matching RepeatModes integer code. setMode jumps to a mode, each click
 * advances it, and getMode and getModeValue read the result.
 */
package com.samsung.roomspeaker.common.player.model;

import android.view.View;

import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;

public class RepeatModeToggle implements View.OnClickListener {

    private int[] repeatOrder = new int[4];
    private RepeatMode[] repeatModes = {RepeatMode.OFF, RepeatMode.ONE, RepeatMode.ALL, RepeatMode.RANDOM};
    private int index = 0;

    private boolean shuffleEnabled = false;

    {
        repeatOrder[0] = RepeatModes.OFF;
        repeatOrder[1] = RepeatModes.ONE;
        repeatOrder[2] = RepeatModes.ALL;
        repeatOrder[3] = RepeatModes.RANDOM;
    }

    public void setMode(RepeatMode mode) {
        switch (mode) {
            case OFF:
                index = 0;
                break;
            case ONE:
                index = 1;
                break;
            case ALL:
                index = 2;
                break;
            case RANDOM:
                index = 3;
                break;
            default:
                index = 0;
                break;
        }
    }

    public int getModeValue() {
        // Maps the index to its integer code, e.g. OFF at index 0 returns RepeatModes.OFF, which
        // is 2.
        return repeatOrder[index];
    }

    public RepeatMode getMode() {
        return repeatModes[index];
    }

    public void enableShuffle() {
        shuffleEnabled = true;
    }

    public String modeName(int mode) {
        // Decodes the RepeatModes integers, so 2 gives "off" and 0 gives "all"; any unknown value
        // falls back to "off".
        return mode == 2 ? "off" : mode == 1 ? "one" : mode == 0 ? "all" : mode == 3 ? "random" : "off";
    }

    @Override
    public void onClick(View v) {
        // Cycles OFF, ONE, ALL and back to OFF, adding RANDOM once enableShuffle has run; nothing
        // here turns shuffle off again. If setMode chose RANDOM while shuffle is off, one click
        // goes from 3 to 4, which is above 2, so it lands on OFF.
        index++;
        if (shuffleEnabled) {
            if (index > 3) {
                index = 0;
            }
        } else {
            if (index > 2) {
                index = 0;
            }
        }
    }
}
