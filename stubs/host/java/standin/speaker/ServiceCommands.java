package standin.speaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's sign-in to the selected streaming service (the one BrowseCommands
 * browses), checked against the service's account lines of stubs/host/cp-menus.txt
 * (account|service|user name|password): SetSignIn (username, password) answers SignInStatus and
 * keeps the user in state "signin.&lt;service&gt;"; a wrong pair answers ng with error code 2.
 * SetSignOut clears it and answers SignOutStatus. AddToFavorite and RemoveFromFavorite
 * (selectitemids: rows of the open list; with a type only, the entry playing, state "cpmediaid";
 * with neither, the open folder, as following an artist) keep the service's favourites, entry ids
 * in state "favorites.&lt;service&gt;", and answer FavoriteAdded / FavoriteRemoved (source "menu", or
 * "player" for the entry playing, with its favourite flags; a type 3 keeps its artist, 4 its album); removing a row that is no favourite answers ng with error code 3.
 * SetLikeStatusSelected (isLiked 1 or 0, selectitemids) likes or unlikes rows the same way and
 * answers LikeStatus. A folder described "favorites" in the
 * data file (My Music, Likes) lists the favourites; {@link #listMenu} gives the context menu the
 * service's page reads on such lists. Device registration (Pandora, iHeartRadio):
 * RegisterDevice issues the speaker's activation code (state "regcode.&lt;service&gt;") in DeviceInfo;
 * CheckRegistrationComplete answers RegisterStatus registered once the service's web site has been
 * given that code (state "activated.&lt;service&gt;", which the user's visit to the site sets).
 * SetCreateNewStation (itemid: a row of the open list or search results, an artist or track) keeps the new station's seed in
 * state "created.&lt;service&gt;", starts playing it (announced in a RadioInfo event) and answers CreateStationStatus; SetDeleteStation
 * (selectitemids: rows of the open list) keeps the deleted stations' ids in state
 * "deleted.&lt;service&gt;", which the lists leave out, and answers DeleteStationStatus.
 */
public class ServiceCommands implements CommandHandler.Family {
    /** service, the open folder's kind (its type, or "favorites"), the context menu code of its list. */
    private static final String[][] MENUS = {{"Tidal HiFi", "favorites", "7"}, {"Tidal HiFi", "4", "4"},
            {"Anghami", "favorites", "4"}, {"Anghami", "3", "8"}, {"JUKE", "favorites", "2"}, {"JUKE", "4", "3"}};

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("SetSignIn", (s, p) -> {
            String cp = BrowseCommands.cp(s);
            for (String[] account : BrowseCommands.entries("account")) {
                // or a sign-in service's one-time code (Login with Amazon) for the account signed in there
                if (account[1].equals(cp) && (account[2].equals(p.get("username")) && account[3].equals(p.get("password")) || !p.getOrDefault("auth_code", "").isEmpty())) {
                    s.set("signin." + cp, account[2]);
                    return status(s, "SignInStatus", cp);
                }
            }
            return ng(s, "SignInStatus", cp, "2", "wrong user name or password");
        });
        handlers.put("SetSignOut", (s, p) -> {
            String cp = BrowseCommands.cp(s);
            s.set("signin." + cp, "");
            return status(s, "SignOutStatus", cp);
        });
        handlers.put("CheckRegistrationComplete", (s, p) -> {
            String cp = BrowseCommands.cp(s);
            boolean done = !s.get("regcode." + cp).isEmpty() && s.get("regcode." + cp).equals(s.get("activated." + cp));
            return s.cpm("RegisterStatus", "<cpname>" + cp + "</cpname><registrationstatus>" + (done ? 1 : 0)
                    + "</registrationstatus>");
        });
        handlers.put("SetCreateNewStation", (s, p) -> {
            String cp = BrowseCommands.cp(s);
            String[] seed = BrowseCommands.find(s, p.getOrDefault("itemid", ""), BrowseCommands.list(s));
            if (seed == null) return ng(s, "CreateStationStatus", cp, "1", "no such artist or track");
            List<String> created = new ArrayList<>(Arrays.asList(s.get("created." + cp).split(",")));
            created.remove("");
            if (!created.contains(seed[2])) created.add(seed[2]);
            s.set("created." + cp, String.join(",", created));
            BrowseCommands.play(s, seed);
            s.push("CPM", "RadioInfo", ServicePlayerCommands.radioInfo(s));
            return s.cpm("CreateStationStatus", "<cpname>" + cp + "</cpname><title>" + seed[4] + "</title>");
        });
        handlers.put("SetDeleteStation", (s, p) -> {
            String cp = BrowseCommands.cp(s);
            List<String[]> open = BrowseCommands.list(s);
            List<String> deleted = new ArrayList<>(Arrays.asList(s.get("deleted." + cp).split(",")));
            deleted.remove("");
            for (String row : p.getOrDefault("selectitemids", "").split(",")) {
                String[] entry = BrowseCommands.find(s, row, open);
                if (entry == null) return ng(s, "DeleteStationStatus", cp, "1", "no such station");
                if (!deleted.contains(entry[2])) deleted.add(entry[2]);
            }
            s.set("deleted." + cp, String.join(",", deleted));
            return s.cpm("DeleteStationStatus", "<cpname>" + cp + "</cpname>");
        });
        handlers.put("AddToFavorite", (s, p) -> favorites(s, p, true, "FavoriteAdded"));
        handlers.put("RemoveFromFavorite", (s, p) -> favorites(s, p, false, "FavoriteRemoved"));
        handlers.put("SetLikeStatusSelected", (s, p) -> favorites(s, p, "1".equals(p.get("isLiked")), "LikeStatus"));
    }

    /** Whether the selected service registers the device by code here (AmazonCommands hands RegisterDevice on). */
    static boolean registersByCode(StandInSpeaker s) {
        return "Pandora".equals(BrowseCommands.cp(s)) || "iHeartRadio".equals(BrowseCommands.cp(s));
    }

    /** RegisterDevice for those services: issues the activation code in DeviceInfo. */
    static String registerDevice(StandInSpeaker s) {
        String cp = BrowseCommands.cp(s);
        String code = String.format("%06d", Math.abs((cp + s.get("mac")).hashCode()) % 1000000);
        s.set("regcode." + cp, code);
        return s.cpm("DeviceInfo", "<cpname>" + cp + "</cpname><registrationurl>http://127.0.0.1/activate</registrationurl>"
                + "<registrationcode>" + code + "</registrationcode><description>" + code + "</description>");
    }

    /** The open list (the entries under the last entry of "cppath"). */
    private static List<String[]> open(StandInSpeaker s) {
        String path = s.get("cppath");
        List<String[]> open = new ArrayList<>();
        for (String[] e : BrowseCommands.entries(BrowseCommands.cp(s))) {
            if (e[1].equals(path.substring(path.lastIndexOf(',') + 1))) open.add(e);
        }
        return open;
    }

    /** The service's favourite entries, in the order they were added. */
    static List<String[]> favorites(StandInSpeaker s) {
        List<String[]> entries = new ArrayList<>();
        for (String id : s.get("favorites." + BrowseCommands.cp(s)).split(",")) {
            String[] entry = BrowseCommands.find(id, BrowseCommands.entries(BrowseCommands.cp(s)));
            if (entry != null) entries.add(entry);
        }
        return entries;
    }

    private static String favorites(StandInSpeaker s, Map<String, String> p, boolean add, String method) {
        String cp = BrowseCommands.cp(s);
        String path = s.get("cppath");
        List<String[]> open = p.containsKey("selectitemids") ? BrowseCommands.list(s) : BrowseCommands.entries(cp);
        List<String> favorites = new ArrayList<>(Arrays.asList(s.get("favorites." + cp).split(",")));
        favorites.remove("");
        String rows = p.containsKey("type") ? s.get("cpmediaid") : path.substring(path.lastIndexOf(',') + 1);
        for (String row : p.getOrDefault("selectitemids", rows).split(",")) {
            String[] entry = BrowseCommands.find(s, row, open);
            if (entry == null) return ng(s, method, cp, "1", "no such row");
            String id = favoriteOf(entry, p.get("type"));
            if (!add && !favorites.remove(id)) {
                return ng(s, method, cp, "3", "not a favourite");
            }
            if (add && !favorites.contains(id)) favorites.add(id);
        }
        s.set("favorites." + cp, String.join(",", favorites));
        return s.cpm(method, "<cpname>" + cp + "</cpname><source>" + (p.containsKey("type") ? "player" : "menu") + "</source>"
                + (p.containsKey("type") ? favoriteFlags(s) : ""));
    }

    /** What a favourite of a type keeps of a row: 3 (the player's artist) its artist, 4 (album) its parent, else its id. */
    private static String favoriteOf(String[] entry, String type) {
        return "3".equals(type) ? entry[5] : "4".equals(type) ? entry[1] : entry[2];
    }

    /** Whether the playing entry, its artist and its album are favourites, as Qobuz's player reads them. */
    static String favoriteFlags(StandInSpeaker s) {
        if (!"Qobuz".equals(BrowseCommands.cp(s))) return "";
        String[] playing = BrowseCommands.find(s.get("cpmediaid"), BrowseCommands.entries(BrowseCommands.cp(s)));
        List<String> favorites = Arrays.asList(s.get("favorites." + BrowseCommands.cp(s)).split(","));
        StringBuilder flags = new StringBuilder();
        for (String type : new String[] {"1", "3", "4"}) {
            String tag = "1".equals(type) ? "is_favorite_track" : "3".equals(type) ? "is_favorite_artist" : "is_favorite_album";
            flags.append('<').append(tag).append('>').append(playing != null && favorites.contains(favoriteOf(playing, type)) ? 1 : 0).append("</").append(tag).append('>');
        }
        return flags.toString();
    }

    /**
     * The context menu (streamtype) a list carries where the service's page reads one: a list of
     * favourites, an album's tracks, an artist's page that the user may follow (isFollow: whether
     * the open folder is a favourite).
     */
    static String listMenu(StandInSpeaker s) {
        String path = s.get("cppath");
        String[] open = BrowseCommands.find(path.substring(path.lastIndexOf(',') + 1), BrowseCommands.entries(BrowseCommands.cp(s)));
        // a tab that lists the favourites itself (a root list, Anghami's Likes): 18, the code the pages offer options for on a root list
        if (open != null && open[1].isEmpty() && "favorites".equals(open[5])) return "<streamtype>18</streamtype>";
        // Qobuz lists an album's or a playlist's tracks as 14, its search results as 17 (the page shows a track's length in these)
        if ("Qobuz".equals(BrowseCommands.cp(s)) && ("search".equals(path) || open != null && open[3].matches("[47]"))) return "<streamtype>" + (open == null ? 17 : 14) + "</streamtype>";
        for (String[] menu : MENUS) {
            if (open != null && menu[0].equals(open[0]) && (menu[1].equals(open[3]) || menu[1].equals(open[5]))) {
                return "<streamtype>" + menu[2] + "</streamtype><isFollow>" + (Arrays.asList(s.get("favorites." + open[0]).split(",")).contains(open[2]) ? 1 : 0) + "</isFollow>";
            }
        }
        return "";
    }

    /** An ng reply that names the service, as every CPM reply does. */
    private static String ng(StandInSpeaker s, String method, String cp, String code, String message) {
        return s.ng("CPM", method, code, message).replace("<errcode>", "<cpname>" + cp + "</cpname><errcode>");
    }

    private static String status(StandInSpeaker s, String method, String cp) {
        String user = s.get("signin." + cp);
        return s.cpm(method, "<cpname>" + cp + "</cpname><signinstatus>" + (user.isEmpty() ? "0" : "1")
                + "</signinstatus><username>" + user + "</username>");
    }
}
