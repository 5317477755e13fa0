package standin.speaker;

import java.util.Map;

/**
 * The stand-in speaker's region command: GetSpeakerBuyer answers the speaker's buyer code (state
 * "speakerbuyer", ZA unless set otherwise), from which the app picks the streaming services it
 * lists; with the state set empty it answers ng.
 */
public class SpeakerBuyerCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GetSpeakerBuyer", (s, p) -> s.get("speakerbuyer").isEmpty() ? s.ng("UIC", "SpeakerBuyer", "1", "no buyer code")
                : s.uic("SpeakerBuyer", "<buyer>" + s.get("speakerbuyer") + "</buyer>"));
    }
}
