/*
 * Forwards speaker state changes to the wearable as a SpeakerDataNotifier listener, and hands text
 * received from the wearable to WearableUtils.parseJson. onSpeakerDataChanged maps each change
 * type to a WearableUtils send, in several cases only for speakers other than the connected one,
 * and filters volume and mute repeats against the per-MAC maps in
 * WearableCommunicationService.previousData. On connection loss the instance removes its own entry
 * from the service's connection map.
 */
package com.samsung.roomspeaker.common.remote.wearable.communication;

import com.samsung.android.sdk.accessory.f;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Socket to the wearable; forwards speaker changes to it.
 */
public class WearableSocketConnection extends f implements SpeakerDataListener {

	private static final String TAG = "WearableSocketConnection";

	/**
	 * Static, so one id is shared by all instances. Each setmConnectionId call overwrites it, and
	 * each instance also keeps its own id, whose entry onServiceConnectionLost removes.
	 */
	private static int mConnectionId = 0;

	private int mOwnConnectionId = 0;

	public static int getmConnectionId() {
		return mConnectionId;
	}

	/**
	 * Called by the service after a successful connection; since the static copy is overwritten,
	 * SendingTask targets the most recently registered connection.
	 */
	public void setmConnectionId(int mConnectionId) {
		WearableSocketConnection.mConnectionId = mConnectionId;
		this.mOwnConnectionId = mConnectionId;
	}

	public WearableSocketConnection() {
		super(WearableSocketConnection.class.getName());
	}


	@Override
	public void onError(int channelId, String errorString, int error) {
		Logger.debug("WearableSocketConnection", "Inside onError...");
	}

	@Override
	public void onReceive(int channelId, byte[] data) {
		// Decodes with the platform default charset.
		String receivedData = new String(data);
		Logger.debug("WearableSocketConnection", "onReceive " + receivedData);

		WearableUtils.parseJson(receivedData);

	}

	@Override
	protected void onServiceConnectionLost(int errorCode) {

		// The map is null if no connection was ever registered.
		if (WearableCommunicationService.getmConnectionsMap() != null) {
			WearableCommunicationService.getmConnectionsMap().remove(
					mOwnConnectionId);
		}

		if (MultiRoomUtil.pendingUpdate) {

			MultiRoomUtil.pendingUpdate = false;
		}
	}

	@Override
	public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType data) {
		switch (data) {
		case CHANGE_MUSIC_INFO:

			boolean isSameSpeaker = speaker.isSameDevice(SpeakerList
					.getInstance().getConnectedSpeaker());

			if (!isSameSpeaker) {
				WearableUtils.sendUpdateSpeakerInfo(speaker, false);

			}

			break;

		case CHANGE_MUSIC_STATUS:
			if (speaker != null) {

				// Only the OFF status triggers a now-playing resend here.
				if (speaker.getNowPlaying().getPlayStatus() == PlayStatus.OFF) {

					WearableUtils.sendNowPlayingDataOnRequest();
				}

			}
			break;

		case CHANGE_PLAY_STATUS:
			if (!speaker.isSameDevice(SpeakerList.getInstance()
					.getConnectedSpeaker())) {
				WearableUtils.sendUpdateSpeakerInfo(speaker, false);
			}
			break;

		case CHANGE_CONNECTED_SPEAKER:
			WearableUtils.sendSelectedSpeaker(speaker);
			WearableUtils.sendQueueDataOnRequest();
			break;

		// These five cases send the unit volume and then fall through, with no break, into the
		// speaker-list send shared with the next five cases.
		case GROUPING_COMPLETED:
		case CHANGE_SPEAKER_LIST_ADD:
		case CHANGE_SPEAKER_LIST_REMOVE:
		case CHANGE_SPEAKER_UNIT_ADD:
		case CHANGE_SPEAKER_UNIT_REMOVE:
			WearableUtils.sendUnitVolume(speaker);
		case GROUPING_SUBSPK_NG:
		case GROUPING_FAIL_COMPLETED:
		case UNGROUP_SPEAKER:
		case CHANGE_NAME:
		case CHANGE_GROUP_NAME:
			WearableUtils.sendSpeakerListDataOnRequest();
			break;
		case CHANGE_VOLUME: {
			WearableUtils.sendUnitVolume(speaker);
			String macAddress = speaker.getMacAddress();
			// Converting through Float and intValue drops the fraction: a volume of 12.7 becomes
			// "12".
			String volume = String.valueOf(Float.valueOf(speaker.getVolume())
					.intValue());
			HashMap<String, String> map = WearableCommunicationService.previousData
					.getPreviousVolumeMap();
			// The unit volume was already sent above; a repeat of the same value for this MAC
			// returns from the method, skipping only the updateVolume message, and a null map
			// filters nothing.
			if (map != null) {
				if (map.containsKey(macAddress)
						&& map.get(macAddress).equals(volume)) {
					return;
				}
				map.put(macAddress, volume);
			}
			WearableCommunicationService.previousData
					.setPreviousVolumeMap(map);
			Map<String, Object> collection = new LinkedHashMap<String, Object>();
			collection.put("updateVolume",
					volume);
			collection.put("macAddress",
					macAddress);
			WearableUtils.sendDataToWearable(collection, true,
					"updateVolume");
			break;
		}
		case HARDWARE_VOLUME_PRESSED:
			WearableUtils.sendUnitVolume(speaker);
			break;
		case CHANGE_MUTE: {
			WearableUtils.sendUnitVolume(speaker);
			String macAddress = speaker.getMacAddress();
			MuteStatus muteStatus = speaker.getMuteStatus();

			HashMap<String, String> map = WearableCommunicationService.previousData
					.getPreviousMuteStatusMap();
			if (map != null) {
				// Compares and stores the enum name, while the message sent carries
				// muteStatus.getCode().
				if (map.containsKey(macAddress)
						&& map.get(macAddress).equals(muteStatus.name())) {
					return;
				}
				map.put(macAddress, muteStatus.name());
			}
			WearableCommunicationService.previousData
					.setPreviousMuteStatusMap(map);
			Map<String, Object> collection = new LinkedHashMap<String, Object>();
			collection.put("muteStatus",
					muteStatus.getCode());
			collection.put("macAddress",
					speaker.getMacAddress());
			WearableUtils.sendDataToWearable(collection, true,
					"muteStatus");
			break;
		}
		case CHANGE_MODE: {

			boolean sameSpeaker = speaker.isSameDevice(SpeakerList.getInstance()
					.getConnectedSpeaker());

			if (!sameSpeaker) {
				ModeType modeType = speaker.getModeType();
				// The eight listed source modes fall through to DEVICE and SOUND_SHARE; any other
				// mode returns without sending, and the connected speaker sends nothing here.
				switch (modeType) {
				case AUX:
				case BLUETOOTH:
				case USB:
				case HDMI:
				case HDMI1:
				case HDMI2:
				case OPTICAL:
				case COAXIAL:

				case DEVICE:
				case SOUND_SHARE:
					WearableUtils.sendOtherSourceUpdateSpeaker(speaker);
					break;
				default:
					return;
				}

			}
			break;
		}
		case CHANGE_SPEAKER_STATUS: {
			// Sent on every status change, with no repeat check in this method.
			Map<String, Object> collection = new LinkedHashMap<String, Object>();
			collection.put("isStatusNormal",
					speaker.isPowerOn());
			collection.put("macAddress",
					speaker.getMacAddress());
			WearableUtils.sendDataToWearable(collection, true,
					"isStatusNormal");
			break;
		}
		case KILL_PLAYER:

			boolean sameSpeaker = speaker.isSameDevice(SpeakerList
					.getInstance().getConnectedSpeaker());

			// Same as CHANGE_MUSIC_INFO except that true is passed as the second argument.
			if (!sameSpeaker) {
				WearableUtils.sendUpdateSpeakerInfo(speaker, true);
			}
			break;

		case CHANGE_LINKMATE_OUTPUT:
			Map<String, Object> collection2 = new LinkedHashMap<String, Object>();
			collection2.put(
					"isOutputVariable",
					speaker.isVariableOutput());
			collection2.put("macAddress",
					speaker.getMacAddress());
			WearableUtils.sendDataToWearable(collection2, true,
					"isOutputVariable");
			break;

		default:
			break;
		}

	}
}
