package standin.speaker;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's streaming-service (CPM) list commands, served from the small data file
 * stubs/host/speaker-content.txt (one service a line: id|name|signed in|user name, or the user of state "signin.&lt;service&gt;"): GetCpList
 * (paged by liststartindex and listcount; without TuneIn and Amazon) and GetCpInfo (the service selected with SetCpService,
 * else the first).
 */
public class CpCommands implements CommandHandler.Family {
    static final String CONTENT = "stubs/host/speaker-content.txt";

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GetCpList", (s, p) -> {
            List<String[]> cps = services();
            // the app lists TuneIn and Amazon itself for the speaker's region; the list holds the others
            cps.removeIf(cp -> cp[1].equals("TuneIn") || cp[1].equals("Amazon"));
            int start = Integer.parseInt(p.getOrDefault("liststartindex", "0"));
            int count = Integer.parseInt(p.getOrDefault("listcount", String.valueOf(cps.size())));
            StringBuilder body = new StringBuilder("<listtotalcount>" + cps.size() + "</listtotalcount><cplist>");
            for (int i = start; i < Math.min(cps.size(), start + count); i++) {
                body.append(cp(s, cps.get(i)));
            }
            return s.cpm("CpList", body.append("</cplist>").toString());
        });
        handlers.put("SetCpService", (s, p) -> {
            s.set("cpid", p.get("cpservice_id"));
            s.set("cp", ""); // the service of cpid now, no longer TuneIn's or Amazon's selection
            return cpInfo(s, "SelectCpService");
        });
        handlers.put("GetCpInfo", (s, p) -> cpInfo(s, "CpInfo"));
    }

    /** The selected service's name and sign-in state, as CpInfo and SelectCpService report them. */
    private static String cpInfo(StandInSpeaker s, String method) {
        for (String[] cp : services()) {
            if (s.get("cpid").isEmpty() || cp[0].equals(s.get("cpid"))) {
                return s.cpm(method, "<cpname>" + cp[1] + "</cpname><signinstatus>"
                        + signedIn(s, cp) + "</signinstatus><istrial_user>" + (s.get("trial." + cp[1]).isEmpty() ? "0" : "1") + "</istrial_user>");
            }
        }
        return s.ng("CPM", method, "1", "no service");
    }

    private static String cp(StandInSpeaker s, String[] cp) {
        String user = s.getState().get("signin." + cp[1]);
        return "<cp><cpid>" + cp[0] + "</cpid><cpname>" + cp[1] + "</cpname><signinstatus>" + signedIn(s, cp)
                + "</signinstatus><username>" + (user == null ? (cp.length > 3 ? cp[3] : "") : user) + "</username></cp>";
    }

    /** 1 or 0: state "signin.&lt;service&gt;" (its user, or empty once signed out), else the data file's. */
    private static String signedIn(StandInSpeaker s, String[] cp) {
        String user = s.getState().get("signin." + cp[1]);
        return user == null ? cp[2] : user.isEmpty() ? "0" : "1";
    }

    private static List<String[]> services() {
        List<String[]> cps = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(CONTENT), StandardCharsets.UTF_8)) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) cps.add(line.split("\\|", -1));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return cps;
    }
}
