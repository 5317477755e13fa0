/*
 * Base presenter that keeps the activity as its context and reads the connected speaker from the
 * SpeakerList singleton on every call. Its lifecycle and speaker-data callbacks are empty, so
 * subclasses override only what they need, and onDestroy drops the context.
 */
package com.samsung.roomspeaker.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public abstract class SpeakerPresenterBase implements Lifecycle, SpeakerDataListener {

    protected Context context;

    protected SpeakerPresenterBase(FragmentActivity activity) {
        this.context = activity;
    }

    protected SpeakerInfo getCurrentSpeaker() {
        return SpeakerList.getInstance().getConnectedSpeaker();
    }

    protected VersionType getCurrentSpeakerType() {
        // Null when no speaker is connected; the speaker is looked up twice, once for the check
        // and once for the version.
        return getCurrentSpeaker() != null ? getCurrentSpeaker().getVersionType() : null;
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    public void onStop() {}

    @Override
    public void onDestroy() {
        // After this the context is null, so subclass code that runs after onDestroy must not rely
        // on it.
        this.context = null;
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType dType) {}

    public void onVolumeChanged(int newLevel) {}
}
