package standin.speaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's favourite stations of iHeartRadio (streaming services A): the service's
 * presets, kept in state "presets.&lt;service&gt;" (SetSavePreset of ServicePlayerCommands adds the
 * playing entry), are the favourites grid of its tab described "presets" in stubs/host/cp-menus.txt
 * (BrowseCommands lists them there, each in the section "Stations"). SetMovePreset with
 * updatedindexes (the presets' ids in their new order; TuneInCommands hands it on) reorders them
 * and answers PresetList; ids that are not the presets answer ng with error code 1.
 * The streaming quality of the selected service: GetAudioQuality answers the current quality (state
 * "audioquality.&lt;service&gt;", 0 unless set) and how many better ones the service offers (its
 * "quality" line in that file, service|count); SetAudioQuality (audio_quality) sets it, and a
 * quality the service doesn't offer answers ng with error code 1.
 */
public class ServiceACommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GetAudioQuality", (s, p) -> quality(s, "GetAudioQuality"));
        handlers.put("SetAudioQuality", (s, p) -> {
            String quality = p.getOrDefault("audio_quality", "");
            if (!quality.matches("\\d+") || Integer.parseInt(quality) > qualities(s)) {
                return s.ng("CPM", "SetAudioQuality", "1", "no such quality");
            }
            s.set("audioquality." + BrowseCommands.cp(s), quality);
            return quality(s, "SetAudioQuality");
        });
    }

    private static String quality(StandInSpeaker s, String method) {
        String current = s.get("audioquality." + BrowseCommands.cp(s));
        return s.cpm(method, "<cpname>" + BrowseCommands.cp(s) + "</cpname><CurrentAudioQuality>" + (current.isEmpty() ? "0" : current)
                + "</CurrentAudioQuality><PossibleAudioQuality>" + qualities(s) + "</PossibleAudioQuality>");
    }

    /** How many qualities above the lowest the selected service offers (0 when the file names none). */
    private static int qualities(StandInSpeaker s) {
        for (String[] line : BrowseCommands.entries("quality")) {
            if (line[1].equals(BrowseCommands.cp(s))) return Integer.parseInt(line[2]);
        }
        return 0;
    }

    /** The presets, as entries in the section "Stations", when parent is a tab described "presets"; else none. */
    static List<String[]> presets(StandInSpeaker s, String parent) {
        List<String[]> presets = new ArrayList<>();
        String[] tab = BrowseCommands.find(parent, BrowseCommands.entries(BrowseCommands.cp(s)));
        if (tab == null || !tab[1].isEmpty() || !"presets".equals(tab[5])) return presets;
        for (String id : ids(s)) {
            String[] station = BrowseCommands.find(id, BrowseCommands.entries(BrowseCommands.cp(s)));
            if (station == null) continue;
            String[] preset = Arrays.copyOf(station, 7);
            preset[1] = parent;
            preset[6] = "Stations";
            presets.add(preset);
        }
        return presets;
    }

    /** A listed entry's section (its tracklength tag, as the app's parser reads it), if it has one. */
    static String itemTags(String[] entry) {
        return entry.length > 6 && entry[6] != null ? "<tracklength>" + entry[6] + "</tracklength>" : "";
    }

    /** SetMovePreset with updatedindexes: the presets in their new order. */
    static String movePresets(StandInSpeaker s, Map<String, String> p) {
        String cp = BrowseCommands.cp(s);
        List<String> order = new ArrayList<>(Arrays.asList(p.getOrDefault("updatedindexes", "").split(",")));
        order.remove("");
        List<String> presets = ids(s);
        if (order.size() != presets.size() || !order.containsAll(presets)) {
            return s.ng("CPM", "PresetList", "1", "not the presets").replace("<errcode>", "<cpname>" + cp + "</cpname><errcode>");
        }
        s.set("presets." + cp, String.join(",", order));
        StringBuilder body = new StringBuilder("<cpname>" + cp + "</cpname><presetlist>");
        for (String id : order) body.append("<preset id=\"").append(id).append("\"/>");
        return s.cpm("PresetList", body.append("</presetlist>").toString());
    }

    private static List<String> ids(StandInSpeaker s) {
        List<String> ids = new ArrayList<>(Arrays.asList(s.get("presets." + BrowseCommands.cp(s)).split(",")));
        ids.remove("");
        return ids;
    }
}
