package com.samsung.roomspeaker.common.remote.command;

/**
 * Sends commands to one speaker by its host or to every speaker, and connects speakers by host.
 */
public interface RemoteCommandSender {
    boolean hasDevice(String ip);
    String getUuid();
    int sendCommand(String cmd);
    int sendCommandToSpeaker(String host, String command);
    int connectSpeaker(String host);
}
