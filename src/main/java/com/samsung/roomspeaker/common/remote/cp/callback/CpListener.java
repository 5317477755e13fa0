package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Abstracts a CP response.
 */
public interface CpListener extends StatusListener, SelectionListener, ListListener, DetailListener, QueueListener {

}
