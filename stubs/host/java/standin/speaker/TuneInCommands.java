package standin.speaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's TuneIn commands: SetSelectRadio (selects TuneIn) and its presets, kept in
 * state "presets" (kind:station id, comma separated, the speaker's first), first filled from the
 * preset lines of stubs/host/cp-menus.txt: GetPresetList (paged), SetPlayPreset, SetRemovePreset
 * and SetMovePreset (the two slots swap stations, each keeping its kind). A preset index names a
 * preset by station title or by its position in the list.
 */
public class TuneInCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("SetSelectRadio", (s, p) -> {
            s.set("cp", "TuneIn");
            s.set("cppath", "");
            s.set("cpsearch", "");
            return s.cpm("RadioSelected", "<cpname>TuneIn</cpname>");
        });
        handlers.put("GetPresetList", (s, p) -> presetList(s, p));
        handlers.put("SetPlayPreset", (s, p) -> {
            int i = index(s, p.get("presetindex"));
            return i < 0 ? s.ng("CPM", "RadioInfo", "1", "no such preset")
                    : BrowseCommands.play(s, BrowseCommands.find(presets(s).get(i)[1], BrowseCommands.entries("TuneIn")));
        });
        handlers.put("SetRemovePreset", (s, p) -> {
            List<String[]> presets = presets(s);
            int i = index(s, p.get("presetindex"));
            if (i < 0) return s.ng("CPM", "PresetList", "1", "no such preset");
            presets.remove(i);
            save(s, presets);
            return presetList(s, p);
        });
        handlers.put("SetMovePreset", (s, p) -> {
            if (p.containsKey("updatedindexes")) return ServiceACommands.movePresets(s, p);
            List<String[]> presets = presets(s);
            int i = index(s, p.get("presetfromindex"));
            int j = index(s, p.get("presettoindex"));
            if (i < 0 || j < 0) return s.ng("CPM", "PresetList", "1", "no such preset");
            String[] from = presets.get(i);
            String[] to = presets.get(j);
            String station = from[1];
            from[1] = to[1];
            to[1] = station;
            save(s, presets);
            return presetList(s, p);
        });
    }

    private static String presetList(StandInSpeaker s, Map<String, String> p) {
        List<String[]> presets = presets(s);
        int start = Integer.parseInt(p.getOrDefault("startindex", "0"));
        int end = Math.min(presets.size(), start + Integer.parseInt(p.getOrDefault("listcount", "200")));
        StringBuilder body = new StringBuilder("<cpname>TuneIn</cpname><startindex>" + start + "</startindex><listcount>"
                + Math.max(0, end - start) + "</listcount><totallistcount>" + presets.size() + "</totallistcount><presetlist>");
        for (int i = Math.min(start, end); i < end; i++) {
            String[] station = BrowseCommands.find(presets.get(i)[1], BrowseCommands.entries("TuneIn"));
            body.append("<preset id=\"").append(i).append("\"><kind>").append(presets.get(i)[0]).append("</kind><title>")
                    .append(station[4]).append("</title><description>").append(station[5]).append("</description><mediaid>")
                    .append(station[2]).append("</mediaid><contentid>").append(i).append("</contentid></preset>");
        }
        return s.cpm("PresetList", body.append("</presetlist>").toString());
    }

    private static List<String[]> presets(StandInSpeaker s) {
        List<String[]> presets = new ArrayList<>();
        if (!s.getState().containsKey("presets")) {
            List<String[]> initial = new ArrayList<>();
            for (String[] line : BrowseCommands.entries("preset")) initial.add(new String[] {line[1], line[2]});
            save(s, initial);
        }
        // a station the player follows (SetSavePreset) is kept under presets.TuneIn: it joins the user's own
        for (String id : s.get("presets.TuneIn").split(",")) {
            if (!id.isEmpty() && !("," + s.get("presets") + ",").contains(":" + id + ",")) s.set("presets", s.get("presets") + (s.get("presets").isEmpty() ? "" : ",") + "my:" + id);
        }
        s.set("presets.TuneIn", "");
        for (String preset : s.get("presets").split(",")) {
            if (!preset.isEmpty()) presets.add(preset.split(":"));
        }
        return presets;
    }

    private static void save(StandInSpeaker s, List<String[]> presets) {
        List<String> joined = new ArrayList<>();
        for (String[] preset : presets) joined.add(preset[0] + ":" + preset[1]);
        s.set("presets", String.join(",", joined));
    }

    /** The position of the preset a preset index names: by station title, else as a number; -1 for none. */
    private static int index(StandInSpeaker s, String presetIndex) {
        List<String[]> presets = presets(s);
        for (int i = 0; i < presets.size(); i++) {
            if (BrowseCommands.find(presets.get(i)[1], BrowseCommands.entries("TuneIn"))[4].equals(presetIndex)) return i;
        }
        String n = String.valueOf(presetIndex).trim();
        return n.matches("\\d+") && Integer.parseInt(n) < presets.size() ? Integer.parseInt(n) : -1;
    }
}
