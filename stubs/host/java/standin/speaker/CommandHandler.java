package standin.speaker;

import java.util.Map;

/**
 * Answers one speaker command (UIC or CPM) of the stand-in speaker. Handlers are registered per
 * command name (the text of the command's &lt;name&gt; tag) by a {@link Family}: one class per
 * command family in this package, found by StandInSpeaker on its own (see its top). The handler
 * reads and changes the speaker's state and returns the reply built with
 * {@link StandInSpeaker#uic}, {@link StandInSpeaker#cpm} or {@link StandInSpeaker#ng}; it pushes
 * changes to every connected app with {@link StandInSpeaker#push}.
 */
public interface CommandHandler {

    /**
     * @param params the command's parameters by name (values decoded; a CDATA parameter gives its
     *               text, a str_arr parameter its items joined by ',')
     * @return the reply XML, or null for no reply
     */
    String handle(StandInSpeaker speaker, Map<String, String> params);

    /** A family of commands: registers its handlers by command name. Needs a public no-arg constructor. */
    interface Family {
        void register(Map<String, CommandHandler> handlers);
    }
}
