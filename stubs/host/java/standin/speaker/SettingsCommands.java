package standin.speaker;

import java.util.Map;

/**
 * The stand-in speaker's settings commands: front LED, sound feedback (audio UI), LinkMate output,
 * network standby, multihop, battery, AP info, KPI agreement, device id (made from the speaker's MAC
 * address unless "device_id" is set). Each value lives in the state under
 * the reply's tag name (default in brackets below); a Set command stores it and pushes the reply
 * to every connected app, a Get command answers from the state.
 */
public class SettingsCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        value(handlers, "Led", "LedStatus", "led", "option", "on");
        value(handlers, "AudioUI", "AudioUI", "audioui", "audioui", "on");
        value(handlers, "LinkMateOutput", "LinkMateOutput", "linkmateoutput", "linkmateoutput", "variable");
        value(handlers, "NetworkStandByMode", "NetworkStandByMode", "networkstandbymode", "networkstandbymode", "off");
        value(handlers, "MultiHopSetting", "MultiHopOnOff", "multihoponoff", "option", "off");
        handlers.put("GetMultiHopCount", (s, p) -> s.uic("MultiHopCount", tag(s, "multihopcount", "0")));
        handlers.put("GetBatteryStatus", (s, p) -> s.uic("BatteryStatus",
                tag(s, "batteryrate", "100") + tag(s, "batterymode", "discharging")));
        handlers.put("GetApInfo", (s, p) -> s.uic("APInfo", tag(s, "ssid", "HomeAP") + tag(s, "mac", "")
                + tag(s, "rssi", "-45") + tag(s, "ch", "6") + tag(s, "connectiontype", "1")));
        handlers.put("GetDeviceId", (s, p) -> s.cpm("DeviceId",
                tag(s, "device_id", "RS" + s.get("mac").replace(":", "").toUpperCase())));
        handlers.put("SetKPI", (s, p) -> {
            s.set("kpi", p.get("kpi"));
            return s.uic("KPIValue", tag(s, "kpi", "0"));
        });
    }

    /** Get&lt;name&gt; answers the value, Set&lt;name&gt; stores its parameter and pushes it. */
    static void value(Map<String, CommandHandler> handlers, String name, String method, String key, String param, String initial) {
        handlers.put("Get" + name, (s, p) -> s.uic(method, tag(s, key, initial)));
        handlers.put("Set" + name, (s, p) -> {
            s.set(key, p.get(param));
            s.push(method, tag(s, key, initial));
            return null;
        });
    }

    static String tag(StandInSpeaker s, String key, String initial) {
        return "<" + key + ">" + (s.get(key).isEmpty() ? initial : s.get(key)) + "</" + key + ">";
    }
}
