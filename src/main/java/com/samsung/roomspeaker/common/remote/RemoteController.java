package com.samsung.roomspeaker.common.remote;

/**
 * Interface to be exposed by classes that are supposed to allow sending commands to speakers.
 */
public interface RemoteController extends ResponseSource, RemoteListener {

	/**
	 * @return this phone's UUID, the user_identifier of replies meant for it
	 */
    String getUuid();

    /**
     * Send command to currently connected speaker.
     * @param xmlArguments
     *   command to send
     */
    void sendToCurrentSpeaker(String xmlArguments);

    /**
     * Send command to specific speaker.
     * @param ip
     *   speaker IP address
     * @param xmlArguments
     *   command to send
     */
    void sendToSpeaker(String ip, String xmlArguments);

    /**
     * Perform a broadcast command, sent to all available speakers.
     * @param xmlArguments
     *   command to send
     */
    void sendBroadcast(String xmlArguments);

	/**
	 * Reports whether a device at deviceIp is known to the controller.
	 */
	boolean isConnected(String deviceIp);

	/**
	 * Queues a connection to the speaker at host unless it is connected already; discovery calls it
	 * for every address it finds. Returns -1 for a null host, else 1.
	 */
	int connectSpeaker(String host);
}
