/*
 * Maps a CheckController type constant to a search processor that shares the given callback.
 */
package com.samsung.roomspeaker.common.setup.processors;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.setup.CheckController;

public class ProcessorFactory {

    private final CheckController.Callback callback;

    /**
     * The callback must not be null, because each processor's base constructor throws
     * NullPointerException on null.
     */
    public ProcessorFactory(CheckController.Callback callback) {
        this.callback = callback;
    }

    public SearchProcessor createProcessor(int type) {
        SpeakerSearchProcessor processor;
        switch (type) {
            case CheckController.TYPE_ADD_SPEAKER:
                logCreate("-AddSpeakerProcessor");
                processor = new AddSpeakerProcessor(callback);
                break;
            case CheckController.TYPE_MULTIHOP_SETUP:
                logCreate("-MultihopSetupProcessor");
                processor = new MultihopSetupProcessor(callback);
                break;
            // Any unknown type also falls back to the find search.
            case CheckController.TYPE_FIND_SPEAKER:
            default:
                logCreate("-FindSpeakerProcessor");
                processor = new FindSpeakerProcessor(callback);
        }
        return processor;
    }

    private static void logCreate(String clazz) {
        Logger.info(CheckController.TAG, clazz, false);
    }
}
