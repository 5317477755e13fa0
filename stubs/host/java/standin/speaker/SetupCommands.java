package standin.speaker;

import java.util.Map;

import standin.setup.SetupSpeaker;

/**
 * The stand-in speaker's soft-AP setup commands (its setup-mode side, answered while the phone is
 * on the speaker's own access point): the networks it sees and the network to join. It sees the
 * home network of the setting {@code standin.homenetwork} ({@code SSID=password}, see
 * SetupSpeaker), as AP index 0, locked when it has a password. SetAp (by index) and SetApManual
 * (by name) with that network's password make it the speaker's network (state "ssid"); any other
 * network or password gets an ng reply. In multihop pairing mode (SetMultiHopPairingMode) a speaker
 * lets one speaker in setup mode join the network through it ({@link #pairThrough}): it tells
 * the app the new speaker's hop count and address (MultiHopPairingSuccess, MultiHopInfo).
 */
public class SetupCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GetApList", (s, p) -> s.uic("ApList", "<aplist><ap index=\"0\"><apname>" + home()[0]
                + "</apname><lockstatus>" + (home()[1].isEmpty() ? "unlock" : "lock") + "</lockstatus></ap></aplist>"));
        handlers.put("SetAp", (s, p) -> join(s, "SetAp", "0".equals(p.get("apindex")) ? home()[0] : "", p.get("password")));
        handlers.put("SetApManual", (s, p) -> join(s, "SetApManual", p.get("ssid"), p.get("password")));
        handlers.put("SetMultiHopPairingMode", (s, p) -> {
            s.set("multihoppairing", p.get("option"));
            return s.uic("MultiHopPairingMode", "<option>" + s.get("multihoppairing") + "</option>");
        });
    }

    /**
     * The new speaker's button press: it joins through the parent if the parent is in pairing
     * mode, one hop further out than the parent (a speaker on the network itself counts one).
     */
    public static boolean pairThrough(StandInSpeaker parent, StandInSpeaker child) {
        if (!"on".equals(parent.get("multihoppairing"))) return false;
        int count = Math.max(1, Integer.parseInt(EqCommands.or(parent.get("multihopcount"), "0"))) + 1;
        child.set("multihopcount", String.valueOf(count));
        parent.set("multihoppairing", "off");
        parent.push("MultiHopPairingSuccess", "<option>off</option>");
        parent.push("MultiHopInfo", "<multihopcount>" + count + "</multihopcount><selectspeaker>uuid:" + child.get("mac")
                + "</selectspeaker>");
        return true;
    }

    private static String join(StandInSpeaker s, String method, String ssid, String password) {
        String[] home = home();
        if (home[0].isEmpty() || !home[0].equals(ssid) || !home[1].equals(password == null ? "" : password)) {
            return s.ng("UIC", method, "1", "cannot join " + ssid);
        }
        s.set("ssid", ssid);
        return s.uic(method, "<ssid>" + ssid + "</ssid>");
    }

    private static String[] home() {
        String[] home = System.getProperty(SetupSpeaker.HOME_NETWORK, "").split("=", 2);
        return new String[] {home[0], home.length > 1 ? home[1] : ""};
    }
}
