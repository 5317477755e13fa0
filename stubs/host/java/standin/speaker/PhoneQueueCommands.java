package standin.speaker;

import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's commands for songs the phone serves (its library through the phone's
 * media server): SetNewPlaylistPlaybackControl makes a new queue of the song sent and plays it;
 * AddSongsToMultiQueue appends to the queue. Both answer with AddSongsToMultiQueueResult, which
 * lets the app send its next batch. The queue is PlayerCommands' ("queue", one "title|artist|objectid"
 * entry a line). A batch names several songs (objectid, songtitle repeated): each is queued, at
 * the end, or after the playing entry for position "next". The phone's media server that serves
 * them (device_udn) is kept as "queueudn", and the new queue's source ("sourcename") is Phone.
 */
public class PhoneQueueCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("SetNewPlaylistPlaybackControl", (s, p) -> {
            s.set("queue", "");
            add(s, p);
            s.set("queueindex", "0");
            s.set("title", p.getOrDefault("songtitle", ""));
            s.set("playstatus", "play");
            s.set("artist", p.getOrDefault("artist", ""));
            s.set("sourcename", "Phone");
            s.push("MusicInfo", "<playstatus>play</playstatus><title>" + s.get("title") + "</title><artist>" + s.get("artist") + "</artist>"
                    + "<sourcename>Phone</sourcename>"
                    + "<album></album><thumbnail></thumbnail><timelength>" + s.get("timelength")
                    + "</timelength><playtime>0</playtime><playindex>0</playindex><device_udn>" + s.get("queueudn")
                    + "</device_udn><objectid>" + String.join("", s.all("objectid").subList(0, Math.min(1, s.all("objectid").size())))
                    + "</objectid>");
            s.push("StartPlaybackEvent", "<playtime>0</playtime>");
            return null;
        });
        handlers.put("AddSongsToMultiQueue", (s, p) -> {
            add(s, p);
            return null;
        });
    }

    /** Adds the command's songs to the queue and pushes the result with the queue's size. */
    private static void add(StandInSpeaker s, Map<String, String> p) {
        List<String> queue = PlayerCommands.queue(s);
        List<String> titles = s.all("songtitle");
        List<String> ids = s.all("objectid");
        List<String> artists = s.all("artist");
        s.set("queueudn", p.getOrDefault("device_udn", ""));
        int at = "next".equals(p.get("position")) ? Math.min(queue.size(), intOf(s.get("queueindex")) + 1) : queue.size();
        for (int i = 0; i < titles.size(); i++) {
            queue.add(at + i, titles.get(i) + "|" + (i < artists.size() ? artists.get(i) : "") + "|" + (i < ids.size() ? ids.get(i) : ""));
        }
        PlayerCommands.setQueue(s, queue);
        s.push("AddSongsToMultiQueueResult", "<totalcount>" + queue.size() + "</totalcount><listcount>" + titles.size()
                + "</listcount>");
    }

    private static int intOf(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
