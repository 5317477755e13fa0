package standin.speaker;

import java.util.Map;

/**
 * The stand-in speaker's hidden-mode (service) commands: buyer code, software-update server,
 * update test server, remote-management server, shop mode, UART, VVIP master, voice text, iperf
 * debug mode, factory reset and Bluetooth DUT. Each choice list is kept in the state as names
 * separated by '|' (with a default list of the speaker's servers) and its selected index beside
 * it; the app sends only an index.
 */
public class HiddenCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        choice(handlers, "RMServerType", "GetRMServerType", "SetRMServerType", "rmservertype", "Production|Staging");
        choice(handlers, "SwuServerType", "SwuServerTypeList", "SwuServerType", "swuserver", "Production|Staging|Local");
        choice(handlers, "SwuTestServer", "GetSwuTestServer", "SetSwuTestServer", "swutestserver", "Off|On");
        choice(handlers, "ShopMode", "GetShopMode", "SetShopMode", "shopmode", "Off|Demo|Retail");
        handlers.put("GetBuyer", (s, p) -> buyer(s));
        handlers.put("SetBuyer", (s, p) -> {
            s.set("buyerindex", p.get("index"));
            s.set("buyer", "B" + p.get("index"));
            return buyer(s);
        });
        SettingsCommands.value(handlers, "UartOnOff", "UartOnOff", "uart", "uart", "off");
        SettingsCommands.value(handlers, "VVIPMasterSpk", "VVIPMasterSpk", "vvipmasterspk", "vvipMasterSpk", "off");
        SettingsCommands.value(handlers, "VoiceText", "VoiceText", "voice_text", "voiceText", "0");
        handlers.put("SendVoiceText", (s, p) -> {
            s.set("voice_text", p.get("sendVoiceText"));
            s.push("VoiceText", SettingsCommands.tag(s, "voice_text", ""));
            return null;
        });
        handlers.put("GetDebugMode", (s, p) -> debugMode(s));
        handlers.put("SetDebugMode", (s, p) -> {
            s.set("iPERF", p.get("iPERF"));
            s.set("iPERF_RESULT", "1".equals(p.get("iPERF")) ? "testing against " + p.get("iPERF_IP") : "");
            return debugMode(s);
        });
        handlers.put("FactoryReset", (s, p) -> {
            s.getState().keySet().removeIf(key -> key.startsWith("alarm.") || key.startsWith("sleep"));
            return s.uic("FactoryReset", "");
        });
        handlers.put("SetBtDut", (s, p) -> {
            s.set("btdut", "on");
            return s.uic("BtDut", SettingsCommands.tag(s, "btdut", "on"));
        });
    }

    /** A list the speaker offers with one selected item: Get answers the list, Set selects by index. */
    private static void choice(Map<String, CommandHandler> handlers, String name, String listMethod, String setMethod,
                               String tag, String initial) {
        handlers.put("Get" + name, (s, p) -> {
            if (s.get(tag + "s").isEmpty()) s.set(tag + "s", initial);
            String[] names = s.get(tag + "s").split("\\|");
            StringBuilder body = new StringBuilder("<listcount>" + names.length + "</listcount>"
                    + SettingsCommands.tag(s, "selectedindex." + tag, "0").replace("selectedindex." + tag, "selectedindex")
                    + "<" + tag + "list>");
            for (int i = 0; i < names.length; i++) {
                body.append("<").append(tag).append(" index=\"").append(i).append("\"><").append(tag).append("index>").append(i)
                        .append("</").append(tag).append("index><").append(tag).append("name>").append(names[i])
                        .append("</").append(tag).append("name></").append(tag).append(">");
            }
            return s.uic(listMethod, body.append("</").append(tag).append("list>").toString());
        });
        handlers.put("Set" + name, (s, p) -> {
            s.set("selectedindex." + tag, p.get("index"));
            return s.uic(setMethod, "<selectedindex>" + p.get("index") + "</selectedindex>");
        });
    }

    private static String buyer(StandInSpeaker s) {
        return s.uic("AdjustBuyer", SettingsCommands.tag(s, "buyerindex", "0") + SettingsCommands.tag(s, "buyer", "B0"));
    }

    private static String debugMode(StandInSpeaker s) {
        return s.uic("DebugModeStatus", SettingsCommands.tag(s, "iPERF", "0") + SettingsCommands.tag(s, "iPERF_RESULT", ""));
    }
}
