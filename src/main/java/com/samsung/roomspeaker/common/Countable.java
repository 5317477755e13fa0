package com.samsung.roomspeaker.common;

/**
 * Provides a count.
 */
public interface Countable {
    /**
     * Implementations decide what is counted and return the current total.
     */
    public int count();
}
