package com.samsung.roomspeaker.common;

/**
 * params is varargs, so it may be empty.
 */
public interface Logger2 {
    /**
     * Sends a command to the current speaker, formatted with params when any are given.
     * @param entry the command
     * @param params additional parameters
     */
    public void sendToCurrentSpeaker(String entry, Object... params);
}
