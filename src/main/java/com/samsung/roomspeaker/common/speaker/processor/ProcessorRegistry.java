/*
 * Builds a fixed list of response processors and hands out copies of it. The constructor passes
 * its arguments only to the processors that need them: the speaker list goes to UngroupProcessor,
 * and the remote controller goes to EqualizerHandler and SevenBandEqHandler.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import java.util.ArrayList;
import java.util.List;

public class ProcessorRegistry {
    /**
     * Insertion order is kept. Some names are accepted by more than one processor: PlaybackStatus
     * and PlayStatus are accepted by both NowPlayingProcessor and PlaybackEventProcessor, and
     * NowPlayingProcessor comes first.
     */
    private final List<ResponseProcessor> processors = new ArrayList<ResponseProcessor>();

    public ProcessorRegistry(SpeakerList speakerList, RemoteController remoteController) {
        processors.add(new SpeakerNameProcessor());
        processors.add(new MuteStatusProcessor());
        processors.add(new GroupingResponseHandler());
        processors.add(new UngroupProcessor(speakerList));
        processors.add(new VolumeHandler());
        processors.add(new ModeProcessor());
        processors.add(new GroupNameHandler());
        processors.add(new StereoStatusHandler());
        processors.add(new EqualizerHandler(remoteController));
        processors.add(new NowPlayingProcessor());
        processors.add(new PlaybackEventProcessor());
        processors.add(new SpeakerTimeHandler());
        processors.add(new ValidAppVersionHandler());
        processors.add(new SoftwareVersionProcessor());
        processors.add(new CpListHandler());
        processors.add(new CpInfoHandler());
        processors.add(new MainInfoProcessor());
        processors.add(new LinkMateHandler());
        processors.add(new SpeakerIconProcessor());
        processors.add(new WifiRegionProcessor());
        processors.add(new SpeakerBuyerProcessor());
        processors.add(new SevenBandEqHandler(remoteController));
        processors.add(new DmsListHandler());
        processors.add(new BatteryStatusHandler());
        processors.add(new ApInfoHandler());
        processors.add(new KpiHandler());
        processors.add(new IpInfoHandler());
        processors.add(new MultiHopProcessor());
    }

    public List<ResponseProcessor> getProcessors() {
        // Each call returns a new list, so callers can't change the registry's own list, though
        // the processor instances are shared.
        return new ArrayList<ResponseProcessor>(processors);
    }
}
