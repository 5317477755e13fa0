package standin.speaker;

import java.util.Map;

/**
 * The stand-in speaker's grouping and multichannel commands. The app sends the group command to
 * each member (type main or sub), so each speaker keeps its own side of the group: its role (M
 * main, S sub, N none), the group name, the main speaker's address and, in a surround / stereo
 * (multichannel) group, its channel and channel volume; it pushes that view to every connected
 * app (MultispkGroup, MultichGroup, Ungroup); the app reads the group's speaker count from the
 * event's volume tag. Channel positions and test tones
 * (PositionedSpkInGroupMultiCh) and channel volumes (ChVolMultich) are kept per speaker too.
 */
public class GroupCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("SetMultispkGroup", (s, p) -> group(s, p, "MultispkGroup", "aasync"));
        handlers.put("SetMultichGroup", (s, p) -> group(s, p, "MultichGroup", "avsync"));
        handlers.put("SetUngroup", (s, p) -> {
            s.set("grouptype", "N");
            s.set("groupname", "");
            s.set("groupmainmac", "");
            s.set("groupmainip", "");
            s.set("acmmode", "aasync");
            s.set("channel", "");
            s.push("Ungroup", "<grouptype>N</grouptype>");
            return null;
        });
        handlers.put("SelectSpk", (s, p) -> s.uic("SelectSpk", "<grouptype>" + role(s) + "</grouptype>"));
        handlers.put("PositionedSpkInGroupMultiCh", (s, p) -> {
            s.set("channel", p.get("channel"));
            return s.uic("PositionedSpkInGroupMultiCh", "<channel>" + s.get("channel") + "</channel>");
        });
        handlers.put("GetChVolMultich", (s, p) -> s.uic("ChVolMultich", chVol(s)));
        handlers.put("SetChVolMultich", (s, p) -> {
            s.set("chvol", p.get("chvol"));
            s.push("ChVolMultich", chVol(s));
            return null;
        });
        handlers.put("SetEqualizeVolMultich", (s, p) -> {
            s.set("chvol", "0");
            s.push("ChVolMultich", chVol(s));
            return null;
        });
    }

    /** Joins this speaker to a group as main (it names the subs) or sub (it names the main). */
    private static String group(StandInSpeaker s, Map<String, String> p, String method, String mode) {
        boolean main = "main".equals(p.get("type"));
        s.set("grouptype", main ? "M" : "S");
        s.set("groupname", p.getOrDefault("name", ""));
        s.set("groupmainmac", main ? s.get("mac") : p.getOrDefault("mainspkmacaddr", ""));
        s.set("groupmainip", main ? s.getIp() : p.getOrDefault("mainspkip", ""));
        s.set("acmmode", mode);
        if (p.containsKey("channeltype")) s.set("channel", p.get("channeltype"));
        if (p.containsKey("channelvolume")) s.set("chvol", p.get("channelvolume"));
        s.push(method, "<grouptype>" + role(s) + "</grouptype><groupname><![CDATA[" + s.get("groupname")
                + "]]></groupname><groupmainip>" + s.get("groupmainip") + "</groupmainip><groupmainmacaddr>"
                + s.get("groupmainmac") + "</groupmainmacaddr><channel>" + s.get("channel")
                + "</channel><volume>" + p.getOrDefault("spknum", "1") + "</volume>");
        return null;
    }

    private static String role(StandInSpeaker s) {
        return EqCommands.or(s.get("grouptype"), "N");
    }

    private static String chVol(StandInSpeaker s) {
        return "<channeltype>" + s.get("channel") + "</channeltype><channelvolume>" + EqCommands.or(s.get("chvol"), "0")
                + "</channelvolume>";
    }
}
