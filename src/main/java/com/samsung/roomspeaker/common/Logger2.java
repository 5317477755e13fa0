package com.samsung.roomspeaker.common;

/**
 * params is varargs, so it may be empty.
 */
public interface Logger2 {
    /**
     * Logs an entry with optional parameters.
     * @param entry text to log
     * @param params additional parameters
     */
    public void log(String entry, Object... params);
}
