package com.samsung.roomspeaker.common.remote.command;

/**
 * Sends named commands, with or without one argument, and reports int results.
 */
public interface RemoteCommandSender {
    boolean hasDevice(String id);
    String getUuid();
    int sendCommand(String cmd);
    int sendCommandWithArgument(String cmd, String arg);
    int getStatusCode(String cmd);
}
