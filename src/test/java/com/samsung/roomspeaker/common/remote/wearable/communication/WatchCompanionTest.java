package com.samsung.roomspeaker.common.remote.wearable.communication;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.bringUpRemoteStack;
import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.startSpeakers;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.PlayerConstants;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.util.List;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The watch companion behind the session key, over the accessory stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class WatchCompanionTest {
    /** A self-signed certificate that both the phone app and the watch app are signed with. */
    private static final String CERT = "MIIBODCB4KADAgECAgkA7QnL+uXFdXowCgYIKoZIzj0EAwIwEDEOMAwGA1UEAxMFd2F0Y2gwIBcNMjYxMjE2MDYxNDE2WhgPMjEyNjExMjIwNjE0MTZaMBAxDjAMBgNVBAMTBXdhdGNoMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEhKhi3/+wR4IisuES+5+WksVXVrR7OGevujbtT62+R/qH/3nwptdyYzt5hxB1etaWrXLCLbS42kRZTjHYVbEPBKMhMB8wHQYDVR0OBBYEFBvhpbg1v2vcbpxaQCXF4rAYMJ5WMAoGCCqGSM49BAMCA0cAMEQCIAf8sPPj0JJ3zF+Vmbjixx4pqe1elqGQiASyF1PICq/iAiAb26v33Xa5RmdgUmYAav/R/XMIgOVZDBP9lWYtCaugjQ==";
    private List<StandInSpeaker> speakers;

    @After
    public void tearDown() throws Exception {
        TvRemoconWrapper.getInstance().destroy();
        speakers.get(0).stop();
    }

    @Test
    public void watchNextReachesTheSpeakerAndTheWatchGetsTheNewTitle() throws Exception {
        speakers = startSpeakers("127.0.0.73", "Lounge");
        StandInSpeaker speaker = speakers.get(0);
        speaker.set("queue", "First Light|Ann Lee\nSecond Wind|Ann Lee");
        speaker.set("queueindex", "0");
        speaker.set("title", "First Light");
        bringUpRemoteStack();
        await(() -> SpeakerList.getInstance().getSpeakerByIp("127.0.0.73") != null);
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp("127.0.0.73"));
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MultiroomPlayerService.class).create();
        app.sendBroadcast(new Intent("com.samsung.rsmainserver.broadcast_connect_player_service")
                .putExtra("service_to_connect", PlayerConstants.ACTION_MYPHONE_CONNECTED));

        byte[] der = Base64.decode(CERT, Base64.DEFAULT);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(der)};
        SAPeerAgent watch = new SAPeerAgent(CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der)).getPublicKey().getEncoded());
        new WearableCommunicationService(app).requestServiceConnection(watch);
        await(() -> WearableCommunicationService.getmConnectionsMap() != null);

        watch.send("{\"playNext\":\"next\"}");
        await(() -> "Second Wind".equals(speaker.get("title")));
        await(() -> "Second Wind".equals(SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().title));
        watch.send("{\"nowPlaying\":\"\"}");
        await(() -> watch.getReceived().stream().anyMatch(m -> m.contains("\"title\":\"Second Wind\"")));
    }
}
