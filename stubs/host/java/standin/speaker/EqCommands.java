package standin.speaker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in speaker's sound commands: the seven-band equalizer (presets, custom presets, band
 * values, reset, DRC), tone (bass, treble, balance), woofer level and rear speaker level. Each
 * Set command changes the speaker's state and pushes the new value to every connected app; each
 * Get command answers from the state. Presets are kept as "index=name" lines, the first
 * {@link #DEFAULT_PRESETS} built in, each custom one with its own band values.
 */
public class EqCommands implements CommandHandler.Family {
    static final int DEFAULT_PRESETS = 5;
    private static final String BUILT_IN = "0=Normal\n1=Pop\n2=Jazz\n3=Classic\n4=Rock";

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("Get7BandEQList", (s, p) -> {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, String> e : presets(s).entrySet()) {
                list.append("<preset index=\"").append(e.getKey()).append("\"><presetindex>").append(e.getKey())
                        .append("</presetindex><presetname><![CDATA[").append(e.getValue()).append("]]></presetname></preset>");
            }
            return s.uic("7BandEQList", "<presetlistcount>" + DEFAULT_PRESETS + "</presetlistcount><presetlist>"
                    + list + "</presetlist>");
        });
        handlers.put("GetCurrentEQMode", (s, p) -> s.uic("CurrentEQMode", mode(s)));
        handlers.put("Set7bandEQMode", (s, p) -> {
            String index = p.get("presetindex");
            if (!presets(s).containsKey(index)) return s.ng("UIC", "7bandEQMode", "1", "no preset " + index);
            s.set("eqpreset", index);
            s.set("eqvalues", or(s.get("eqvalues." + index), "0,0,0,0,0,0,0"));
            s.push("7bandEQMode", mode(s));
            return null;
        });
        handlers.put("Set7bandEQValue", (s, p) -> {
            StringBuilder values = new StringBuilder();
            for (int i = 1; i <= 7; i++) values.append(i > 1 ? "," : "").append(p.getOrDefault("eqvalue" + i, "0"));
            s.set("eqvalues", values.toString());
            s.push("7bandEQValue", mode(s));
            return null;
        });
        handlers.put("Reset7bandEQValue", (s, p) -> {
            s.set("eqvalues", "0,0,0,0,0,0,0");
            s.push("Reset7bandEQValue", mode(s));
            return null;
        });
        handlers.put("AddCustomEQMode", (s, p) -> {
            Map<String, String> presets = presets(s);
            String index = p.get("presetindex");
            if (Integer.parseInt(index) < DEFAULT_PRESETS) return s.ng("UIC", "AddCustomEQMode", "1", "built-in preset");
            presets.put(index, p.get("presetname"));
            save(s, presets);
            s.set("eqvalues." + index, or(s.get("eqvalues"), "0,0,0,0,0,0,0"));
            s.set("eqpreset", index);
            s.push("AddCustomEQMode", "<presetindex>" + index + "</presetindex><presetname><![CDATA[" + p.get("presetname")
                    + "]]></presetname>");
            return null;
        });
        handlers.put("DelCustomEQMode", (s, p) -> {
            Map<String, String> presets = presets(s);
            String index = p.get("presetindex");
            if (Integer.parseInt(index) < DEFAULT_PRESETS || presets.remove(index) == null) {
                return s.ng("UIC", "DelCustomEQMode", "1", "no custom preset " + index);
            }
            save(s, presets);
            s.set("eqvalues." + index, "");
            if (index.equals(s.get("eqpreset"))) s.set("eqpreset", "0");
            s.push("DelCustomEQMode", "<presetindex>" + index + "</presetindex>");
            return null;
        });
        handlers.put("GetEQDrc", (s, p) -> s.uic("EQDrc", "<eqdrc>" + or(s.get("eqdrc"), "off") + "</eqdrc>"));
        handlers.put("SetEQDrc", (s, p) -> {
            s.set("eqdrc", p.get("eqdrc"));
            s.push("EQDrc", "<eqdrc>" + s.get("eqdrc") + "</eqdrc>");
            return null;
        });
        handlers.put("GetEQMode", (s, p) -> s.uic("EQMode", "<eqbass>" + or(s.get("eqbass"), "0") + "</eqbass><eqtreble>"
                + or(s.get("eqtreble"), "0") + "</eqtreble><eqbalance>" + or(s.get("eqbalance"), "0")
                + "</eqbalance><eqdrc>" + or(s.get("eqdrc"), "off") + "</eqdrc>"));
        for (String tone : new String[] {"Bass", "Treble", "Balance"}) {
            String tag = "eq" + tone.toLowerCase();
            handlers.put("SetEQ" + tone, (s, p) -> {
                s.set(tag, p.get(tag));
                s.push("EQ" + tone, "<" + tag + ">" + s.get(tag) + "</" + tag + ">");
                return null;
            });
        }
        handlers.put("GetWooferLevel", (s, p) -> s.uic("WooferLevel", woofer(s)));
        handlers.put("SetWooferLevel", (s, p) -> {
            s.set("wooferlevel", p.get("level"));
            s.push("WooferLevel", woofer(s));
            return null;
        });
        handlers.put("GetRearLevel", (s, p) -> s.uic("RearLevel", rear(s)));
        handlers.put("SetRearLevel", (s, p) -> {
            s.set("rearlevel", p.get("level"));
            s.set("rearactivate", p.getOrDefault("activate", or(s.get("rearactivate"), "off")));
            s.push("RearLevel", rear(s));
            return null;
        });
    }

    /** The presets by index, built-in first. */
    static Map<String, String> presets(StandInSpeaker s) {
        Map<String, String> presets = new LinkedHashMap<>();
        for (String line : or(s.get("eqpresets"), BUILT_IN).split("\n")) {
            String[] kv = line.split("=", 2);
            presets.put(kv[0], kv[1]);
        }
        return presets;
    }

    private static void save(StandInSpeaker s, Map<String, String> presets) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : presets.entrySet()) {
            text.append(text.length() > 0 ? "\n" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        s.set("eqpresets", text.toString());
    }

    private static String mode(StandInSpeaker s) {
        String index = or(s.get("eqpreset"), "0");
        StringBuilder body = new StringBuilder("<presetindex>" + index + "</presetindex><presetname><![CDATA["
                + presets(s).get(index) + "]]></presetname><eqdrc>" + or(s.get("eqdrc"), "off") + "</eqdrc>");
        String[] values = or(s.get("eqvalues"), "0,0,0,0,0,0,0").split(",");
        for (int i = 0; i < 7; i++) body.append("<eqvalue").append(i + 1).append('>').append(values[i])
                .append("</eqvalue").append(i + 1).append('>');
        return body.toString();
    }

    private static String woofer(StandInSpeaker s) {
        return "<level>" + or(s.get("wooferlevel"), "0") + "</level><channel>" + or(s.get("wooferstate"), "off")
                + "</channel>";
    }

    private static String rear(StandInSpeaker s) {
        return "<level>" + or(s.get("rearlevel"), "0") + "</level><channel>" + or(s.get("rearstate"), "off")
                + "</channel><activate>" + or(s.get("rearactivate"), "off") + "</activate>";
    }

    static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }
}
