/*
 * Process-wide static flags that row renderers read while binding: which tab index is active, and
 * whether offline or radio mode is on. The values are shared by every adapter and persist until a
 * setter changes them. activeIndex starts at 0 and both flags start false.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter;

public class BrowserState {
    private static int activeIndex;
    private static boolean radioMode;
    private static boolean offlineMode;

    public static void setOfflineMode(boolean offline){
        offlineMode = offline;
    }

    public static boolean isOfflineMode(){
        return offlineMode;
    }

    public static boolean isActiveIndex(int i){
        return activeIndex == i;
    }

    public static void setActiveIndex(int i){
        activeIndex = i;
    }

    public static void setRadioMode(boolean radio){
        radioMode = radio;
    }

    public static boolean isRadioMode(){
        return radioMode;
    }

    public class StateConstants {
        public static final int KIND_FIRST = 0;
        public static final int KIND_SECOND = 1;

    }
}
