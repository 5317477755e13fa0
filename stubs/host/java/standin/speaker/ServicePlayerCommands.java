package standin.speaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's player commands for a streaming service (state "cp"): the now playing
 * (GetRadioInfo), next and previous (SetSkipCurrentTrack, SetPreviousTrack), the service queue
 * (GetCpPlayerPlaylist, SetPlayCpPlaylistTrack; each entry names its track in "cat" too and gives its
 * position as contentid, a number, which SetPlayCpPlaylistTrack's selectitemid may name), like,
 * favourite and shuffle (every playing entry may be rated: allowfeedback 1). The queue is the
 * tracks (type 1) beside the playing entry ("cpmediaid") under its parent in
 * stubs/host/cp-menus.txt; playing one goes through BrowseCommands.play, which answers RadioInfo.
 * A station's own tracks (type 1 under it) are its queue; RadioInfo names the station playing, and a
 * thumbs down (SetLikeStatus isLiked 0) on a station skips to its next track, pushed as a RadioInfo event.
 * State keys: "cplike" (0 or 1), "cpfavorite" (0 or 1), "cpshuffle" (0 or 1); 8tracks likes the
 * playing mix with SetLikeMix (MixLikeStatus; "cpmixlike", 0 or 1). Pandora's and
 * iHeartRadio's extras: WhyThisTrack (TrackExplain, made from the playing entry), AddSongBookmark
 * (BookmarkSong; "bookmarks.&lt;service&gt;"), SetSavePreset (SavePreset; "presets.&lt;service&gt;").
 * A SiriusXM channel plays behind its live point (from the start of its song) until GoLive takes it
 * there (ServiceBCommands; state "cplive" names the channel that went live): allowgolive says so.
 * RadioInfo's isFollow says whether the playing entry is among the presets (a TuneIn station followed).
 */
public class ServicePlayerCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GetRadioInfo", (s, p) -> s.cpm("RadioInfo", radioInfo(s)));
        handlers.put("SetSkipCurrentTrack", (s, p) -> step(s, 1));
        handlers.put("SetPreviousTrack", (s, p) -> step(s, -1));
        handlers.put("SetPlayCpPlaylistTrack", (s, p) -> {
            String[] entry = BrowseCommands.find(s, p.getOrDefault("selectitemid", "0"), queue(s));
            return entry == null ? s.ng("CPM", "RadioInfo", "1", "no such queue entry") : play(s, entry);
        });
        handlers.put("GetCpPlayerPlaylist", (s, p) -> {
            List<String[]> queue = queue(s);
            int start = Integer.parseInt(p.getOrDefault("startindex", "0"));
            int end = Math.min(queue.size(), start + Integer.parseInt(p.getOrDefault("listcount", "30")));
            StringBuilder body = new StringBuilder("<cpname>" + BrowseCommands.cp(s) + "</cpname><startindex>" + start
                    + "</startindex><listcount>" + Math.max(0, end - start) + "</listcount><totallistcount>"
                    + queue.size() + "</totallistcount><menulist>");
            for (String[] e : queue.subList(Math.min(start, end), end)) {
                body.append("<menuitem type=\"1\" cat=\"").append(e[4]).append("\"><title>").append(e[4]).append("</title><artist>").append(e[5])
                        .append("</artist><contentid>").append(queue.indexOf(e)).append("</contentid><mediaid>").append(e[2]).append("</mediaid></menuitem>");
            }
            return s.cpm("RadioPlayList", body.append("</menulist>").toString());
        });
        handlers.put("SetLikeStatus", (s, p) -> {
            // a thumbs down on a station skips to its next track, which the speaker then announces
            if ("0".equals(p.get("isLiked")) && !station(s).isEmpty()) {
                if (!queue(s).isEmpty()) step(s, 1);
                s.push("CPM", "RadioInfo", radioInfo(s));
            }
            s.set("cplike", p.getOrDefault("isLiked", "0"));
            return s.cpm("LikeStatus", "<cpname>" + BrowseCommands.cp(s) + "</cpname><likestatus>" + s.get("cplike")
                    + "</likestatus>");
        });
        handlers.put("AddToFavoriteCurrentPlaying", (s, p) -> favorite(s, "1", "FavoriteAdded"));
        handlers.put("RemoveFromFavoriteCurrentPlaying", (s, p) -> favorite(s, "0", "FavoriteRemoved"));
        handlers.put("SetLikeMix", (s, p) -> {
            s.set("cpmixlike", p.getOrDefault("isLiked", "0"));
            return s.cpm("MixLikeStatus", "<cpname>" + BrowseCommands.cp(s) + "</cpname><mixlikestatus>" + s.get("cpmixlike")
                    + "</mixlikestatus>");
        });
        handlers.put("WhyThisTrack", (s, p) -> s.cpm("TrackExplain", "<cpname>" + BrowseCommands.cp(s) + "</cpname><title>" + s.get("title") + "</title><trackexplain>"
                + s.get("title") + " plays because this station features " + s.get("artist") + ".</trackexplain><performers>" + s.get("artist") + "</performers><tracklength>" + s.get("timelength") + "</tracklength>"));
        handlers.put("AddSongBookmark", (s, p) -> {
            s.set("bookmarks." + BrowseCommands.cp(s), add(s.get("bookmarks." + BrowseCommands.cp(s)), s.get("cpmediaid")));
            return s.cpm("BookmarkSong", "<cpname>" + BrowseCommands.cp(s) + "</cpname><mediaid>" + s.get("cpmediaid") + "</mediaid>");
        });
        handlers.put("SetSavePreset", (s, p) -> preset(s, true));
        handlers.put("SetToggleShuffle", (s, p) -> {
            s.set("cpshuffle", p.getOrDefault("mode", "0"));
            return s.cpm("ToggleShuffle", "<cpname>" + BrowseCommands.cp(s) + "</cpname><shufflemode>"
                    + s.get("cpshuffle") + "</shufflemode>");
        });
    }

    static String radioInfo(StandInSpeaker s) {
        return "<cpname>" + BrowseCommands.cp(s) + "</cpname><title>" + s.get("title") + "</title><artist>"
                + s.get("artist") + "</artist><mediaid>" + s.get("cpmediaid") + "</mediaid><playstatus>"
                + s.get("playstatus") + "</playstatus><likestatus>" + (s.get("cplike").isEmpty() ? "0" : s.get("cplike"))
                + "</likestatus><shufflemode>" + (s.get("cpshuffle").isEmpty() ? "0" : s.get("cpshuffle"))
                + "</shufflemode><station>" + station(s) + "</station><type>" + BrowseCommands.type(s, s.get("cpmediaid")) + "</type><allowfeedback>1</allowfeedback>" + allowGoLive(s) + isFollow(s)
                + ServiceCommands.favoriteFlags(s);
    }

    /** The station playing: the entry itself when it is one (2, or 5: created from a seed), else its parent when that is one; "" for none. */
    static String station(StandInSpeaker s) {
        List<String[]> entries = BrowseCommands.entries(BrowseCommands.cp(s));
        String[] e = BrowseCommands.find(s.get("cpmediaid"), entries);
        String[] parent = e == null ? null : BrowseCommands.find(e[1], entries);
        return e != null && ("2".equals(e[3]) || "5".equals(e[3])) ? e[4] : parent != null && "2".equals(parent[3]) ? parent[4] : "";
    }

    /** SiriusXM's allowgolive: 1 while the playing channel is behind its live point. */
    static String allowGoLive(StandInSpeaker s) {
        return !"SiriusXM".equals(BrowseCommands.cp(s)) ? ""
                : "<allowgolive>" + (s.get("cpmediaid").equals(s.get("cplive")) ? "0" : "1") + "</allowgolive>";
    }

    /** Plays an entry (BrowseCommands pushes its play status) and answers with its radio info. */
    private static String play(StandInSpeaker s, String[] entry) {
        s.set("cplike", "0");
        return BrowseCommands.play(s, entry);
    }

    private static String step(StandInSpeaker s, int by) {
        List<String[]> queue = queue(s);
        int index = 0;
        while (index < queue.size() && !queue.get(index)[2].equals(s.get("cpmediaid"))) index++;
        if (queue.isEmpty()) {
            return s.ng("CPM", "SkipInfo", "1", "nothing is playing");
        }
        // a station itself playing goes on with its first track
        return play(s, queue.get(index == queue.size() ? 0 : (index + by + queue.size()) % queue.size()));
    }

    private static String favorite(StandInSpeaker s, String on, String method) {
        s.set("cpfavorite", on);
        return s.cpm(method, "<cpname>" + BrowseCommands.cp(s) + "</cpname><mediaid>" + s.get("cpmediaid")
                + "</mediaid>");
    }

    /** Keeps the playing entry among the service's presets (state "presets.&lt;service&gt;"). */
    /** Whether the playing entry is among the service's presets (TuneIn: the stations followed). */
    static String isFollow(StandInSpeaker s) {
        return "<isFollow>" + (Arrays.asList(s.get("presets." + BrowseCommands.cp(s)).split(",")).contains(s.get("cpmediaid")) ? 1 : 0) + "</isFollow>";
    }

    private static String preset(StandInSpeaker s, boolean save) {
        String key = "presets." + BrowseCommands.cp(s);
        List<String> presets = new ArrayList<>(Arrays.asList(s.get(key).split(",")));
        presets.remove("");
        presets.remove(s.get("cpmediaid"));
        if (save) presets.add(s.get("cpmediaid"));
        s.set(key, String.join(",", presets));
        return s.cpm("SavePreset", "<cpname>" + BrowseCommands.cp(s) + "</cpname><mediaid>" + s.get("cpmediaid") + "</mediaid>");
    }

    private static String add(String list, String id) {
        return list.isEmpty() ? id : ("," + list + ",").contains("," + id + ",") ? list : list + "," + id;
    }

    /** The tracks under the playing entry's parent (a station playing: its own tracks), in file order. */
    private static List<String[]> queue(StandInSpeaker s) {
        List<String[]> entries = BrowseCommands.entries(BrowseCommands.cp(s));
        String[] playing = BrowseCommands.find(s.get("cpmediaid"), entries);
        List<String[]> queue = new ArrayList<>();
        for (String[] e : entries) {
            if (playing != null && e[1].equals("2".equals(playing[3]) ? playing[2] : playing[1]) && "1".equals(e[3])) queue.add(e);
        }
        return queue;
    }
}
