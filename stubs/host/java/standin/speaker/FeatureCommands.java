package standin.speaker;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's Feature reply: GetFeature answers the speaker's platform (state
 * "platform") and session (state "session"), with each other Feature value whose state key, named
 * as its tag, is set. The app offers a tizen30 speaker's USB drive only with session "1".
 */
public class FeatureCommands implements CommandHandler.Family {
    static final List<String> TAGS = Arrays.asList("serverurl", "serverport", "authtoken", "language", "country",
            "timezone", "region", "profilename", "avatarurl", "eqpreset", "soundmode", "subwooferlevel", "surroundmode",
            "inputname", "firmwareurl", "firmwareversion", "updatechannel", "buildnumber", "hardwareid", "serialcode",
            "devicetoken", "pushtoken", "userid");

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GetFeature", (s, p) -> {
            StringBuilder body = new StringBuilder("<platform>" + s.get("platform") + "</platform><sessionid>"
                    + s.get("session") + "</sessionid>");
            for (String tag : TAGS) {
                if (!s.get(tag).isEmpty()) {
                    body.append('<').append(tag).append('>').append(s.get(tag)).append("</").append(tag).append('>');
                }
            }
            return s.uic("Feature", body.toString());
        });
    }
}
