package standin.speaker;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in speaker's core UIC commands: main info, input function, name, volume, mute, group
 * name, software version, valid app version, play status and music info. Each Set command changes
 * the state and pushes the new value to every connected app; each Get command answers from the
 * state. SetFunc answers ng for an input the speaker lacks.
 */
public class SpeakerCommands implements CommandHandler.Family {
    static final List<String> FUNCTIONS = Arrays.asList("wifi", "bt", "aux", "optical", "hdmi", "hdmi1", "hdmi2",
            "coaxial", "usb", "soundshare");

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GetMainInfo", (s, p) -> s.uic("MainInfo", "<spkmodelname>" + s.get("model") + "</spkmodelname>"
                + "<spkmacaddr>" + s.get("mac") + "</spkmacaddr><device_udn>uuid:" + s.get("mac") + "</device_udn>"
                + "<devicename>" + s.get("model") + "</devicename><grouptype>" + EqCommands.or(s.get("grouptype"), "N") + "</grouptype><groupindex></groupindex>"
                + "<acmmode>" + EqCommands.or(s.get("acmmode"), "aasync") + "</acmmode><dfsstatus>dfsoff</dfsstatus><protocolver>" + EqCommands.or(s.get("protocolver"), "2.3") + "</protocolver><selectspeaker>uuid:" + s.get("mac") + "</selectspeaker><linkenable>"
                + EqCommands.or(s.get("linkenable"), "on") + "</linkenable><platform>" + EqCommands.or(s.get("platform"), "") + "</platform>"
                + "<channeltype>" + s.get("channel") + "</channeltype><channelvolume>" + EqCommands.or(s.get("chvol"), "0") + "</channelvolume>"));
        handlers.put("GetFunc", (s, p) -> currentFunc(s));
        handlers.put("SetFunc", (s, p) -> {
            if (!FUNCTIONS.contains(p.get("function"))) {
                return s.ng("UIC", "CurrentFunc", "1", "unsupported function " + p.get("function"));
            }
            s.set("function", p.get("function"));
            s.set("submode", "");
            s.push("CurrentFunc", funcBody(s));
            return null;
        });
        handlers.put("GetSpkName", (s, p) -> s.uic("SpkName", nameBody(s)));
        handlers.put("SetSpkName", (s, p) -> {
            s.set("name", p.get("spkname"));
            s.push("SpkName", nameBody(s));
            return null;
        });
        handlers.put("GetVolume", (s, p) -> s.uic("VolumeLevel", "<volume>" + s.get("volume") + "</volume>"));
        handlers.put("SetVolume", (s, p) -> {
            s.set("volume", p.containsKey("Volume") ? p.get("Volume") : p.get("volume"));
            s.push("VolumeLevel", "<volume>" + s.get("volume") + "</volume>");
            return null;
        });
        handlers.put("GetMute", (s, p) -> s.uic("MuteStatus", "<mute>" + s.get("mute") + "</mute>"));
        handlers.put("SetMute", (s, p) -> {
            s.set("mute", p.get("mute"));
            s.push("MuteStatus", "<mute>" + s.get("mute") + "</mute>");
            return null;
        });
        handlers.put("GetGroupName", (s, p) -> s.uic("GroupName", "<groupname>" + s.get("groupname") + "</groupname>"));
        handlers.put("SetGroupName", (s, p) -> {
            s.set("groupname", p.get("groupname"));
            s.push("GroupName", "<groupname>" + s.get("groupname") + "</groupname>");
            return null;
        });
        handlers.put("GetSoftwareVersion", (s, p) -> s.uic("SoftwareVersion", "<version>" + s.get("version")
                + "</version><displayversion>" + s.get("displayversion") + "</displayversion>"));
        // the oldest app version the speaker works with (state "validappversion"); none known answers ng
        handlers.put("GetValidAppVersion", (s, p) -> s.get("validappversion").isEmpty() ? s.ng("UIC", "ValidAppVersion", "1", "no valid app version")
                : s.uic("ValidAppVersion", "<version>" + s.get("validappversion") + "</version>"));
        handlers.put("GetPlayStatus", (s, p) -> s.uic("PlayStatus", "<playstatus>" + s.get("playstatus") + "</playstatus>"));
        handlers.put("SetPlaybackControl", (s, p) -> {
            s.set("playstatus", p.get("playbackcontrol"));
            s.push("PlayStatus", "<playstatus>" + s.get("playstatus") + "</playstatus>");
            // playing again, the speaker announces it as it does a track's start (the player waits for that)
            if (!"cp".equals(s.get("submode")) && ("resume".equals(s.get("playstatus")) || "play".equals(s.get("playstatus")))) {
                s.push("StartPlaybackEvent", "<playtime>" + EqCommands.or(s.get("playtime"), "0") + "</playtime>");
            }
            // playing a service, the speaker answers as the service does (its player waits for it; the
            // players read the state as playstatus or as status)
            return "cp".equals(s.get("submode")) ? s.cpm("PlaybackStatus", "<cpname>" + BrowseCommands.cp(s) + "</cpname><playstatus>"
                    + s.get("playstatus") + "</playstatus><status>" + s.get("playstatus") + "</status>") : null;
        });
        handlers.put("GetMusicInfo", (s, p) -> s.uic("MusicInfo", "<title>" + s.get("title") + "</title><artist>"
                + s.get("artist") + "</artist><album>" + s.get("album") + "</album><thumbnail></thumbnail>"
                + "<timelength>" + s.get("timelength") + "</timelength><playtime>0</playtime>" + PlayerCommands.source(s)));
    }

    private static String currentFunc(StandInSpeaker s) {
        return s.uic("CurrentFunc", funcBody(s));
    }

    private static String funcBody(StandInSpeaker s) {
        return "<function>" + s.get("function") + "</function><submode>" + s.get("submode")
                + "</submode><connection>" + s.get("connection") + "</connection>";
    }

    private static String nameBody(StandInSpeaker s) {
        return "<spkname><![CDATA[" + s.get("name") + "]]></spkname>";
    }
}
