/*
 * Keeps the audio items passed to SetAudioEx or SetAudio in a static map by id, which ClearDMS
 * empties. Once StartDLNAServer runs, it serves over HTTP, on the host:port last given to
 * DLNAServerSetInfo, each item's file at /DLNA/<id>.audio and its thumbnail at /DLNA/<id>.image,
 * answering 404 for an unknown id or a missing file. GetCurrentStatus reports whether that server
 * runs, CreateEngine sets the UDN, and most other calls here do nothing and return 0.
 */
package standin.dms;

import com.ixrerex.dms.DLNAAudioItem;
import com.ixrerex.dms.DMSInterface;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the phone's native DLNA media server engine behind DMSInterface (a Robolectric
 * shadow of its native methods): it keeps the audio items the app hands it and serves each file
 * over HTTP at the address the app sets, as /DLNA/&lt;id&gt;.audio, and its album art as
 * /DLNA/&lt;id&gt;.image. SSDP announcements are not sent.
 */
@Implements(DMSInterface.class)
public class ShadowDMSInterface {
    private static final Map<String, DLNAAudioItem> items = new ConcurrentHashMap<>();
    private static String address = "127.0.0.1:49300";
    private static String udn;
    private static HttpServer server;

    @Implementation protected static void SetPackageName(String name) { }

    @Implementation protected static void SetMediaRootPath(String path) { }

    @Implementation protected static int ClearMediaPath() { return 0; }

    @Implementation protected static void ClearDMS(int type) { items.clear(); }

    @Implementation
    protected static int SetAudioEx(DLNAAudioItem[] audio, int count, int type) {
        for (int i = 0; i < count; i++) {
            items.put(audio[i].id, audio[i]);
        }
        return 0;
    }

    @Implementation
    protected static int SetAudio(DLNAAudioItem[] audio, int count, int type) { return SetAudioEx(audio, count, type); }

    @Implementation protected static int GetCurrentStatus() { return server != null ? 1 : 0; }

    @Implementation protected static String getUDN() { return udn; }

    @Implementation protected static int GetAudioFileCount() { return items.size(); }

    @Implementation protected static int CheckDBValidity() { return 0; }

    @Implementation protected static int DBVersionCheck(int type) { return 0; }

    @Implementation protected static int CopyDB() { return 0; }

    @Implementation protected static int DoJobBackground(int remain) { return 0; }

    @Implementation protected static void Blocking(int contentType) { }

    @Implementation protected static int AddIcon(String path, int w, int h, int depth, int size) { return 0; }

    @Implementation protected static String GenerateUUID() { return UUID.randomUUID().toString(); }

    @Implementation
    protected static int CreateEngine(String packageName, String uuid) {
        udn = "uuid:" + uuid;
        return 0;
    }

    @Implementation protected static int StartEngine() { return 0; }

    @Implementation protected static int CreateDLNAServer() { return 0; }

    @Implementation
    protected static int DLNAServerSetInfo(String webDir, String code, String name, String type, String serial,
            String networkAddress, String description, String baseUrl, String network) {
        address = networkAddress;
        return 0;
    }

    @Implementation
    protected static synchronized int StartDLNAServer() {
        if (server != null) {
            return 0;
        }
        try {
            String[] hostPort = address.split(":");
            server = HttpServer.create(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 0);
        } catch (IOException e) {
            return -1;
        }
        server.createContext("/DLNA/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/DLNA/".length());
            int dot = name.lastIndexOf('.');
            DLNAAudioItem item = dot > 0 ? items.get(name.substring(0, dot)) : null;
            String path = item == null ? null : name.endsWith(".audio") ? item.fullname : name.endsWith(".image") ? item.thumbnailPath : null;
            File file = path == null || path.isEmpty() ? null : new File(path);
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
        return 0;
    }

    @Implementation protected static int StopDLNAServer() { return stop(); }

    @Implementation protected static int TerminateDLNAServer() { return 0; }

    @Implementation protected static int StopEngine() { return 0; }

    @Implementation protected static int TerminateEngine() { return 0; }

    @Implementation protected static int SendAlive() { return 0; }

    @Implementation protected static int SendByeBye() { return 0; }

    private static synchronized int stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        return 0;
    }
}
