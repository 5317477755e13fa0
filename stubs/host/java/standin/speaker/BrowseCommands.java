package standin.speaker;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's browsing of the selected streaming service (state "cp", set by
 * SetSelectRadio, SetSelectAmazonCp or SetCpService), served from the small data file
 * stubs/host/cp-menus.txt (a service's menus as entries under parent ids; other services add
 * theirs there): BrowseMain (TuneIn's browse root), GetCpSubmenu (the service's tabs),
 * SetSelectCpSubmenu and GetSelectRadioList (open an entry), GetCurrentRadioList (page the open
 * list), GetUpperRadioList (back up one level), SearchQuery and SetPlaySelect (play an entry of
 * the open list). The open list is a path of entry ids in state "cppath"; a content id names an
 * entry by id, by title, or by its position in the open list (a TuneIn row gives its position as contentid, which the app reads as a number). Pages are at most "cppagesize" entries.
 * A playlist row counts its tracks (totallistcount), an Amazon song row names its artist (cat) and, the one playing, says so (currentplaying); a played entry's RadioInfo says, as GetRadioInfo
 * does, whether a SiriusXM channel may go live and which of the entry, its artist and album are favourites.
 */
public class BrowseCommands implements CommandHandler.Family {
    static final String MENUS = "stubs/host/cp-menus.txt";

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("BrowseMain", (s, p) -> open(s, p, top(s).get(0)[2]));
        handlers.put("GetCpSubmenu", (s, p) -> {
            if (ServiceBCommands.registering(s) != null) return ServiceBCommands.registering(s);
            StringBuilder body = new StringBuilder("<cpname>" + cp(s) + "</cpname><totallistcount>" + top(s).size()
                    + "</totallistcount><submenu selected_id=\"0\">");
            for (String[] tab : top(s)) {
                body.append("<submenuitem id=\"").append(tab[2]).append("\" text=\"").append(tab[4])
                        .append("\"><submenuitem_localized>").append(tab[4]).append("</submenuitem_localized></submenuitem>");
            }
            return s.cpm("SubMenu", body.append("</submenu>").toString());
        });
        handlers.put("SetSelectCpSubmenu", (s, p) -> {
            String[] entry = find(s, p.get("contentid"), top(s));
            return entry == null ? s.ng("CPM", "RadioList", "1", "no such entry") : open(s, p, entry[2]);
        });
        handlers.put("GetSelectRadioList", (s, p) -> {
            String[] entry = find(s, p.get("contentid"), list(s));
            return entry == null ? s.ng("CPM", "RadioList", "1", "no such entry") : open(s, p, s.get("cppath") + "," + entry[2]);
        });
        // sortType 1 lists the open list A-Z by title; 0 (by date) keeps the order the entries were added in
        handlers.put("GetCurrentRadioList", (s, p) -> reply(s, p, "RadioList", root(s), title(s, last(s)), "1".equals(p.get("sortType"))
                ? list(s).stream().sorted((a, b) -> a[4].compareToIgnoreCase(b[4])).collect(java.util.stream.Collectors.toList()) : list(s)));
        // Pandora's genre stations: the entries under "genres" in the data file
        handlers.put("GetGenreStations", (s, p) -> { s.set("cppath", "genres"); return reply(s, p, "GenreStations", root(s), "Browse Genre Stations", list(s)); });
        handlers.put("GetUpperRadioList", (s, p) -> {
            String path = s.get("cppath");
            return open(s, p, path.contains(",") ? path.substring(0, path.lastIndexOf(',')) : path);
        });
        handlers.put("SearchQuery", (s, p) -> {
            if (!s.get("cppath").startsWith("search")) s.set("cpsearchtab", s.get("cppath").split(",")[0]);
            s.set("cppath", "search");
            s.set("cpsearch", p.getOrDefault("query", ""));
            s.set("cpsearchcat", p.getOrDefault("cat", ""));
            String category = "artist".equals(p.get("cat")) ? "Artists" : "album".equals(p.get("cat")) ? "Albums" : p.containsKey("cat") ? "Songs" : "Search";
            return reply(s, p, "QueryList", "Search", category, list(s));
        });
        handlers.put("SetPlaySelect", (s, p) -> {
            String id = p.containsKey("selectitemid") ? p.get("selectitemid") : p.getOrDefault("selectitemids", "0").split(",")[0];
            String[] entry = find(s, id, list(s));
            if (entry != null && PopupCommands.popup(s, entry) != null) return PopupCommands.popup(s, entry);
            return entry == null ? s.ng("CPM", "RadioInfo", "1", "no such entry") : play(s, entry);
        });
    }

    /**
     * TuneIn tags its lists "Browse" or "Search" (the app keeps only the lists of its mode); others
     * their tab's id (search results: the tab searched from when it is described "search", else the service's first such tab, else the tab searched from).
     */
    private static String categoryId(StandInSpeaker s) {
        if (!"TuneIn".equals(cp(s)) && s.get("cppath").startsWith("search")) {
            return top(s).stream().filter(t -> "search".equals(t[5])).map(t -> t[2]).reduce((a, b) -> a.equals(s.get("cpsearchtab")) ? a : b.equals(s.get("cpsearchtab")) ? b : a).orElse(s.get("cpsearchtab"));
        }
        if (!"TuneIn".equals(cp(s))) return s.get("cppath").split(",")[0];
        return "search".equals(s.get("cppath")) ? "Search" : "Browse";
    }

    /** Starts playing an entry and answers with its radio info. */
    static String play(StandInSpeaker s, String[] entry) {
        s.set("function", "wifi");
        s.set("submode", "cp");
        s.set("title", entry[4]);
        s.set("artist", entry[5]);
        s.set("cpmediaid", entry[2]);
        s.set("playstatus", "play");
        s.set("recent." + cp(s), (entry[2] + ("," + s.get("recent." + cp(s)) + ",").replace("," + entry[2] + ",", ",")).replaceAll(",+$", ""));
        s.push("PlayStatus", "<playstatus>play</playstatus>");
        s.push("MediaBufferEndEvent", "");
        return s.cpm("RadioInfo", "<cpname>" + cp(s) + "</cpname><title>" + entry[4] + "</title><artist>" + entry[5]
                + "</artist><mediaid>" + entry[2] + "</mediaid><station>" + ("2".equals(entry[3]) ? entry[4] : "") + "</station><type>" + type(s, entry[2]) + "</type><allowfeedback>1</allowfeedback><playstatus>play</playstatus>"
                + ServicePlayerCommands.allowGoLive(s) + ServicePlayerCommands.isFollow(s) + ServiceCommands.favoriteFlags(s));
    }

    /** The entries of the service the speaker played, the last first (state "recent.<service>"). */
    static List<String[]> recent(StandInSpeaker s) {
        List<String[]> entries = new ArrayList<>();
        for (String id : s.get("recent." + cp(s)).split(",")) {
            if (find(id, entries(cp(s))) != null) entries.add(find(id, entries(cp(s))));
        }
        return entries;
    }

    /** An entry's content type: "radio" for a track a station plays (its parent is a station), "station" for an iHeartRadio station, else "track". */
    static String type(StandInSpeaker s, String id) {
        String[] entry = find(id, entries(cp(s)));
        String[] parent = entry == null ? null : find(entry[1], entries(cp(s)));
        if (entry != null && "iHeartRadio".equals(cp(s)) && ("2".equals(entry[3]) || "5".equals(entry[3]))) return "station";
        return parent != null && "2".equals(parent[3]) ? "radio" : "track";
    }

    /** The selected service's name: state "cp", else the service SetCpService chose. */
    static String cp(StandInSpeaker s) {
        if (!s.get("cp").isEmpty()) return s.get("cp");
        for (String[] line : lines(CpCommands.CONTENT)) {
            if (line[0].equals(s.get("cpid"))) return line[1];
        }
        return "";
    }

    /** Every entry of a service, or the presets (service "preset"). */
    static List<String[]> entries(String service) {
        List<String[]> entries = new ArrayList<>();
        for (String[] line : lines(MENUS)) {
            if (line[0].equals(service)) entries.add(line);
        }
        return entries;
    }

    /** The entry with an id (first match), or null. */
    static String[] find(String id, List<String[]> entries) {
        for (String[] e : entries) {
            if (e[2].equals(id)) return e;
        }
        return null;
    }

    /** The entry a content id names in a list: by id, by title, else by position; null for none. */
    static String[] find(StandInSpeaker s, String contentId, List<String[]> list) {
        String[] entry = find(contentId, list);
        for (String[] e : list) {
            if (entry == null && e[4].equals(contentId)) entry = e;
        }
        if (entry != null || list.isEmpty() || !String.valueOf(contentId).trim().matches("\\d+")) return entry;
        return list.get(Math.min(Integer.parseInt(contentId.trim()), list.size() - 1));
    }

    private static List<String[]> top(StandInSpeaker s) {
        return children(s, "");
    }

    private static List<String[]> children(StandInSpeaker s, String parent) {
        if (find(parent, entries(cp(s))) != null && "favorites".equals(find(parent, entries(cp(s)))[5])) return ServiceCommands.favorites(s);
        if (find(parent, entries(cp(s))) != null && "recent".equals(find(parent, entries(cp(s)))[5])) return recent(s);
        List<String[]> children = new ArrayList<>();
        for (String[] e : entries(cp(s))) {
            if (e[1].equals(parent) && !Arrays.asList(s.get("deleted." + cp(s)).split(",")).contains(e[2])) children.add(e);
        }
        children.addAll(ServiceACommands.presets(s, parent));
        return CpPlaylistCommands.children(s, parent, children);
    }

    private static String last(StandInSpeaker s) {
        String path = s.get("cppath");
        return path.substring(path.lastIndexOf(',') + 1);
    }

    /**
     * The open list: the children of the path's last entry, or the last search's results (the
     * entries whose title holds the query: folders for an artist or album search, else the rest).
     */
    static List<String[]> list(StandInSpeaker s) {
        if (!"search".equals(s.get("cppath"))) return children(s, last(s));
        boolean folders = !s.get("cpsearchcat").isEmpty();
        List<String[]> found = new ArrayList<>();
        for (String[] e : entries(cp(s))) {
            if (!e[1].isEmpty() && "0".equals(e[3]) == folders && !"11".equals(e[3]) && find(e[2], found) == null
                    && e[4].toLowerCase().contains(s.get("cpsearch").toLowerCase())) found.add(e);
        }
        return found;
    }

    private static String root(StandInSpeaker s) {
        return s.get("cppath").startsWith("search") ? "Search" : title(s, s.get("cppath").split(",")[0]);
    }

    private static String title(StandInSpeaker s, String id) {
        String[] e = find(id, entries(cp(s)));
        return e != null ? e[4] : s.get("cpsearch");
    }

    private static String open(StandInSpeaker s, Map<String, String> p, String path) {
        s.set("cppath", path);
        return reply(s, p, "RadioList", root(s), title(s, last(s)), list(s));
    }

    /** A page (startindex, listcount) of a list, as a menu list. */
    private static String reply(StandInSpeaker s, Map<String, String> p, String method, String root, String category,
            List<String[]> list) {
        int start = Integer.parseInt(p.getOrDefault("startindex", "0"));
        // a speaker gives at most its page size (state "cppagesize", unset: any) in one reply
        int count = Math.min(Integer.parseInt(p.getOrDefault("listcount", "200")), s.get("cppagesize").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(s.get("cppagesize")));
        int end = Math.min(list.size(), start + count);
        // the other services name their tab by id in root, and its category by the tab's title (search results: by id)
        boolean tuneIn = "TuneIn".equals(cp(s));
        StringBuilder body = new StringBuilder("<cpname>" + cp(s) + "</cpname><root>" + (tuneIn ? root : categoryId(s)) + "</root><category isroot=\""
                + (s.get("cppath").contains(",") ? 0 : 1) + "\" category_id=\"" + (tuneIn || s.get("cppath").startsWith("search") ? categoryId(s) : title(s, categoryId(s))) + "\">"
                + category + "</category><searchquery>" + (s.get("cppath").startsWith("search") ? s.get("cpsearch") : "") + "</searchquery><startindex>" + start
                + "</startindex><listcount>" + Math.max(0, end - start) + "</listcount><totallistcount>" + list.size()
                + "</totallistcount><searchable>" + (top(s).stream().anyMatch(t -> t[2].equals(s.get("cppath").split(",")[0]) && "search".equals(t[5])) ? 1 : 0) + "</searchable>" + CpPlaylistCommands.listMenu(s) + ServiceCommands.listMenu(s) + "<menulist>");
        List<String> own = CpPlaylistCommands.playlists(s);
        for (String[] e : list.subList(Math.min(start, end), end)) {
            body.append("<menuitem type=\"").append(e[3]).append("\" shared=\"").append(list.indexOf(e))
                    .append("Amazon".equals(cp(s)) && "1".equals(e[3]) ? "\" cat=\"" + e[5] + (e[2].equals(s.get("cpmediaid")) ? "\" currentplaying=\"1" : "") : "").append("\"><title>").append(e[4]).append("</title><description>")
                    .append(e[5]).append("</description><artist>").append(e[5]).append("</artist><contentid>")
                    .append(tuneIn ? (Object) list.indexOf(e) : e[2]).append("</contentid><mediaid>").append(e[2]).append("</mediaid><allowfeedback>")
                    .append("1".equals(e[3]) ? 1 : 0).append("</allowfeedback>").append(ServiceACommands.itemTags(e)).append("11".equals(e[3]) ? albumInfo(e, list) : "")
                    .append("7".equals(e[3]) ? "<totallistcount>" + children(s, e[2]).size() + "</totallistcount>" : "")
                    .append(own.contains(e[2]) ? "<CreatedBy>USER</CreatedBy>" : "").append(CpPlaylistCommands.rowTags(s, e)).append("</menuitem>");
        }
        return s.cpm(method, body.append("</menulist>").toString());
    }

    /** An album's info row: disks, release date and genre as described, its tracks counted in its list. */
    private static String albumInfo(String[] e, List<String[]> list) {
        String[] d = e[5].split(" ");
        return "<media_count>" + d[0] + "</media_count><totallistcount>" + list.stream().filter(t -> "1".equals(t[3])).count()
                + "</totallistcount><reldate>" + d[1] + "</reldate><genre>" + d[2] + "</genre>";
    }

    static List<String[]> lines(String file) {
        List<String[]> lines = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) lines.add(Arrays.copyOf(line.split("\\|", -1), 7));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return lines;
    }
}
