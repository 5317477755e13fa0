/*
 * Shared state and event relay for the multichannel setup screen. It holds the main speaker and
 * its type, an idle/active state, and the slot lists of each page keyed by an integer index. Slot
 * views call its notify methods, and each one posts a numbered message to the activity's handler:
 * 1 refresh, 2 setup done, 3 and 4 with the page index as the object, 5 with the chosen channel,
 * and 6 finish. A speaker selection is forwarded only while the state is active. getPositionLabel
 * turns a channel into a localized label.
 */
package com.samsung.roomspeaker.multichannel;

import android.annotation.SuppressLint;
import android.content.Context;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerChannel;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker3.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiChannelController {
    /**
     * In the active state slot taps post selections, and slots and the pager stop dragging and
     * paging.
     */
    static final int STATE_ACTIVE   = 1;
    static final int STATE_IDLE     = 0;
    public final SpeakerInfo mainSpeaker;
    private final MultiChannelSettingActivity.MessageHandler handler;
    private int state = STATE_IDLE;
    public final SpeakerType speakerType;

    /**
     * Keyed by the page index that each slot stores as its parent fragment index. get() returns
     * null for an index that setSlots never registered.
     */
    private Map<Integer, List<SpkSlotLayout>> slotsByIndex = new HashMap<Integer, List<SpkSlotLayout>>();

    /**
     * The lint suppression covers the HashMap with Integer keys declared above. The activity
     * argument is not stored.
     */
    @SuppressLint("UseSparseArrays")
    public MultiChannelController(MultiChannelSettingActivity activity, SpeakerInfo mainSpeaker, MultiChannelSettingActivity.MessageHandler handler) {
        this.mainSpeaker = mainSpeaker;
        this.speakerType = mainSpeaker.getSpeakerType();
        this.handler = handler;
    }

    public int getState() {
        return this.state;
    }

    void setState(int state) {
        this.state = state;
    }

    public List<SpkSlotLayout> getSlots(int index) {
        // May return null. Callers iterate the result directly, so every page index in use must be
        // registered first.
        return slotsByIndex.get(index);
    }

    public void setSlots(List<SpkSlotLayout> slots, int index) {
        // A second call with the same index replaces the earlier list.
        slotsByIndex.put(index, slots);
    }

    public void notifyRefresh() {
        this.handler.sendEmptyMessage(1);
    }

    public void notifyDragEnded(int index) {
        // The index is boxed into the message's obj field. SpkSlotLayout posts this code from its
        // drag-started callback.
        this.handler.sendMessage(this.handler.obtainMessage(
                3, Integer.valueOf(index)));
    }

    public void notifyDragCleared(int index) {
        this.handler.sendMessage(this.handler.obtainMessage(
                4, Integer.valueOf(index)));
    }

    public void notifySetupDone() {
        this.handler.sendEmptyMessage(2);
    }

    public void notifySpeakerSelected(SpeakerChannel speakerChannel) {
        // In the idle state the tap is dropped silently, so clicks do nothing while the slots are
        // being arranged.
        if (STATE_ACTIVE == this.state) {
            this.handler.sendMessage(this.handler.obtainMessage(
                    5, speakerChannel));
        }
    }

    public String getPositionLabel(SpeakerChannel position, Context context) {
        // Any channel not matched below, such as one added to the enum later, keeps this literal,
        // untranslated label.
        String label = "Unknown";
        switch (position)
        {
            case NONE :
                label = context.getString(R.string.none);
                break;
            case Center :
                label = context.getString(R.string.center);
                break;
            case FL :
                label = context.getString(R.string.front_l);
                break;
            case FR :
                label = context.getString(R.string.front_r);
                break;
            case RL :
                label = context.getString(R.string.surround_l);
                break;
            case RR :
                label = context.getString(R.string.surround_r);
                break;
            case SOUNDBAR :
                label = context.getString(R.string.soundbar);
                break;
            default :
                break;
        }
        return label;
    }
    public void notifyFinish() {
        this.handler.sendEmptyMessage(6);
    }
}
