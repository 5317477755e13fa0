package com.samsung.roomspeaker.dialog.template;

/**
 * Specify position of the button to which see this click somewhere on the form
 */
public enum ButtonPosition {
    /**
     * Positions map to the btn_first, btn_second and btn_third view ids.
     */
    FIRST,
    SECOND,
    THIRD
}
