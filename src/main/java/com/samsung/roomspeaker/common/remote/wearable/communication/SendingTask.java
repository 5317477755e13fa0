/*
 * Turns one outgoing item into text, drops it when it equals the last value stored for its type,
 * and otherwise stores it and writes it to the wearable connection. The stored values live in
 * WearableCommunicationService.previousData, which every task shares. The target connection is
 * found by looking up the id held statically in WearableSocketConnection in the service's
 * connection map, so the send goes to the connection registered last.
 */
package com.samsung.roomspeaker.common.remote.wearable.communication;

import com.samsung.roomspeaker.common.log.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends data to the connected wearable, skipping values that did not change
 * since the last send.
 */
class SendingTask implements Runnable {

	/**
	 * Serialized through WearableUtils.getJsonDataForObj when isJsonRequired is set, otherwise
	 * sent as its toString() text.
	 */
	Object data;

	/**
	 * Selects which stored value is checked; a type not matched in run() is sent with no repeat
	 * check.
	 */
	String type;

	boolean isJsonRequired;

	public SendingTask(Object data, boolean isJsonRequired, String type) {
        this.data = data;
        this.isJsonRequired = isJsonRequired;
        this.type = type;

	}
	@Override
	public void run() {

			String dataJsonvalue;
			if (isJsonRequired) {
				dataJsonvalue = WearableUtils.getJsonDataForObj(data);
				Logger.debug("", "");
				// Each known type follows one pattern: exact text equal to the stored string
				// returns without sending, otherwise the new text replaces it before the send
				// below.
				if (type.equals("speakerList")) {
					if (WearableCommunicationService.previousData
							.getPreviousSpeakerList().equals(dataJsonvalue)) {
						return;
					} else {
						WearableCommunicationService.previousData
								.setPreviousSpeakerList(dataJsonvalue);
					}
				} else if (type.equals("nowPlaying")) {
					if (WearableCommunicationService.previousData
							.getPreviousNowPlaying().equals(dataJsonvalue)) {
						return;
					} else {
						// Copies the new status into the stored play-status JSON so a later
						// playStatus item with the same status is skipped; for example, stored {}
						// and a nowPlaying.playStatus of X leave {"playStatus":"X"}. A parse
						// failure is only printed.
						try {
							String playStatus = new JSONObject(dataJsonvalue)
									.getJSONObject("nowPlaying").getString(
											"playStatus");

							JSONObject jsonObject = new JSONObject(
									WearableCommunicationService.previousData
											.getPreviousPlayStatus());
							jsonObject.put("playStatus", playStatus);
							WearableCommunicationService.previousData
									.setPreviousPlayStatus(jsonObject
											.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						WearableCommunicationService.previousData
								.setPreviousNowPlaying(dataJsonvalue);
					}
				} else if (type.equals("selectedSpeaker")) {
					if (WearableCommunicationService.previousData
							.getPreviousSelectedSpeaker().equals(dataJsonvalue)) {
						return;
					} else {
						WearableCommunicationService.previousData
								.setPreviousSelectedSpeaker(dataJsonvalue);
					}
				} else if (type.equals("updateSpeaker")) {
					if (WearableCommunicationService.previousData
							.getPreviousUpdateSpeaker().equals(dataJsonvalue)) {
						return;
					} else {
						WearableCommunicationService.previousData
								.setPreviousUpdateSpeaker(dataJsonvalue);
					}
				} else if (type.equals("playStatus")) {
					if (WearableCommunicationService.previousData
							.getPreviousPlayStatus().equals(dataJsonvalue)) {
						return;
					} else {
						// Writes the new status as a top-level playStatus key into the stored
						// now-playing JSON; a parse failure is only printed and the play status is
						// still stored.
						try {
							String playStatus = new JSONObject(dataJsonvalue)
									.getString("playStatus");

							JSONObject jsonObject = new JSONObject(
									WearableCommunicationService.previousData
											.getPreviousNowPlaying());
							jsonObject.put("playStatus", playStatus);
							WearableCommunicationService.previousData
									.setPreviousNowPlaying(jsonObject
											.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						WearableCommunicationService.previousData
								.setPreviousPlayStatus(dataJsonvalue);
					}
				} else if (type.equals("playTime")) {
					if (WearableCommunicationService.previousData
							.getPreviousPlayTime().equals(dataJsonvalue)) {
						return;
					} else {
						WearableCommunicationService.previousData
								.setPreviousPlayTime(dataJsonvalue);
					}
				}

			} else {
				dataJsonvalue = data.toString();

			}
			// The map is null until a first connection is accepted, so nothing is sent then,
			// though the stored value was already updated.
			if (WearableCommunicationService.getmConnectionsMap() != null) {
				WearableSocketConnection socketConnection = WearableCommunicationService
						.getmConnectionsMap()
						.get(Integer.parseInt(String
								.valueOf(WearableSocketConnection.getmConnectionId())));

				if (socketConnection != null) {
					Logger.debug("WearableUtils", dataJsonvalue);
					try {
						// Skips null data and data equal to the string "null"; getBytes() uses the
						// platform default charset.
						if (data != null && !data.equals("null")) {
                            socketConnection.send(
									3592,
									dataJsonvalue.getBytes());

						}
					} catch (IOException e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			}

		
	}

}
