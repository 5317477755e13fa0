/*
 * Integer repeat-mode codes; note that ALL is 0 and OFF is 2.
 */
package com.samsung.roomspeaker.common.player.model;

public interface RepeatModes {
    public static final int ALL = 0;
    public static final int ONE = 1;
    public static final int OFF = 2;
    public static final int RANDOM = 3;
}
