package standin.speaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's player commands: the multi queue (list, move, delete, play an index),
 * next / previous (also for USB), USB play / pause, repeat and shuffle (also for USB), play time
 * and seek. State keys: "queue" holds the queue, one "title|artist" entry a line or after a ";"; "queueindex" the
 * playing entry; "seqcount" grows with each queue change; "repeat" (off, one, all), "shuffle"
 * (on, off), "playtime" (seconds) and "sourcename" (the queue's source, which MusicInfo names).
 * Playing an entry copies its title and artist to the state's "title" and "artist" and pushes
 * MusicInfo and StartPlaybackEvent; with the USB input ("function" usb) MusicInfo names the source
 * "allshare" with device type USB. A queue a media server serves ("queueudn", its udn, set when
 * the phone queues its songs or a DLNA folder plays) holds "title|artist|objectid" entries; its MusicInfo names that server and
 * the playing entry's objectid.
 */
public class PlayerCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GetCurrentMultiQueuelist", (s, p) -> s.uic("MultiQueueList",
                queueList(s, intOf(p.get("liststartindex")), intOf(p.get("listcount")))));
        handlers.put("MoveSongFromMultiQueue", (s, p) -> {
            List<String> queue = queue(s);
            int from = intOf(p.get("srcindex"));
            int to = intOf(p.get("desindex"));
            if (from < 0 || from >= queue.size() || to < 0 || to >= queue.size()) {
                return s.ng("UIC", "MoveSongFromMultiQueueResult", "1", "Invaild Queue seq number");
            }
            queue.add(to, queue.remove(from));
            // the playing entry keeps playing at its new place
            int playing = intOf(s.get("queueindex"));
            s.set("queueindex", String.valueOf(playing == from ? to : playing + (from < playing && playing <= to ? -1 : to <= playing && playing < from ? 1 : 0)));
            setQueue(s, queue);
            s.push("MoveSongFromMultiQueueResult", "<seqcount>" + s.get("seqcount") + "</seqcount><desindex>" + to
                    + "</desindex>");
            return null;
        });
        handlers.put("DelSongsFromMultiQueue", (s, p) -> {
            List<String> queue = queue(s);
            List<String> indexes = s.all("index");
            int count = intOf(p.get("count"));
            List<String> kept = new ArrayList<>();
            int playing = intOf(s.get("queueindex"));
            for (int i = 0; i < queue.size(); i++) {
                if (count > 0 && !indexes.contains(String.valueOf(i))) kept.add(queue.get(i));
                else if (i < playing) s.set("queueindex", String.valueOf(intOf(s.get("queueindex")) - 1));
            }
            setQueue(s, kept);
            s.push("DelSongsFromMultiQueueResult", "<totalcount>" + kept.size() + "</totalcount><seqcount>"
                    + s.get("seqcount") + "</seqcount><count>" + (queue.size() - kept.size()) + "</count>");
            return null;
        });
        handlers.put("ScrollPlay", (s, p) -> play(s, intOf(p.get("playIndex"))));
        CommandHandler trick = (s, p) -> {
            int size = queue(s).size();
            if (size == 0) {
                return s.ng("UIC", "MusicInfo", "1", "Set trickMode fail");
            }
            int step = "next".equals(p.get("trickmode")) ? 1 : -1;
            return play(s, (intOf(s.get("queueindex")) + step + size) % size);
        };
        handlers.put("SetTrickMode", trick);
        handlers.put("SetUsbTrickMode", trick);
        handlers.put("SetUsbPlaybackControl", (s, p) -> {
            s.set("playstatus", p.get("playbackcontrol"));
            s.push("PlayStatus", "<playstatus>" + s.get("playstatus") + "</playstatus>");
            return null;
        });
        CommandHandler getRepeat = (s, p) -> s.uic("RepeatMode", "<repeat>" + repeat(s) + "</repeat>");
        CommandHandler setRepeat = (s, p) -> {
            s.set("repeat", p.containsKey("repeatmode") ? p.get("repeatmode") : p.get("mode"));
            s.push("RepeatMode", "<repeat>" + repeat(s) + "</repeat>");
            return null;
        };
        handlers.put("GetRepeatMode", getRepeat);
        handlers.put("GetUsbRepeatMode", getRepeat);
        handlers.put("SetRepeatMode", setRepeat);
        handlers.put("SetUsbRepeatMode", setRepeat);
        handlers.put("GetShuffleMode", (s, p) -> s.uic("ShuffleMode", "<shuffle>" + shuffle(s) + "</shuffle>"));
        handlers.put("SetShuffleMode", (s, p) -> {
            s.set("shuffle", p.containsKey("shufflemode") ? p.get("shufflemode") : p.get("shuffle"));
            s.push("ShuffleMode", "<shuffle>" + shuffle(s) + "</shuffle>");
            return null;
        });
        handlers.put("GetCurrentPlayTime", (s, p) -> s.uic("MusicPlayTime", playTime(s)));
        handlers.put("SetSearchTime", (s, p) -> {
            s.set("playtime", String.valueOf(intOf(p.get("playtime"))));
            s.push("MusicPlayTime", playTime(s));
            return null;
        });
    }

    private static String play(StandInSpeaker s, int index) {
        List<String> queue = queue(s);
        if (index < 0 || index >= queue.size()) {
            return s.ng("UIC", "MusicInfo", "1", "Can not support playitem");
        }
        String[] entry = (queue.get(index) + "||").split("\\|", -1);
        s.set("queueindex", String.valueOf(index));
        s.set("title", entry[0]);
        s.set("artist", entry[1]);
        s.set("playtime", "0");
        s.set("playstatus", "play");
        s.push("MusicInfo", "<playstatus>play</playstatus><title>" + entry[0] + "</title><artist>" + entry[1]
                + "</artist><album>" + s.get("album") + "</album><thumbnail></thumbnail><timelength>"
                + s.get("timelength") + "</timelength><playtime>0</playtime><playindex>" + index + "</playindex>"
                + source(s)
                + (s.get("queueudn").isEmpty() ? "" : "<device_udn>" + s.get("queueudn") + "</device_udn><objectid>" + entry[2] + "</objectid>"));
        s.push("StartPlaybackEvent", "<playtime>0</playtime>");
        return null;
    }

    /** MusicInfo's source: a USB track's is allshare with device type USB, else the state's source. */
    static String source(StandInSpeaker s) {
        return "usb".equals(s.get("function")) ? "<sourcename>allshare</sourcename><devicetype>USB</devicetype>"
                : "<sourcename>" + s.get("sourcename") + "</sourcename>";
    }

    private static String queueList(StandInSpeaker s, int start, int count) {
        List<String> queue = queue(s);
        StringBuilder items = new StringBuilder();
        for (int i = Math.max(start, 0); i < queue.size() && i < start + count; i++) {
            String[] entry = (queue.get(i) + "|").split("\\|", -1);
            items.append("<music object_id=\"").append(i).append("\"><playindex>").append(i).append("</playindex><title>")
                    .append(entry[0]).append("</title><artist>").append(entry[1]).append("</artist></music>");
        }
        return "<listtotalcount>" + queue.size() + "</listtotalcount><startindex>" + start + "</startindex><listcount>"
                + Math.max(0, Math.min(count, queue.size() - start)) + "</listcount><seqcount>" + s.get("seqcount")
                + "</seqcount><device_udn>uuid:" + s.get("mac") + "</device_udn><musiclist>" + items + "</musiclist>";
    }

    /** MusicPlayTime: the play time and the track's length in seconds (MusicInfo gives the length as h:mm:ss). */
    private static String playTime(StandInSpeaker s) {
        int length = 0;
        for (String part : s.get("timelength").split(":")) length = length * 60 + intOf(part);
        return "<playtime>" + intOf(s.get("playtime")) + "</playtime><timelength>" + length + "</timelength>";
    }

    private static String repeat(StandInSpeaker s) {
        return s.get("repeat").isEmpty() ? "off" : s.get("repeat");
    }

    private static String shuffle(StandInSpeaker s) {
        return s.get("shuffle").isEmpty() ? "off" : s.get("shuffle");
    }

    static List<String> queue(StandInSpeaker s) {
        List<String> queue = new ArrayList<>();
        for (String entry : s.get("queue").split("[\n;]")) {
            if (!entry.isEmpty()) queue.add(entry);
        }
        return queue;
    }

    static void setQueue(StandInSpeaker s, List<String> queue) {
        s.set("queue", String.join("\n", queue));
        s.set("seqcount", String.valueOf(intOf(s.get("seqcount")) + 1));
    }

    private static int intOf(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
