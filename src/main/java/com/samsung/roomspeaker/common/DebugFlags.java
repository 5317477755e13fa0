/*
 * Holds feature switches and debug flags as static booleans. The final ones are fixed when the
 * class loads, while ENABLE_LOGGING, DEBUG_MODE and TEST_MODE can be reassigned while the app
 * runs.
 */
package com.samsung.roomspeaker.common;

/**
 * Feature switches and debug flags.
 */
public class DebugFlags {

    public static final boolean FEATURE_D = false;

    public static final boolean FEATURE_E = false;
    public static final boolean FEATURE_F = false;

    /**
     * Declared blank and assigned in the static block below.
     */
    public static final boolean SD_CARD_LOGGING;
    public static final boolean FEATURE_J = true;
    public static final boolean FEATURE_K = true;

    public static final boolean FEATURE_L = true;
    public static final boolean FEATURE_M = true;
    public static final boolean FEATURE_N = true;
    public static final boolean FEATURE_O = true;
    public static final boolean FEATURE_P = true;
    public static final boolean FEATURE_Q = true;
    public static final boolean HIDDEN_MODE;
    public static final boolean FEATURE_S = true;
    public static final boolean FEATURE_T = true;
    public static final boolean FEATURE_U = true;
    public static final boolean FEATURE_V = false;
    public static final boolean FEATURE_W = false;
    public static final boolean FEATURE_X = false;
    public static final boolean FEATURE_Y = true;


    /**
     * Not final, so any code can switch it at run time.
     */
    public static boolean ENABLE_LOGGING = true;

    public static boolean DEBUG_MODE = false;

    public static boolean TEST_MODE = false;

    /**
     * Copies DEBUG_MODE once, at class initialization, so setting DEBUG_MODE later leaves this and
     * DEBUG_TRACE_FLAG unchanged.
     */
    public static final boolean DEBUG_LOG_FLAG = DEBUG_MODE;

    public static final boolean DEBUG_TRACE_FLAG = DEBUG_MODE;

    // Assigned here so that they are not compile-time constants
    static {
        SD_CARD_LOGGING = false;
        // Static initializers run in textual order, so DEBUG_MODE already holds its initial false
        // here.
        HIDDEN_MODE = DEBUG_MODE;
    }

}
