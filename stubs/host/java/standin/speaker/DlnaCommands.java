package standin.speaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's DLNA-server and USB-drive browse commands, served from the DLNA and USB
 * section of stubs/host/cp-menus.txt (a DLNA top-level entry is a media server, its id the server's
 * udn; the USB drive's songs sit under "songs"; type 0 folder, 1 track, a track's description is
 * artist;album;time length): GetDmsList (the servers), GetMusicListByCategory (a server's top
 * folder) and GetMusicListByID (a folder's children), each paged by liststartindex and listcount,
 * as the MusicList reply the app's UIC parser reads; and the folder play commands the DLNA and USB
 * lists send (SetNewFolderPlaybackControl, SetFolderPlaybackControl): the folder's tracks become the
 * queue ("queue", "queueindex", as PlayerCommands keeps them), the speaker's input becomes USB or
 * Wi-Fi DLNA, the played track's title, artist and album the state's, and MusicInfo (a USB track's
 * naming its source as PlayerCommands does) and StartPlaybackEvent are pushed.
 */
public class DlnaCommands implements CommandHandler.Family {
    static final String USB_UDN = "uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a";

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GetDmsList", (s, p) -> {
            List<String[]> servers = children("DLNA", "");
            StringBuilder body = new StringBuilder("<listtotalcount>" + servers.size() + "</listtotalcount><dmslist>");
            for (String[] e : page(servers, p)) {
                body.append("<dms device_id=\"").append(e[2]).append("\"><dmsid>").append(e[2]).append("</dmsid><dmsname>")
                        .append(e[4]).append("</dmsname><devicetype>DMS</devicetype><thumbnail_PNG_LRG></thumbnail_PNG_LRG></dms>");
            }
            return s.uic("DmsList", body.append("</dmslist>").toString());
        });
        handlers.put("GetMusicListByCategory", (s, p) -> musicList(s, p, p.get("device_udn")));
        handlers.put("GetMusicListByID", (s, p) -> musicList(s, p, p.get("parentid")));
        handlers.put("SetNewFolderPlaybackControl", DlnaCommands::play);
        handlers.put("SetFolderPlaybackControl", DlnaCommands::play);
    }

    private static String source(Map<String, String> p) {
        return USB_UDN.equals(p.get("device_udn")) ? "USB" : "DLNA";
    }

    /** One page of a folder's children as a MusicList reply; an unknown folder gives an empty list. */
    private static String musicList(StandInSpeaker s, Map<String, String> p, String parent) {
        List<String[]> list = children(source(p), parent);
        int start = intOf(p.get("liststartindex"));
        List<String[]> page = page(list, p);
        StringBuilder body = new StringBuilder("<device_udn>" + p.get("device_udn") + "</device_udn><filter>"
                + p.get("filter") + "</filter><listtotalcount>" + list.size() + "</listtotalcount><liststartindex>" + start
                + "</liststartindex><listcount>" + page.size() + "</listcount><musiclist>");
        for (int i = 0; i < page.size(); i++) {
            String[] e = page.get(i);
            String[] track = (e[5] + ";;").split(";", -1);
            body.append("<music><type>").append("0".equals(e[3]) ? "CONTAINER" : "AUDIO").append("</type><playindex>")
                    .append(start + i).append("</playindex><name>").append(e[4]).append("</name><title>").append(e[4])
                    .append("</title><artist>").append(track[0]).append("</artist><album>").append(track[1])
                    .append("</album><thumbnail></thumbnail><objectid>").append(e[2]).append("</objectid><parentid>")
                    .append(e[1]).append("</parentid><parentid2>").append(e[1]).append("</parentid2><timelength>")
                    .append(track[2]).append("</timelength></music>");
        }
        return s.uic("MusicList", body.append("</musiclist>").toString());
    }

    /** Queues the folder's tracks and plays the one named by objectid (else the playindex-th). */
    private static String play(StandInSpeaker s, Map<String, String> p) {
        List<String[]> tracks = new ArrayList<>();
        for (String[] e : children(source(p), p.get("parentid"))) {
            if (!"0".equals(e[3])) tracks.add(e);
        }
        int index = Math.min(intOf(p.get("playindex")), tracks.size() - 1);
        List<String> queue = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i)[2].equals(p.get("objectid"))) index = i;
            queue.add(tracks.get(i)[4] + '|' + (tracks.get(i)[5] + ";").split(";")[0] + '|' + tracks.get(i)[2]);
        }
        if (index < 0) return s.ng("UIC", "MusicInfo", "1", "Can not support playitem");
        String[] track = (tracks.get(index)[5] + ";;").split(";", -1);
        PlayerCommands.setQueue(s, queue);
        s.set("queueudn", "USB".equals(source(p)) ? "" : p.getOrDefault("device_udn", ""));
        s.set("queueindex", String.valueOf(index));
        s.set("function", "USB".equals(source(p)) ? "usb" : "wifi");
        s.set("submode", "USB".equals(source(p)) ? "" : "dlna");
        s.set("title", tracks.get(index)[4]);
        s.set("artist", track[0]);
        s.set("album", track[1]);
        s.set("timelength", track[2]);
        s.set("playtime", "0");
        s.set("playstatus", "play");
        s.push("MusicInfo", "<device_udn>" + p.get("device_udn") + "</device_udn><playstatus>play</playstatus><title>"
                + tracks.get(index)[4] + "</title><artist>" + track[0] + "</artist><album>" + track[1]
                + "</album><thumbnail></thumbnail><timelength>" + track[2] + "</timelength><playtime>0</playtime><objectid>"
                + tracks.get(index)[2] + "</objectid><playindex>" + index + "</playindex>" + ("usb".equals(s.get("function")) ? PlayerCommands.source(s) : ""));
        s.push("StartPlaybackEvent", "<playtime>0</playtime>");
        return null;
    }

    private static List<String[]> children(String source, String parent) {
        List<String[]> children = new ArrayList<>();
        for (String[] e : BrowseCommands.entries(source)) {
            if (e[1].equals(parent == null ? "" : parent)) children.add(e);
        }
        return children;
    }

    private static List<String[]> page(List<String[]> list, Map<String, String> p) {
        int start = Math.min(intOf(p.get("liststartindex")), list.size());
        int count = p.containsKey("listcount") ? intOf(p.get("listcount")) : list.size();
        return list.subList(start, Math.min(list.size(), start + count));
    }

    private static int intOf(String value) {
        try {
            return Math.max(0, Integer.parseInt(value.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
