package standin.notice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the notice server (an outside host): serves, on 127.0.0.1, the notice list the
 * app's NoticeChecker downloads (any path ending in its list's file name) and each notice's page.
 * The list is computed from the notices added here: per notice its timestamp, buyer and one page
 * per locale. Setting: the app reads the server's base from the system property
 * {@code roomspeaker.notice.host}, which {@link #start()} sets to this server.
 */
public class NoticeServer {
    public static final String SETTING = "roomspeaker.notice.host";
    private final List<String[]> notices = new ArrayList<>();
    private HttpServer server;

    /** Adds a notice: timestamp, buyer, then locale and page name pairs. */
    public void add(String... notice) {
        notices.add(notice);
    }

    /** The start's setting start.notices ("timestamp:page,..."): those notices, with a page for the phone's language, served; null without it. */
    public static NoticeServer fromSetting(String setting) throws IOException {
        if (setting == null) {
            return null;
        }
        NoticeServer server = new NoticeServer();
        for (String notice : setting.split(",")) {
            String[] parts = notice.split(":", 2);
            server.add(parts[0], "", Locale.getDefault().getLanguage(), parts.length > 1 ? parts[1] : parts[0] + ".html");
        }
        server.start();
        return server;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.endsWith("_notice25New.xml") ? list() : page(path)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(SETTING);
    }

    private String list() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><noticelist count=\""
                + notices.size() + "\">");
        for (String[] n : notices) {
            xml.append("<notice><timestamp>").append(n[0]).append("</timestamp><buyer>").append(n[1]).append("</buyer>");
            for (int i = 2; i + 1 < n.length; i += 2) {
                xml.append('<').append(n[i]).append('>').append(n[i + 1]).append("</").append(n[i]).append('>');
            }
            xml.append("</notice>");
        }
        return xml.append("</noticelist>").toString();
    }

    private String page(String path) {
        return "<html><body><p>Notice " + path.substring(path.lastIndexOf('/') + 1) + "</p></body></html>";
    }
}
