package standin.speaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's universal search over the streaming services (the app's search screen):
 * GlobalSearch finds the entries of stubs/host/cp-menus.txt whose title (songs, stations, albums)
 * or artist holds the query, one page (startindex, listcount) of the first named service;
 * Browse lists an album's tracks or an artist's tracks. Each reply carries the service in
 * cpname, the request's timestamp and category, as the app's CPM parser reads them.
 */
public class SearchCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GlobalSearch", (s, p) -> {
            String cp = p.getOrDefault("cpnames", "").split(",")[0];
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
        });
        handlers.put("Browse", (s, p) -> {
            String id = p.getOrDefault("contentid", "");
            List<String[]> found = new ArrayList<>();
            for (String[] e : BrowseCommands.entries(p.get("cpname"))) {
                if ("1".equals(e[3]) && (e[1].equals(id) || e[5].equals(id))) found.add(e);
            }
            return reply(s, p, "Browse", p.get("cpname"), "<CreatedByOption>" + id + "</CreatedByOption>",
                    p.getOrDefault("type", "album"), found);
        });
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
        return s.cpm(method, body.append("</songs>").toString());
    }
}
