package standin.speaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's commands that only some streaming services send (the services of
 * BrowseCommands' open list, stubs/host/cp-menus.txt): SetPlayFolder (Amazon Prime's Play all and
 * Shuffle: play_type 0 plays the open list's tracks from the first, play_type 1 plays them in a
 * shuffled order, here the list turned by one, from its first; the order is kept in state
 * "cpfolderorder" and the mode in "cpshuffle"), answered with the radio info of the track that plays;
 * GoLive (SiriusXM: the playing channel jumps to its live point, where playback starts again; state
 * "cplive" becomes its id), answered with the radio info of the playing channel, which then allows no
 * further GoLive. While the speaker registers itself with the selected service (7digital; state
 * "registering.&lt;service&gt;" set), GetCpSubmenu answers its DeviceInfo, not registered, instead of the
 * tabs ({@link #registering}); CancelDeviceRegistration (AmazonCommands hands it here) ends that
 * registration and answers the same ({@link #cancelRegistration}).
 */
public class ServiceBCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("SetPlayFolder", (s, p) -> {
            String path = s.get("cppath");
            List<String[]> tracks = new ArrayList<>();
            for (String[] e : BrowseCommands.entries(BrowseCommands.cp(s))) {
                if (e[1].equals(path.substring(path.lastIndexOf(',') + 1)) && "1".equals(e[3])) tracks.add(e);
            }
            if (tracks.isEmpty()) {
                return s.ng("CPM", "RadioInfo", "1", "no tracks in the open list");
            }
            boolean shuffle = "1".equals(p.get("play_type"));
            if (shuffle) {
                tracks.add(tracks.remove(0));
            }
            List<String> order = new ArrayList<>();
            for (String[] e : tracks) order.add(e[2]);
            s.set("cpfolderorder", String.join(",", order));
            s.set("cpshuffle", shuffle ? "1" : "0");
            return BrowseCommands.play(s, tracks.get(0));
        });
        handlers.put("GoLive", (s, p) -> {
            if (s.get("cpmediaid").isEmpty()) {
                return s.ng("CPM", "RadioInfo", "1", "nothing is playing");
            }
            s.set("cplive", s.get("cpmediaid"));
            s.push("StartPlaybackEvent", "<playtime>0</playtime>");
            return s.cpm("RadioInfo", "<cpname>" + BrowseCommands.cp(s) + "</cpname><title>" + s.get("title") + "</title><artist>"
                    + s.get("artist") + "</artist><mediaid>" + s.get("cpmediaid") + "</mediaid><playstatus>"
                    + s.get("playstatus") + "</playstatus>" + ServicePlayerCommands.allowGoLive(s));
        });
    }

    /** The selected service's DeviceInfo (not registered) while the speaker registers with it, else null. */
    static String registering(StandInSpeaker s) {
        String cp = BrowseCommands.cp(s);
        return s.get("registering." + cp).isEmpty() ? null
                : s.cpm("DeviceInfo", "<cpname>" + cp + "</cpname><registrationstatus>0</registrationstatus><registrationurl>http://127.0.0.1/activate</registrationurl>");
    }

    /** Ends the speaker's registration under way, with whichever service (the app may have selected another by then); its DeviceInfo, null if none. */
    static String cancelRegistration(StandInSpeaker s) {
        for (String key : new ArrayList<>(s.getState().keySet())) {
            if (key.startsWith("registering.") && !s.get(key).isEmpty()) {
                s.set(key, "");
                return s.cpm("DeviceInfo", "<cpname>" + key.substring("registering.".length()) + "</cpname><registrationstatus>0</registrationstatus>");
            }
        }
        return null;
    }
}
