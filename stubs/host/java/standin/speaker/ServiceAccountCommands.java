package standin.speaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's account extras of some streaming services (the service BrowseCommands
 * browses). A trial user (state "trial.&lt;service&gt;" 1, which CpCommands reports as istrial_user)
 * redeems a promo code with Promotions (Code): a code of the service's promo lines of
 * stubs/host/cp-menus.txt (promo|service|code|what it gives) ends the trial, keeps the code in state
 * "promo.&lt;service&gt;" and answers Promotions; any other code answers ng with error code 1.
 * AddToPlaylist without a playlistid (Amazon Prime's add to queue; CpPlaylistCommands hands it on)
 * adds the selected tracks (selectitemids: rows of the open list) to the speaker's queue of the
 * service, entry ids in state "cpqueue", and answers PlaylistAdded; AddTracksToCpPlaylist
 * (selectitemids; JUKE's add to queue) does the same and answers AddStatus.
 */
public class ServiceAccountCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("Promotions", (s, p) -> {
            String cp = BrowseCommands.cp(s);
            for (String[] promo : BrowseCommands.entries("promo")) {
                if (promo[1].equals(cp) && promo[2].equalsIgnoreCase(p.getOrDefault("Code", "").trim())) {
                    s.set("trial." + cp, "");
                    s.set("promo." + cp, promo[2]);
                    return s.cpm("Promotions", "<cpname>" + cp + "</cpname><istrial_user>0</istrial_user><description>"
                            + promo[3] + "</description>");
                }
            }
            return ng(s, "Promotions", cp, "1", "The promo code is not valid");
        });
        handlers.put("AddTracksToCpPlaylist", (s, p) -> addToQueue(s, p, "AddStatus"));
    }

    /** AddToPlaylist with no playlist: the selected rows join the service's queue. */
    static String addToQueue(StandInSpeaker s, Map<String, String> p) {
        return addToQueue(s, p, "PlaylistAdded");
    }

    /** The selected rows join the service's queue; the reply is named method. */
    private static String addToQueue(StandInSpeaker s, Map<String, String> p, String method) {
        String cp = BrowseCommands.cp(s);
        List<String> queue = new ArrayList<>(Arrays.asList(s.get("cpqueue").split(",")));
        queue.remove("");
        for (String row : p.getOrDefault("selectitemids", "").split(",")) {
            String[] entry = BrowseCommands.find(s, row, BrowseCommands.list(s));
            if (entry == null || !"1".equals(entry[3])) return ng(s, method, cp, "1", "no such track");
            queue.add(entry[2]);
        }
        s.set("cpqueue", String.join(",", queue));
        return s.cpm(method, "<cpname>" + cp + "</cpname>");
    }

    /** An ng reply that names the service, as every CPM reply does. */
    private static String ng(StandInSpeaker s, String method, String cp, String code, String message) {
        return s.ng("CPM", method, code, message).replace("<errcode>", "<cpname>" + cp + "</cpname><errcode>");
    }
}
