package standin.speaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's playlists of the selected streaming service (the one BrowseCommands
 * browses). A service's playlists are the playlist entries (type 7) of its playlists folder in
 * stubs/host/cp-menus.txt until the user changes them; from then on the speaker keeps them in its
 * state: "playlists.&lt;service&gt;" the playlist ids in order, "plname.&lt;service&gt;.&lt;id&gt;" a new
 * playlist's name, "pltracks.&lt;service&gt;.&lt;id&gt;" a playlist's track ids. BrowseCommands lists them
 * through {@link #children}. CreatePlaylist (playlistname; selectitemids: rows of the open list,
 * or currentplaying=1) answers PlaylistCreated, a name already taken ng with error code 4;
 * GetMyPlaylists (startindex, listcount) answers UserPlaylists; AddToPlaylist (playlistid: a row of
 * UserPlaylists; selectitemids: rows of the open list) and AddToPlaylistCurrentPlaying (playlistid)
 * answer PlaylistAdded (AddToPlaylist without a playlistid adds to the queue, ServiceAccountCommands); RemoveFromPlaylist (selectitemids: rows of the open playlist) answers
 * PlaylistRemoved; DeletePlaylist (selectitemids: rows of the open list of playlists) answers
 * PlaylistDeleted. A list of playlists and a playlist's tracks carry the context menu the
 * service's app page reads (streamtype; a user's playlist's tracks name the creator USER).
 */
public class CpPlaylistCommands implements CommandHandler.Family {
    /** service, then the context menu code of its list of playlists and of a playlist's tracks (and further tags of those: Deezer's page lets the user edit a playlist whose list says mixlikestatus 1). */
    private static final String[][] MENUS = {{"7digital", "9", "10"}, {"Tidal HiFi", "0", "4"}, {"Anghami", "19", "4"}, {"JUKE", "5", "4"},
            {"Deezer", "0", "24", "<mixlikestatus>1</mixlikestatus>"}};

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("CreatePlaylist", (s, p) -> {
            String cp = BrowseCommands.cp(s);
            String name = p.getOrDefault("playlistname", "").trim();
            List<String> ids = playlists(s);
            for (String id : ids) {
                if (name.equals(name(s, id))) name = "";
            }
            if (name.isEmpty()) return ng(s, "PlaylistCreated", cp, "4", "name taken or empty");
            int count = s.get("plcount." + cp).isEmpty() ? 0 : Integer.parseInt(s.get("plcount." + cp));
            String id = "new" + count;
            s.set("plcount." + cp, String.valueOf(count + 1));
            s.set("plname." + cp + "." + id, name);
            ids.add(id);
            s.set("playlists." + cp, String.join(",", ids));
            s.set("pltracks." + cp + "." + id, "");
            String error = add(s, id, p);
            return error != null ? ng(s, "PlaylistCreated", cp, "1", error)
                    : s.cpm("PlaylistCreated", "<cpname>" + cp + "</cpname><title>" + name + "</title>");
        });
        handlers.put("GetMyPlaylists", (s, p) -> {
            List<String> ids = playlists(s);
            int start = Integer.parseInt(p.getOrDefault("startindex", "0"));
            int end = Math.min(ids.size(), start + Integer.parseInt(p.getOrDefault("listcount", "25")));
            StringBuilder body = new StringBuilder("<cpname>" + BrowseCommands.cp(s) + "</cpname><startindex>" + start
                    + "</startindex><listcount>" + Math.max(0, end - start) + "</listcount><totallistcount>" + ids.size()
                    + "</totallistcount><hasnext>" + (end < ids.size() ? 1 : 0) + "</hasnext><menulist>");
            for (int i = start; i < end; i++) {
                body.append("<menuitem type=\"7\" cat=\"").append(name(s, ids.get(i))).append("\" shared=\"").append(i)
                        .append("\"><title>").append(name(s, ids.get(i))).append("</title><description>")
                        .append(tracks(s, ids.get(i)).size()).append(" song(s)</description><contentid>").append(ids.get(i))
                        .append("</contentid></menuitem>");
            }
            return s.cpm("UserPlaylists", body.append("</menulist>").toString());
        });
        handlers.put("AddToPlaylist", (s, p) -> p.containsKey("playlistid") ? added(s, p) : ServiceAccountCommands.addToQueue(s, p));
        handlers.put("AddToPlaylistCurrentPlaying", (s, p) -> {
            p.put("currentplaying", "1");
            return added(s, p);
        });
        handlers.put("RemoveFromPlaylist", (s, p) -> {
            String cp = BrowseCommands.cp(s);
            String path = s.get("cppath");
            String id = path.substring(path.lastIndexOf(',') + 1);
            if (!playlists(s).contains(id)) return ng(s, "PlaylistRemoved", cp, "1", "no playlist is open");
            List<String> tracks = tracks(s, id);
            List<String> removed = new ArrayList<>();
            for (String row : p.getOrDefault("selectitemids", "").split(",")) {
                String[] entry = BrowseCommands.find(s, row, BrowseCommands.list(s));
                if (entry == null) return ng(s, "PlaylistRemoved", cp, "1", "no such row");
                removed.add(entry[2]);
            }
            tracks.removeAll(removed);
            s.set("pltracks." + cp + "." + id, String.join(",", tracks));
            return s.cpm("PlaylistRemoved", "<cpname>" + cp + "</cpname>");
        });
        handlers.put("DeletePlaylist", (s, p) -> {
            String cp = BrowseCommands.cp(s);
            List<String> ids = playlists(s);
            List<String> deleted = new ArrayList<>();
            for (String row : p.getOrDefault("selectitemids", "").split(",")) {
                String[] entry = BrowseCommands.find(s, row, BrowseCommands.list(s));
                if (entry == null || !ids.contains(entry[2])) return ng(s, "PlaylistDeleted", cp, "1", "no such playlist");
                deleted.add(entry[2]);
            }
            ids.removeAll(deleted);
            s.set("playlists." + cp, String.join(",", ids));
            return s.cpm("PlaylistDeleted", "<cpname>" + cp + "</cpname>");
        });
    }

    /**
     * The entries BrowseCommands lists under a parent: the service's playlists under its playlists
     * folder, a playlist's tracks under the playlist, else the data file's entries as given.
     */
    static List<String[]> children(StandInSpeaker s, String parent, List<String[]> given) {
        String cp = BrowseCommands.cp(s);
        if (folder(cp) == null || !parent.equals(folder(cp)) && !playlists(s).contains(parent)) return given;
        List<String[]> children = new ArrayList<>();
        for (String id : parent.equals(folder(cp)) ? playlists(s) : tracks(s, parent)) {
            String[] track = BrowseCommands.find(id, BrowseCommands.entries(cp));
            children.add(parent.equals(folder(cp)) ? new String[] {cp, parent, id, "7", name(s, id), tracks(s, id).size() + " song(s)", length(s, id)}
                    : new String[] {cp, parent, id, track[3], track[4], track[5], track[6]});
        }
        for (String[] e : parent.equals(folder(cp)) ? given : new ArrayList<String[]>()) {
            if (!"7".equals(e[3])) children.add(e);
        }
        return children;
    }

    /** A playlist's length: its tracks' lengths (seconds) added up, where the data file gives them; else null. */
    private static String length(StandInSpeaker s, String playlist) {
        int total = 0;
        for (String id : tracks(s, playlist)) {
            String[] track = BrowseCommands.find(id, BrowseCommands.entries(BrowseCommands.cp(s)));
            total += track != null && track[6] != null ? Integer.parseInt(track[6]) : 0;
        }
        return total > 0 ? String.valueOf(total) : null;
    }

    /** The context menu a list carries: for the list of playlists or a playlist's tracks, as the service shows them. */
    static String listMenu(StandInSpeaker s) {
        String cp = BrowseCommands.cp(s);
        String path = s.get("cppath");
        String last = path.substring(path.lastIndexOf(',') + 1);
        for (String[] menu : MENUS) {
            if (!menu[0].equals(cp)) continue;
            if (last.equals(folder(cp))) return "<streamtype>" + menu[1] + "</streamtype>";
            if (playlists(s).contains(last)) return "<streamtype>" + menu[2] + "</streamtype><device_id>USER</device_id>" + (menu.length > 3 ? menu[3] : "");
        }
        return "";
    }

    /**
     * A row's own tags: on a list of playlists that holds the user's own playlists among others
     * (context menu 5: JUKE deletes its own, removes the others from favourites), mixlikestatus 1
     * for the user's own playlist, 0 for any other row.
     */
    static String rowTags(StandInSpeaker s, String[] e) {
        String path = s.get("cppath");
        for (String[] menu : MENUS) {
            if (menu[0].equals(e[0]) && "5".equals(menu[1]) && path.substring(path.lastIndexOf(',') + 1).equals(folder(e[0]))) {
                return "<mixlikestatus>" + (playlists(s).contains(e[2]) ? 1 : 0) + "</mixlikestatus>";
            }
        }
        return "";
    }

    /** The service's playlists folder (a tab or a folder under one): the parent of its first playlist in the data file; null if none. */
    private static String folder(String cp) {
        for (String[] e : BrowseCommands.entries(cp)) {
            if ("7".equals(e[3])) return e[1];
        }
        return null;
    }

    static List<String> playlists(StandInSpeaker s) {
        String cp = BrowseCommands.cp(s);
        if (s.getState().containsKey("playlists." + cp)) return split(s.get("playlists." + cp));
        List<String> ids = new ArrayList<>();
        for (String[] e : BrowseCommands.entries(cp)) {
            if (e[1].equals(folder(cp)) && "7".equals(e[3])) ids.add(e[2]);
        }
        return ids;
    }

    private static List<String> tracks(StandInSpeaker s, String id) {
        String cp = BrowseCommands.cp(s);
        if (s.getState().containsKey("pltracks." + cp + "." + id)) return split(s.get("pltracks." + cp + "." + id));
        List<String> tracks = new ArrayList<>();
        for (String[] e : BrowseCommands.entries(cp)) {
            if (e[1].equals(id)) tracks.add(e[2]);
        }
        return tracks;
    }

    private static String name(StandInSpeaker s, String id) {
        String cp = BrowseCommands.cp(s);
        String[] e = BrowseCommands.find(id, BrowseCommands.entries(cp));
        return e != null ? e[4] : s.get("plname." + cp + "." + id);
    }

    /** Adds the command's tracks (selected rows of the open list, or the playing one) to a playlist; returns an error or null. */
    private static String add(StandInSpeaker s, String id, Map<String, String> p) {
        List<String> tracks = tracks(s, id);
        List<String> adding = new ArrayList<>();
        if ("1".equals(p.get("currentplaying"))) {
            if (s.get("cpmediaid").isEmpty()) return "nothing is playing";
            adding.add(s.get("cpmediaid"));
        }
        for (String row : split(p.getOrDefault("selectitemids", ""))) {
            String[] entry = BrowseCommands.find(s, row, BrowseCommands.list(s));
            if (entry == null || !"1".equals(entry[3])) return "no such track";
            adding.add(entry[2]);
        }
        for (String track : adding) {
            if (!tracks.contains(track)) tracks.add(track);
        }
        s.set("pltracks." + BrowseCommands.cp(s) + "." + id, String.join(",", tracks));
        return null;
    }

    private static String added(StandInSpeaker s, Map<String, String> p) {
        String cp = BrowseCommands.cp(s);
        List<String> ids = playlists(s);
        String row = p.getOrDefault("playlistid", "");
        String id = ids.contains(row) ? row : row.matches("\\d+") && Integer.parseInt(row) < ids.size() ? ids.get(Integer.parseInt(row)) : null;
        String error = id == null ? "no such playlist" : add(s, id, p);
        return error != null ? ng(s, "PlaylistAdded", cp, "1", error)
                : s.cpm("PlaylistAdded", "<cpname>" + cp + "</cpname><title>" + name(s, id) + "</title>");
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>(Arrays.asList(list.split(",")));
        items.remove("");
        return items;
    }

    /** An ng reply that names the service, as every CPM reply does. */
    private static String ng(StandInSpeaker s, String method, String cp, String code, String message) {
        return s.ng("CPM", method, code, message).replace("<errcode>", "<cpname>" + cp + "</cpname><errcode>");
    }
}
