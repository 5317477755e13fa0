package standin.speaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's universal search over the streaming services (the app's search screen):
 * GlobalSearch finds the entries of stubs/host/cp-menus.txt whose title (songs, stations, albums)
 * or artist holds the query, one page (startindex, listcount) of each named service (the first
 * answers, the others are pushed);
 * Browse lists an album's tracks or an artist's tracks. Each reply carries the service in
 * cpname, the request's timestamp and category, as the app's CPM parser reads them.
 * SearchUniversalQuery searches the DLNA servers' tracks (the DLNA section of that file) by title,
 * artist and album: it answers the title matches and pushes the artist and album matches, each a
 * UniversalSearchMusicList with the request's timestamp, query and field.
 * PlayById plays a found entry (cpname, mediaid) as the service's own list would.
 * SetAutoUpdate (the firmware update dialog) keeps the speaker's auto-update setting in state
 * "autoupdate" and answers it.
 */
public class SearchCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GlobalSearch", (s, p) -> {
            // one reply a named service: the first answers, the others are pushed
            String[] cps = p.getOrDefault("cpnames", "").split(",");
            for (int i = 1; i < cps.length; i++) s.push("CPM", "GlobalSearch", globalSearch(s, p, cps[i]));
            return s.cpm("GlobalSearch", globalSearch(s, p, cps[0]));
        });
        handlers.put("SearchUniversalQuery", (s, p) -> {
            s.push("UniversalSearchMusicList", musicList(p, "artist", 0));
            s.push("UniversalSearchMusicList", musicList(p, "album", 1));
            return s.uic("UniversalSearchMusicList", musicList(p, "title", -1));
        });
        handlers.put("SetAutoUpdate", (s, p) -> {
            s.set("autoupdate", p.getOrDefault("autoupdate", "off"));
            return s.uic("AutoUpdate", "<autoupdate>" + s.get("autoupdate") + "</autoupdate>");
        });
        handlers.put("PlayById", (s, p) -> {
            String[] entry = BrowseCommands.find(p.get("mediaid"), BrowseCommands.entries(p.get("cpname")));
            if (entry == null) return s.ng("CPM", "RadioInfo", "1", "no such entry");
            s.set("cp", p.get("cpname"));
            return BrowseCommands.play(s, entry);
        });
        handlers.put("Browse", (s, p) -> {
            String id = p.getOrDefault("contentid", "");
            List<String[]> found = new ArrayList<>();
            for (String[] e : BrowseCommands.entries(p.get("cpname"))) {
                if ("1".equals(e[3]) && (e[1].equals(id) || e[5].equals(id))) found.add(e);
            }
            return s.cpm("Browse", reply(s, p, "Browse", p.get("cpname"), "<CreatedByOption>" + id + "</CreatedByOption>",
                    p.getOrDefault("type", "album"), found));
        });
    }

    /** The body of GlobalSearch's reply for one service. */
    private static String globalSearch(StandInSpeaker s, Map<String, String> p, String cp) {
        String type = p.getOrDefault("type", "song");
        String query = p.getOrDefault("query", "").toLowerCase();
        List<String[]> found = new ArrayList<>();
        List<String> artists = new ArrayList<>();
        for (String[] e : BrowseCommands.entries(cp)) {
            if (e[1].isEmpty()) continue;
            if ("artist".equals(type)) {
                if ("1".equals(e[3]) && e[5].toLowerCase().contains(query) && !artists.contains(e[5])) {
                    artists.add(e[5]);
                    found.add(new String[] {e[0], e[1], e[5], "0", e[5], e[5]});
                }
            } else if (e[3].equals("album".equals(type) ? "0" : "station".equals(type) ? "2" : "1")
                    && e[4].toLowerCase().contains(query) && BrowseCommands.find(e[2], found) == null) {
                found.add(e);
            }
        }
        return reply(s, p, "GlobalSearch", cp, "<category_localized>" + p.get("timestamp") + "</category_localized>",
                type, found);
    }

    /** The tracks of the named servers whose field (-1 title, 0 artist, 1 album) holds the query. */
    private static String musicList(Map<String, String> p, String field, int part) {
        List<String[]> dlna = BrowseCommands.entries("DLNA");
        String query = p.getOrDefault("query", "").toLowerCase();
        StringBuilder body = new StringBuilder("<timestamp>" + p.get("timestamp") + "</timestamp><query>" + p.get("query")
                + "</query><category>" + field + "</category><musiclist>");
        for (String[] e : dlna) {
            String[] track = (e[5] + ";;").split(";", -1);
            String[] root = e;
            while (!root[1].isEmpty() && BrowseCommands.find(root[1], dlna) != null) root = BrowseCommands.find(root[1], dlna);
            if ("1".equals(e[3]) && p.getOrDefault("device_udn", "").contains(root[2])
                    && (part < 0 ? e[4] : track[part]).toLowerCase().contains(query)) {
                body.append("<music><title>").append(e[4]).append("</title><artist>").append(track[0])
                        .append("</artist><album>").append(track[1]).append("</album><objectid>").append(e[2])
                        .append("</objectid></music>");
            }
        }
        return body.append("</musiclist>").toString();
    }

    private static String reply(StandInSpeaker s, Map<String, String> p, String method, String cp, String tag,
            String type, List<String[]> found) {
        int start = Integer.parseInt(p.getOrDefault("startindex", "0"));
        int end = Math.min(found.size(), start + Integer.parseInt(p.getOrDefault("listcount", "20")));
        StringBuilder body = new StringBuilder("<cpname>" + cp + "</cpname>" + tag + "<excmessage>" + type
                + "</excmessage><songs>");
        for (String[] e : found.subList(Math.min(start, end), end)) {
            body.append("<song><title>").append(e[4]).append("</title><mediaid>").append(e[2])
                    .append("</mediaid><details>").append(e[5]).append("</details><browsing_available>")
                    .append("0".equals(e[3]) ? 1 : 0).append("</browsing_available><playback_available>1</playback_available></song>");
        }
        return body.append("</songs>").toString();
    }
}
