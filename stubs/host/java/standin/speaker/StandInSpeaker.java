package standin.speaker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a Wi-Fi speaker (a device, not rebuilt): one instance per speaker, listening on a
 * loopback address and port. It keeps the speaker's state (a map of named values: name, volume,
 * mute, function, ...) and answers each UIC / CPM command with the reply XML the app's parser
 * reads, computed from that state; each change is pushed as an event to every connected app.
 *
 * <p>Setting: the system property {@code standin.speakers} names the speakers, comma separated,
 * each {@code ip:port} or {@code ip:port=Name}, e.g.
 * {@code 127.0.0.2:55001=Kitchen,127.0.0.3:55001=Bedroom}. {@link #startAll()} starts one
 * instance for each; the transport shadow (ShadowTvRemoconApi) discovers and connects the same
 * list.
 *
 * <p>Wire (between ShadowTvRemoconApi and this server): TCP frames, each a 4-byte length and
 * UTF-8 text. The app's first frame is {@code KEY <hex>}, the session key; the speaker answers
 * {@code OK} only to a key of 16 bytes or more, else closes. Then each app frame is
 * {@code <user_identifier>\n<command>} (command as the app sends it: {@code UIC?cmd=...} or
 * {@code CPM?cmd=...}), and each speaker frame is one reply or event XML.
 *
 * <p>Handler API: a command family is a public class in this package that implements
 * {@link CommandHandler.Family}; StandInSpeaker finds every such class in this package's class
 * folder and lets it register a {@link CommandHandler} per command name. So a part adds its
 * commands by adding its own family file (for example {@code AlarmCommands.java}); it never
 * edits this file. In a handler, {@link #get}/{@link #set} read and change the state, {@link #all}
 * gives every value of a repeated parameter,
 * {@link #uic}/{@link #cpm} build the reply to the sender, {@link #ng} an error reply, and
 * {@link #push} sends an event to every connected app. Unknown commands get an ng reply.
 */
public class StandInSpeaker {
    public static final String SETTING = "standin.speakers";
    private static final Map<String, CommandHandler> HANDLERS = new ConcurrentHashMap<>();
    private static final Pattern NAME = Pattern.compile("<name>(.*?)</name>");
    private static final Pattern PARAM = Pattern.compile(
            "<p type=\"(\\w+)\" name=\"(\\w+)\"(?:\\s+val=\"([^\"]*)\")?\\s*(?:/>|>(.*?)</p>)", Pattern.DOTALL);
    private static final Pattern CDATA = Pattern.compile("<!\\[CDATA\\[(.*?)]]>", Pattern.DOTALL);
    private static final Pattern ITEM = Pattern.compile("<item>(.*?)</item>", Pattern.DOTALL);

    private final String ip;
    private final int port;
    private final Map<String, String> state = new ConcurrentHashMap<>();
    private final List<DataOutputStream> clients = new CopyOnWriteArrayList<>();
    private final ThreadLocal<String> sender = new ThreadLocal<>();
    private final ThreadLocal<DataOutputStream> origin = new ThreadLocal<>();
    private final ThreadLocal<Map<String, List<String>>> repeated = new ThreadLocal<>();
    private ServerSocket server;

    static {
        loadFamilies();
    }

    public StandInSpeaker(String ip, int port, String name) {
        this.ip = ip;
        this.port = port;
        state.put("name", name);
        state.put("mac", macOf(ip));
        state.put("model", "SPK-WAM750");
        state.put("volume", "10");
        state.put("mute", "off");
        state.put("function", "wifi");
        state.put("submode", "dlna");
        state.put("connection", "on");
        state.put("playstatus", "stop");
        state.put("timelength", "0:00:00");
        state.put("groupname", "");
        state.put("version", "1001");
        state.put("displayversion", "1001.0");
        // sold in a region with streaming services, on a good Wi-Fi signal (GetApInfo's level)
        state.put("speakerbuyer", "ZA");
        state.put("connectiontype", "3");
    }

    /** The speakers the setting names, each as {ip, port, name}. */
    public static List<String[]> entries() {
        List<String[]> entries = new ArrayList<>();
        for (String entry : System.getProperty(SETTING, "").split(",")) {
            if (entry.trim().isEmpty()) continue;
            String[] addressAndName = entry.trim().split("=", 2);
            String[] hostAndPort = addressAndName[0].split(":");
            entries.add(new String[] {hostAndPort[0], hostAndPort[1],
                    addressAndName.length > 1 ? addressAndName[1] : "Speaker " + hostAndPort[0]});
        }
        return entries;
    }

    /** The MAC address the speaker at this IP reports (made from the IP's last number). */
    public static String macOf(String ip) {
        return String.format("00:16:6C:A0:00:%02X", Integer.parseInt(ip.substring(ip.lastIndexOf('.') + 1)));
    }

    /** Starts one speaker for each entry of the setting; returns them (empty when unset). */
    public static List<StandInSpeaker> startAll() throws IOException {
        List<StandInSpeaker> speakers = new ArrayList<>();
        for (String[] entry : entries()) {
            StandInSpeaker speaker = new StandInSpeaker(entry[0], Integer.parseInt(entry[1]), entry[2]);
            speaker.start();
            speakers.add(speaker);
        }
        return speakers;
    }

    public void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(ip), port));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "standin-" + ip + "-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-" + ip);
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        server.close();
        for (DataOutputStream out : clients) {
            out.close();
        }
        clients.clear();
    }

    public String getIp() {
        return ip;
    }

    public String get(String key) {
        return state.getOrDefault(key, "");
    }

    public void set(String key, String value) {
        state.put(key, value);
    }

    /** The state, for a dump of the speaker. */
    public Map<String, String> getState() {
        return state;
    }

    /**
     * Every value of a parameter of the command being handled, in order (a batch repeats the same
     * names, e.g. one songtitle per song); the handler's map keeps only the last.
     */
    public List<String> all(String name) {
        return repeated.get().getOrDefault(name, new ArrayList<>());
    }

    /** A UIC reply to the sender of the command being handled. */
    public String uic(String method, String body) {
        return envelope("UIC", method, sender.get(), "ok", body);
    }

    /** A CPM reply to the sender of the command being handled. */
    public String cpm(String method, String body) {
        return envelope("CPM", method, sender.get(), "ok", body);
    }

    /** An error reply (result="ng") with the error code and message. */
    public String ng(String root, String method, String errorCode, String message) {
        String code = "UIC".equals(root) ? "errCode" : "errcode";
        return envelope(root, method, sender.get(), "ng",
                "<" + code + ">" + errorCode + "</" + code + "><errmessage>" + message + "</errmessage>");
    }

    /**
     * Sends a UIC event to every connected app: to the app whose command caused it with that app's
     * user identifier (so it knows its own change), to every other app as "public".
     */
    public void push(String method, String body) {
        push("UIC", method, body);
    }

    /** Sends an event under a root (CPM: a streaming service's, as its now playing) as {@link #push(String, String)} does. */
    public void push(String root, String method, String body) {
        for (DataOutputStream out : clients) {
            try {
                write(out, envelope(root, method, out == origin.get() ? sender.get() : "public", "ok", body));
            } catch (IOException e) {
                clients.remove(out);
            }
        }
    }

    private String envelope(String root, String method, String target, String result, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + "><method>" + method + "</method>"
                + "<version>1.0</version><speakerip>" + ip + "</speakerip><user_identifier>" + target
                + "</user_identifier><response result=\"" + result + "\">" + body + "</response></" + root + ">";
    }

    private void serve(Socket socket) {
        DataOutputStream out = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            String hello = read(in);
            if (!hello.startsWith("KEY ") || hello.length() - 4 < 32) {
                return;
            }
            write(out, "OK");
            clients.add(out);
            origin.set(out);
            while (true) {
                String frame = read(in);
                int cut = frame.indexOf('\n');
                String reply = handle(frame.substring(0, cut), frame.substring(cut + 1));
                if (reply != null) {
                    write(out, reply);
                }
            }
        } catch (IOException e) {
            clients.remove(out);
        }
    }

    /** Handles one command from the app whose user identifier is given; returns the reply. */
    public String handle(String userIdentifier, String command) {
        String root = command.startsWith("CPM") ? "CPM" : "UIC";
        Matcher name = NAME.matcher(command);
        String commandName = name.find() ? name.group(1) : "";
        Map<String, String> params = new ConcurrentHashMap<>();
        Map<String, List<String>> lists = new ConcurrentHashMap<>();
        Matcher p = PARAM.matcher(command);
        while (p.find()) {
            String value = p.group(3) == null ? "" : p.group(3);
            if (p.group(4) != null) {
                Matcher cdata = CDATA.matcher(p.group(4));
                if (cdata.find()) {
                    value = cdata.group(1);
                } else {
                    List<String> items = new ArrayList<>();
                    Matcher item = ITEM.matcher(p.group(4));
                    while (item.find()) items.add(unescape(item.group(1)));
                    value = String.join(",", items);
                }
            }
            params.put(p.group(2), unescape(value));
            lists.computeIfAbsent(p.group(2), k -> new ArrayList<>()).add(unescape(value));
        }
        sender.set(userIdentifier);
        repeated.set(lists);
        CommandHandler handler = HANDLERS.get(commandName);
        try {
            synchronized (this) {
                return handler != null ? handler.handle(this, params)
                        : ng(root, commandName, "-1", "unknown command " + commandName);
            }
        } finally {
            sender.remove();
            repeated.remove();
        }
    }

    private static String unescape(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '%' && i + 2 < value.length()) {
                sb.append((char) Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static String read(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    static void write(DataOutputStream out, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    private static void loadFamilies() {
        String pkg = StandInSpeaker.class.getPackage().getName();
        URL dir = StandInSpeaker.class.getResource("/" + pkg.replace('.', '/'));
        File[] classes = dir == null ? null : new File(dir.getPath()).listFiles((d, n) -> n.endsWith(".class") && !n.contains("$"));
        for (File file : classes == null ? new File[0] : classes) {
            try {
                Class<?> c = Class.forName(pkg + "." + file.getName().replace(".class", ""));
                if (CommandHandler.Family.class.isAssignableFrom(c) && !c.isInterface()) {
                    ((CommandHandler.Family) c.getDeclaredConstructor().newInstance()).register(HANDLERS);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
