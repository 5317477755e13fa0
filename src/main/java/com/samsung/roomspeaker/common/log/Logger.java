package com.samsung.roomspeaker.common.log;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.roomspeaker.common.DebugFlags;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

/**
 * Every log call is a no-op unless DebugFlags.DEBUG_MODE is set, and the describe and format
 * helpers then return an empty string.
 */
public class Logger {

    public static final String TIGGER_TEST2 = "TiggerTest2";
    public static final String TIGGER_PERFORMANCE_TEST = "TiggerPerformanceTest";
    public static final String WAKE_LOCK_TEST = "WakeLockTest";
    public static final String CREATE_DB_TEST = "CreateDBTest";
    public static final String MULTI_QUEUE = "MultiQueue";
    public static final String BT_TEST = "BTTest";
    public static final String PROTOCOL_VER = "ProtocolVer";
    public static final String LIST_VIEW_TEST = "ListViewTest";
    public static final String THUMBNAIL_TEST = "Thumbnail_Test";
    public static final String MUSIC_SOURCE_TEST = "MusicSource_Test";
    public static final String GROUP_TEST = "GROUP_TEST";

    public static final String TIGGER_TEST = "TiggerTest";

    public static final String PLAY_TEST = "PlayTest";

    public static final String DMS_TEST = "DMSTest";

    public static void verbose(String tag, String msg) {
        verbose(tag, msg, true);
    }

    /**
     * With callerInfo true the message gets a suffix naming the first caller outside this class,
     * e.g. " :[MainActivity->onCreate->(42)]".
     */
    public static void verbose(String tag, String msg, boolean callerInfo) {
        if (DebugFlags.DEBUG_MODE) {
            // A RuntimeException from the platform logger is swallowed in every overload, so
            // logging never fails the caller.
            try {
                Log.v(tag, callerInfo ? msg + callerInfo() : msg);
            } catch (RuntimeException e) {
            }
        }
    }

    public static void verbose(String tag, String msg, Throwable e) {
        if (DebugFlags.DEBUG_MODE) {
            try {
                Log.v(tag, msg, e);
            } catch (RuntimeException eee) {
            }
        }
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, true);
    }

    public static void debug(String tag, String msg, Throwable e) {
        if (DebugFlags.DEBUG_MODE) {
            try {
                Log.d(tag, msg, e);
            } catch (RuntimeException eee) {
            }
        }
    }

    public static void debug(String tag, String msg, boolean callerInfo) {
        if (DebugFlags.DEBUG_MODE) {
            try {
                Log.d(tag, callerInfo ? msg + callerInfo() : msg);
            } catch (RuntimeException e) {
            }
        }
    }

    public static void error(String tag, String msg) {
        error(tag, msg, true);
    }

    public static void error(String tag, String msg, boolean callerInfo) {
        if (DebugFlags.DEBUG_MODE) {
            try {
                Log.e(tag, callerInfo ? msg + callerInfo() : msg);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Unlike the other overloads, this one always appends caller info.
     */
    public static void error(String tag, String msg, Throwable x) {
        if (DebugFlags.DEBUG_MODE) {
            try {
                Log.e(tag, msg + callerInfo(), x);
            } catch (RuntimeException e) {
            }
        }
    }

    public static void info(String tag, String msg) {
        info(tag, msg, true);
    }

    public static void info(String tag, String msg, boolean callerInfo) {
        if (DebugFlags.DEBUG_MODE) {
            try {
                Log.i(tag, callerInfo ? msg + callerInfo() : msg);
            } catch (RuntimeException e) {
            }
        }
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, true);
    }

    public static void warn(String tag, String msg, boolean callerInfo) {
        if (DebugFlags.DEBUG_MODE) {
            try {
                Log.w(tag, callerInfo ? msg + callerInfo() : msg);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Changes a shared flag, so logging and every describe, extractTag and formatMessage helper
     * switch together for the whole process.
     */
    public static void setEnabled(boolean enabled) {
        DebugFlags.DEBUG_MODE = enabled;
    }

    // -- methods to simplify output of complex object's values --------------------------------------------------------

    /**
     * Returns value of {@code SpeakerInfo} model's extended properties if {@link DebugFlags#DEBUG_MODE} is
     * enabled, otherwise just empty string
     *
     * @param speaker the speaker model to get values from
     * @return value of {@code SpeakerInfo} model's extended properties if {@link DebugFlags#DEBUG_MODE} is
     * enabled, otherwise empty string
     */
    public static String describeSpeaker(SpeakerInfo speaker) {
        if (!DebugFlags.DEBUG_MODE) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" (speaker: ");
        if (speaker == null) {
            sb.append("null");
        } else {
            sb.append("name=").append(speaker.getDisplayName())
                    .append("; ip=").append(speaker.getIpAddress())
                    .append("; zoneIndex=").append(speaker.getInputIndex())
                    .append("; zoneType=").append(speaker.getConnectionType())
                    .append("; zoneName=").append(speaker.getGroupName());
        }

        sb.append(") ");
        return sb.toString();
    }

    /**
     * Returns value of {@code Device} model's fields if {@link DebugFlags#DEBUG_MODE} is
     * enabled, otherwise just empty string
     *
     * @param device the device model to get values from
     * @return value of {@code Device} model's fields if {@link DebugFlags#DEBUG_MODE} is
     * enabled, otherwise empty string
     */
    public static String describeDevice(Device device) {
        if (!DebugFlags.DEBUG_MODE) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" (device: ");
        if (device != null) {
            sb.append("ip=").append(device.getIp())
                    .append("; source=").append(device.getDeviceSource())
                    .append("; type=").append(device.getDeviceType())
                    .append("; zoneIndex=").append(device.getIndex())
                    .append("; zoneType=").append(device.getMode())
                    .append("; zoneName=").append(device.getLabel());
        } else {
            sb.append("null");
        }

        sb.append(") ");
        return sb.toString();
    }

    /**
     * Returns value of {@code BluetoothDevice} fields if {@link DebugFlags#DEBUG_MODE} is
     * enabled, otherwise just empty string
     *
     * @param device the bluetooth device to get values from
     * @return value of {@code BluetoothDevice} fields if {@link DebugFlags#DEBUG_MODE} is
     * enabled, otherwise empty string
     */
    public static String describeBluetoothDevice(BluetoothDevice device) {
        if (!DebugFlags.DEBUG_MODE) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" (bluetooth device: ");
        if (device != null) {
            sb.append("name=").append(device.getName())
                    .append("; address=").append(device.getAddress())
                    .append("; bluetoothClass=").append(device.getBluetoothClass())
                    .append("; bondState()=").append(device.getBondState());
        } else {
            sb.append("null");
        }

        sb.append(") ");
        return sb.toString();
    }

    /**
     * Returns string that visually separates logs printed to logcat
     *
     * @return string to separate logs visually
     */
    public static String separator() {
        return "-------------------------------------------------------------------------------------";
    }

    /**
     * Returns value of specified tag inside of provided <i>xml</i> string.
     *
     * @param xml the xml string to search in
     * @param tag the tag to get value from
     * @return value of specified tag inside of provided <i>xml</i> string if {@link DebugFlags#DEBUG_MODE} is enabled,
     * otherwise just empty string
     */
    public static String extractTag(String xml, String tag) {
        if (!DebugFlags.DEBUG_MODE) {
            return "";
        }

        String res = "empty";
        try {
            // The start index skips "<tag>", whose length is tag.length() + 2. For xml "<a>x</a>"
            // and tag "a": start 0 + 1 + 2 = 3, end 4, result "x". A missing opening tag is
            // skipped, a missing closing tag or null xml throws, which is caught, and "'empty'" is returned.
            int open = xml.indexOf("<" + tag + ">");
            if (open >= 0) {
                res = xml.substring(open + tag.length() + 2, xml.indexOf("</" + tag + ">"));
            }
        } catch (Exception e) {
            // skip it
            e.printStackTrace();
        }

        return "'" + res + "'";
    }

    /**
     * This method is a delegate of {@code String#format()}
     *
     * @param msg the message
     * @param args the arguments
     * @return message if {@link DebugFlags#DEBUG_MODE} is enabled, otherwise just empty string
     *
     * @see String#format(String, Object...)
     */
    public static String formatMessage(String msg, Object... args) {
        // When debug mode is off the pattern is never parsed, so a bad format string only throws
        // while it is on.
        return DebugFlags.DEBUG_MODE ? String.format(msg, args) : "";
    }

    // ------------------------------------------------------------------------------------------------------------------------

    /**
     * Calculates stack trace of the last method outside this class.
     *
     * @return the last method outside this class.
     */
    private static String callerInfo() {
        String className = Logger.class.getName();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        // The stack starts with frames of the stack-walking call itself; skip until the first
        // frame of this class, then skip all frames of this class, and return the first frame
        // after them.
        boolean begin = false;
        for (StackTraceElement elem : elements) {
            try {
                if (!begin) {
                    // just skip while we show this class
                    if (elem.getClassName().startsWith(className)) {
                        begin = true;
                    }
                } else {
                    // startsWith also matches nested and anonymous classes of this class, whose
                    // names begin with the same prefix.
                    if (elem.getClassName().startsWith(className)) {
                        continue;
                    }

                    return " :[" + describeClass(Class.forName(elem.getClassName())) + "->" + elem.getMethodName() + "->("
                            + elem.getLineNumber() + ")]";
                }
            } catch (ClassNotFoundException e) {
                // A frame whose class cannot be loaded is skipped and the search moves to the next
                // frame.
                e.printStackTrace();
            }
        }

        // Reached when no frame outside this class follows.
        return " :[]";
    }

    /**
     * Gets a simple name of specified class
     *
     * @param clazz to process
     * @return the simple name of specified clazz
     */
    private static String describeClass(Class<?> clazz) {
        if (clazz != null) {
            // Anonymous classes have an empty simple name, so the enclosing class is named
            // instead, recursing until a named class or null.
            return !TextUtils.isEmpty(clazz.getSimpleName()) ? clazz.getSimpleName() : describeClass(clazz
                    .getEnclosingClass());
        } else {
            return "";
        }
    }

}
