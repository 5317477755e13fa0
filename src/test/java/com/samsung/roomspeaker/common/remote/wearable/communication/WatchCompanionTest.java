package com.samsung.roomspeaker.common.remote.wearable.communication;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.time.Duration;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The watch companion behind the session key, over the accessory stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class WatchCompanionTest {
    /** A self-signed certificate that both the phone app and the watch app are signed with. */
    private static final String CERT = "MIIBODCB4KADAgECAgkA7QnL+uXFdXowCgYIKoZIzj0EAwIwEDEOMAwGA1UEAxMFd2F0Y2gwIBcNMjYxMjE2MDYxNDE2WhgPMjEyNjExMjIwNjE0MTZaMBAxDjAMBgNVBAMTBXdhdGNoMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEhKhi3/+wR4IisuES+5+WksVXVrR7OGevujbtT62+R/qH/3nwptdyYzt5hxB1etaWrXLCLbS42kRZTjHYVbEPBKMhMB8wHQYDVR0OBBYEFBvhpbg1v2vcbpxaQCXF4rAYMJ5WMAoGCCqGSM49BAMCA0cAMEQCIAf8sPPj0JJ3zF+Vmbjixx4pqe1elqGQiASyF1PICq/iAiAb26v33Xa5RmdgUmYAav/R/XMIgOVZDBP9lWYtCaugjQ==";
    private final MainScreenRun screen = new MainScreenRun();

    @After
    public void tearDown() throws Exception {
        screen.stop();
    }

    /** With the main screen showing the playing speaker, the watch's next and previous change its track, and the watch gets the new title. */
    @Test
    public void watchNextAndPreviousReachTheSpeakerAndTheWatchGetsTheNewTitle() throws Exception {
        StandInSpeaker speaker = screen.start("127.0.0.73", "Lounge");
        speaker.set("queue", "First Light|Ann Lee\nSecond Wind|Ann Lee");
        speaker.set("sourcename", "Phone");
        screen.connect();
        // LogoActivity starts the player service before it opens the main screen; then another phone starts the queue.
        screen.launch(MultiroomPlayerService.class);
        speaker.handle("another-phone", "UIC?cmd=<name>ScrollPlay</name><p type=\"dec\" name=\"playIndex\" val=\"0\"/>");
        await(() -> "First Light".equals(SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().getTitle()));
        SAPeerAgent watch = connectWatch();

        watch.send("{\"playNext\":\"next\"}");
        await(() -> "Second Wind".equals(speaker.get("title")));
        await(() -> "Second Wind".equals(SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().title));
        watch.send("{\"nowPlaying\":\"\"}");
        await(() -> watch.getReceived().stream().anyMatch(m -> m.contains("\"title\":\"Second Wind\"")));
        watch.send("{\"playPrev\":\"prev\"}");
        await(() -> "First Light".equals(speaker.get("title")));
    }

    /** Two watches are connected and the first one leaves: the second still gets its answers. */
    @Test
    public void aWatchLeavingLeavesTheOtherOneServed() throws Exception {
        screen.start("127.0.0.74", "Lounge");
        screen.connect();
        await(() -> SpeakerList.getInstance().getConnectedSpeaker() != null);
        connectWatch();
        int first = WearableSocketConnection.getmConnectionId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the second connection's id comes from a later clock
        SAPeerAgent second = connectWatch();
        assertNotEquals(first, WearableSocketConnection.getmConnectionId());

        WearableCommunicationService.getmConnectionsMap().get(first).onServiceConnectionLost(0);
        second.send("{\"speakerList\":\"\"}");
        await(() -> second.getReceived().stream().anyMatch(m -> m.contains("Lounge")));
    }

    /** A watch signed like the phone app connects, as the accessory framework would bring it. */
    private static SAPeerAgent connectWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] der = Base64.decode(CERT, Base64.DEFAULT);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(der)};
        SAPeerAgent watch = new SAPeerAgent(CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der)).getPublicKey().getEncoded());
        new WearableCommunicationService(app).requestServiceConnection(watch);
        await(() -> WearableCommunicationService.getmConnectionsMap() != null);
        return watch;
    }
}
