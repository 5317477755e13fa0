package standin.speaker;

import java.util.Map;

/**
 * The stand-in speaker's Amazon Cloud Player commands: SetSelectAmazonCp (selects the service;
 * refused with error 4000, naming the service as the app routes replies by it, while this speaker
 * is not registered), RegisterDevice,
 * CancelDeviceRegistration and UnregisterDevice. Registration state is "amazonreg": empty, a
 * code given out by the first RegisterDevice (to be entered on the service's web site), or "1"
 * once the next RegisterDevice finds the code used.
 */
public class AmazonCommands implements CommandHandler.Family {

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("SetSelectAmazonCp", (s, p) -> {
            s.set("cp", "Amazon");
            s.set("cppath", "");
            s.set("cpsearch", "");
            return "1".equals(s.get("amazonreg")) ? s.cpm("AmazonCpSelected", "<cpname>Amazon</cpname>")
                    : s.ng("CPM", "AmazonCpSelected", "4000", "This speaker is not registered")
                            .replace("<errcode>", "<cpname>Amazon</cpname><errcode>");
        });
        handlers.put("RegisterDevice", (s, p) -> {
            if (ServiceCommands.registersByCode(s)) return ServiceCommands.registerDevice(s);
            s.set("amazonreg", s.get("amazonreg").isEmpty() ? "RS" + s.get("mac").replace(":", "").substring(8) : "1");
            return deviceInfo(s);
        });
        handlers.put("UnregisterDevice", (s, p) -> {
            s.set("amazonreg", "");
            return deviceInfo(s);
        });
        handlers.put("CancelDeviceRegistration", (s, p) -> {
            String cancelled = ServiceBCommands.cancelRegistration(s);
            if (cancelled != null) return cancelled;
            if (!"1".equals(s.get("amazonreg"))) s.set("amazonreg", "");
            return deviceInfo(s);
        });
    }

    private static String deviceInfo(StandInSpeaker s) {
        boolean registered = "1".equals(s.get("amazonreg"));
        return s.cpm("DeviceInfo", "<cpname>Amazon</cpname><registrationstatus>" + (registered ? 1 : 0)
                + "</registrationstatus><registrationcode>" + (registered ? "" : s.get("amazonreg"))
                + "</registrationcode><description>" + (registered ? "" : s.get("amazonreg"))
                + "</description><registrationurl>www.amazon.com/SamsungMusic</registrationurl>");
    }
}
