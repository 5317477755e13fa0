package standin.speaker;

import java.util.Map;

/**
 * The stand-in speaker's software update commands. The speaker's installed version is "version"
 * (answered by GetSoftwareVersion in SpeakerCommands), the version its update server offers is
 * "newversion" (none when unset or equal); "autoupdate" and "Subversion1..5" (the versions of the
 * speaker's parts) are kept as well.
 * SetManualSpeakerUpgrade start installs the offered version, reporting its progress as events
 * after the reply.
 */
public class UpdateCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        SettingsCommands.value(handlers, "AutoUpdate", "AutoUpdate", "autoupdate", "autoupdate", "on");
        handlers.put("GetSubSoftwareVersion", (s, p) -> s.uic("SubSoftwareVersion",
                SettingsCommands.tag(s, "Subversion1", s.get("version")) + SettingsCommands.tag(s, "Subversion2", "")
                        + SettingsCommands.tag(s, "Subversion3", "") + SettingsCommands.tag(s, "Subversion4", "")
                        + SettingsCommands.tag(s, "Subversion5", "")));
        handlers.put("SetManualSpeakerUpgrade", (s, p) -> {
            String current = s.get("version");
            String offered = s.get("newversion").isEmpty() ? current : s.get("newversion");
            String versions = "<currentversion>" + current + "</currentversion><destinationversion>" + offered
                    + "</destinationversion><displayversion>" + s.get("displayversion") + "</displayversion>";
            if (!"start".equals(p.get("event"))) {
                return s.uic("ManualSpeakerUpgrade", "<event>" + p.get("event") + "</event>" + versions);
            }
            if (offered.equals(current)) {
                return s.uic("ManualSpeakerUpgradeErrorEvent", versions);
            }
            // the progress follows the reply, as the speaker downloads and installs
            new Thread(() -> {
                for (int percent = 50; percent <= 100; percent += 50) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (s) {
                        if (percent == 100) {
                            s.set("version", offered);
                            s.set("displayversion", offered + ".0");
                            s.getState().remove("newversion");
                        }
                        s.push("SpeakerUpgradeStatus", "<percentstatus>" + percent + "</percentstatus>");
                    }
                }
            }, "standin-upgrade").start();
            return s.uic("ManualSpeakerUpgrade", "<event>start</event>" + versions);
        });
    }
}
