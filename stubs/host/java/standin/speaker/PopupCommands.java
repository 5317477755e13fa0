package standin.speaker;

import java.util.Map;

/**
 * The stand-in speaker's server pop-ups (ShowPopup): while another device streams the selected
 * service's account (state "otherdevice.&lt;service&gt;" is "1"), SetPlaySelect (BrowseCommands asks
 * {@link #popup}) plays nothing and answers a ShowPopup that asks whether to play here, with two
 * options; PopupAction with option_id 1 takes the stream over (the state cleared) and plays the
 * entry asked for (state "popupentry"), any other option leaves it (answered PopupAction).
 */
public class PopupCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("PopupAction", (s, p) -> {
            String cp = BrowseCommands.cp(s);
            String[] entry = BrowseCommands.find(s.get("popupentry"), BrowseCommands.entries(cp));
            s.set("popupentry", "");
            if (!"1".equals(p.get("option_id")) || entry == null) return s.cpm("PopupAction", "<cpname>" + cp + "</cpname>");
            s.set("otherdevice." + cp, "");
            return BrowseCommands.play(s, entry);
        });
    }

    /** The pop-up SetPlaySelect answers for an entry while another device streams the account, else null. */
    static String popup(StandInSpeaker s, String[] entry) {
        String cp = BrowseCommands.cp(s);
        if (!"1".equals(s.get("otherdevice." + cp))) return null;
        s.set("popupentry", entry[2]);
        return s.cpm("ShowPopup", "<cpname>" + cp + "</cpname><popup>1</popup><terse>" + cp + "</terse><brief>Your " + cp
                + " account is playing on another device. Play " + entry[4] + " here?</brief><OptionlistCount>2</OptionlistCount><OptionList>"
                + "<Option id=\"1\" label=\"Play here\" action=\"play\"/><Option id=\"0\" label=\"Not now\" action=\"cancel\"/></OptionList>");
    }
}
