/*
 * Keeps a record of each discovered speaker, keyed by IP address, and drives the handshake that
 * fills that record in. When a device appears, its bit flags are reset, a burst of UIC and CPM
 * queries is queued through a handler, and the speaker is marked as syncing. Each CPM or UIC reply
 * is re-posted to the caller's message loop, run through every processor that accepts it, and
 * recorded as a received flag; some replies trigger follow-up queries. Once main info and function
 * have arrived, the speaker joins the shared speaker list, and syncing ends when every flag marked
 * as sent has been received.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.DeviceObserver;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.LocaleCommands;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.processor.MuteStatusProcessor;
import com.samsung.roomspeaker.common.speaker.processor.ProcessorRegistry;
import com.samsung.roomspeaker.common.speaker.processor.ResponseProcessor;
import com.samsung.roomspeaker.common.speaker.processor.VolumeHandler;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeakerManager implements CpmResponseObserver, DeviceObserver, UicListener {

	private static final String LOG_TAG = "SpeakerManager";
	private SpeakerList speakerList;
	private ProcessorRegistry commandDispatcher;
	private RemoteController remoteClient;

	/**
	 * Request tracking per speaker, keyed by IP. Each time a device is added or re-added, its
	 * entry is replaced with a fresh InfoFlags, and the entry is dropped when the device is
	 * removed.
	 */
	private Map<String, InfoFlags> infoFlags;
	/**
	 * Known speakers keyed by IP address; BHUB devices are never stored here.
	 */
	private Map<String, SpeakerInfo> devices;
	/**
	 * Scratch copy of devices, refilled at the start of every handleResponse and used for that
	 * reply's speaker lookup.
	 */
	private Map<String, SpeakerInfo> snapshotDevices;

	public Map<String, String> attributes;
	
	/**
	 * Milliseconds between queueing the second command batch and sending GetMute.
	 */
	private static final int MUTE_DELAY = 200;
	/**
	 * Created with the manager, so it posts to the constructing thread's Looper; only the delayed
	 * mute query uses it.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Sent as the listcount of GetDmsList.
	 */
	private final int MAX_DEVICES = 1000;
	private final int STATE_IDLE = 0;
	private final int STATE_ACTIVE = 1;
	
	/**
	 * Registers for both CPM replies and UIC messages; the processor registry is built over the
	 * same speaker list and controller.
	 */
	public SpeakerManager(RemoteController client, SpeakerList speakerList) {
		this.remoteClient = client;
		remoteClient.addCpmObserver((CpmResponseObserver)this);
		remoteClient.addUicListener((UicListener)this);
		this.speakerList = speakerList;
		infoFlags = new HashMap<String, InfoFlags>();
		devices = new HashMap<String, SpeakerInfo>();
		snapshotDevices = new HashMap<String, SpeakerInfo>();
		commandDispatcher = new ProcessorRegistry(speakerList, client);
		attributes = new HashMap<String, String>();
	}
	
	/**
	 * BHUB devices are ignored. A device already known by IP keeps its SpeakerInfo but takes the
	 * new index, label (as group name) and mode. In both cases collection restarts, which replaces
	 * its flags with a fresh set and turns syncing on again.
	 */
	@Override
	public void onDeviceAdded(Device device) {
		if (DeviceType.BHUB == device.getDeviceType()) {
			return;
		}
		SpeakerInfo info;
		if (devices.containsKey(device.getIp())) {
			Logger.debug(LOG_TAG, "update device " + device.getIp());
			info = devices.get(device.getIp());
			info.inputIndex = device.getIndex();
			info.setGroupName(device.getLabel());
			info.connectionType = device.getMode();
		} else {
			// The debug line for a new device is written only while the shared static switch is
			// still false.
			if(MultiRoomUtil.newDeviceLogged == false)
			{
				Logger.debug("UpNPTest", "found new device!");
				MultiRoomUtil.newDeviceLogged = true;
			}
			MultiRoomUtil.hasSpeakers = true;
			Logger.debug(LOG_TAG, "new device " + device.getIp());
			info = new SpeakerInfo(device);
			devices.put(device.getIp(), info);
		}
		startCollecting(info);
	}

	/**
	 * Only a known IP is acted on: the speaker leaves the list and its flags are dropped. Later
	 * replies for that IP then find no speaker in handleResponse and are ignored.
	 */
	@Override
	public void onDeviceRemoved(Device device) {
		SpeakerInfo speaker = devices.remove(device.getIp());
		if (speaker != null) {
			Logger.debug(LOG_TAG, "device " + speaker.getIpAddress() + " was deleted");
			speakerList.removeSpeaker(speaker, true);
			infoFlags.remove(speaker.getIpAddress());
		}
	}

	@Override
	public void onDevicesCleared() {
		clearAll();
	}

	@Override
	public void onCpmResponse(CpmData dataHolder) {
		dispatchResponse(dataHolder);
	}

	@Override
	public void onMessage(UicPage dataHolder) {
		dispatchResponse(dataHolder);
	}

	/**
	 * Each reply is wrapped in a new Handler bound to the calling thread's Looper, so
	 * handleResponse runs on a later turn of that loop rather than inside the observer callback.
	 * The calling thread must have a Looper, or the Handler constructor throws.
	 */
	@SuppressLint("HandlerLeak")
	private void dispatchResponse(final DataHolder holder) {
		new Handler() {
			public void handleMessage(Message msg) {
				handleResponse(holder);
			};
		}.sendEmptyMessage(0);
	}

	/**
	 * The speaker is looked up by the reply's IP, and replies for unknown IPs are dropped. Flags
	 * are updated for every accepting processor even after syncing has ended, but follow-up
	 * queries are sent only while syncing.
	 */
	public void handleResponse(DataHolder response) {
		Logger.verbose(LOG_TAG, "response '" + response.getMethod() + "'");
		String udn = response.getSpeakerIp();
		snapshotDevices.clear();
		snapshotDevices.putAll(devices);
		final SpeakerInfo speaker = snapshotDevices.get(udn);
		if(speaker != null){
			InfoFlags flags = infoFlags.get(speaker.getIpAddress());
			for (final ResponseProcessor processor : commandDispatcher.getProcessors()) {
				if (processor.accepts(response)) {
					int responseType = processor.process(speaker, response);
					// The processor has already run at this point; only the flag bookkeeping is
					// skipped.
					if (flags == null) {
						Logger.error(LOG_TAG,"There is no flags for speaker" + Logger.describeSpeaker(speaker));
						continue;
					}
					// Version replies are never pre-marked as sent in startCollecting, so they are
					// marked here first. Without this, markReceived would ignore them, because it
					// records only flags that were already sent.
					if (responseType == InfoFlags.FLAG_SPEAKER_SOFT || responseType == InfoFlags.FLAG_VALID_APP_VER) {
						flags.markSent(responseType);
					}
				
					// A software version reply also triggers a request for the EQ mode.
					if (responseType == InfoFlags.FLAG_SPEAKER_SOFT) {
						remoteClient.sendToSpeaker(speaker.getIpAddress(), "UIC?cmd=<name>GetEQMode</name>");
					}
					flags.markReceived(responseType);
					// The follow-up queries below happen only during the initial collection.
					if (!speaker.isSyncing()) {
						continue;
					}
					// The function reply decides which playback queries fit the speaker's mode.
					if (responseType == InfoFlags.FLAG_FUNCTION) {
						queryPlayerInfo(speaker, flags);
					}
					// Only CPM-sourced play replies lead to a radio info query.
					if (responseType == InfoFlags.FLAG_PLAY && response.getSourceType() != SourceType.UIC) {
						if (response.getSourceType() == SourceType.CPM) {
							queryRadioIfPlaying(speaker, flags, PlayStatus.forCode(response.getPlayStatus()));
						}
					}
				}
			}
			Logger.debug(LOG_TAG, speaker.getIpAddress() + ": response " + response);
			// Main info plus function is enough to list the speaker. addToSpeakerList sets paired,
			// so this happens once per SpeakerInfo.
			if (!speaker.isPaired() && isBasicInfoReceived(flags)) {
				addToSpeakerList(speaker);
			}
			// This runs on every reply, so once the three version-related flags are in,
			// UPDATE_VERSION is sent again for each later reply from this speaker.
			notifyVersionUpdate(speaker, flags);
			// Syncing ends only when every sent flag has been received, and follow-up queries add
			// more sent flags. Example: sent MAIN_INFO|FUNCTION (258) with only MAIN_INFO (256)
			// received is incomplete.
			if(speaker.isSyncing()) {
				boolean complete = logCollectionResult(speaker, flags);
				if (complete) {
					speaker.setSyncing(false);
				}
			}
		}
	}

	private void notifyVersionUpdate(final SpeakerInfo speaker, InfoFlags flags) {
		if (flags == null) {
			return;
		}
		if (flags.isVersionReady()) {
			SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.UPDATE_VERSION);
		}
	}

	public SpeakerList getSpeakerList() {
		return speakerList;
	}

	public void onSpeakerUpdated(SpeakerInfo speaker, int commandType) {}

	/**
	 * Only MAIN_INFO and FUNCTION are pre-marked, matching the two queries of message 0. Later
	 * sent flags come only from the version replies and the follow-up queries, so replies such as
	 * volume, mute or names are never recorded and never hold up completion. The new flags replace
	 * any earlier ones for the same IP.
	 */
	private void startCollecting(SpeakerInfo speaker) {
		InfoFlags flags = new InfoFlags();
		flags.markSent(InfoFlags.FLAG_MAIN_INFO | InfoFlags.FLAG_FUNCTION);
		infoFlags.put(speaker.getIpAddress(), flags);
		speaker.setSyncing(true);
		queueInfoRequests(speaker);
	}

	/**
	 * Posts message 0 (main info and function) and then message 1 (the rest) to commandHandler,
	 * each carrying the speaker's IP. The stored last-used MAC decides the timing.
	 */
	private void queueInfoRequests(final SpeakerInfo speaker) {
		String mac = MultiRoomUtil.getDmsSettings().getString(
				"com.samsung.roomspeaker.LAST_SPEAKER_TIGGER_MAC", null);

		// These values must match the case labels in commandHandler.
		int COMMAND_NUM = 0;
		int SUB_COMMAND = 1;

		final String ip = speaker.getIpAddress();
		final String smac = speaker.getMacAddress();

		Message msgnumber = new Message();
		msgnumber.what = COMMAND_NUM;
		msgnumber.obj = ip;

		Message subCommandMessage = new Message();
		subCommandMessage.what = SUB_COMMAND;
		subCommandMessage.obj = ip;

		// If no MAC is saved, or the shared immediate switch is set, both messages are posted at
		// once and in order.
		if (mac != null) {
			if (MultiRoomUtil.sendCommandsImmediately == true) {
				Logger.debug(
						"TiggerTest",
						"SUB_COMMAND" +
								" : " + smac);

				commandHandler.sendMessage(msgnumber);
				commandHandler.sendMessage(subCommandMessage);
			} else {
				// the last used speaker is queried first, the others after a delay
				if (smac.equals(mac)) {
					Logger.error(
							"TiggerTest",
							"SUB_COMMAND" +
									" : " + smac);
					// Message 0 goes ahead of other speakers' pending messages; message 1 still
					// goes to the back of the queue.
					commandHandler.sendMessageAtFrontOfQueue(msgnumber);
					commandHandler.sendMessage(subCommandMessage);
				} else {
					Logger.debug(
							"TiggerTest",
							"SUB_COMMAND" +
									" delay: " + smac);
					commandHandler.sendMessageDelayed(msgnumber, 1000);
					commandHandler.sendMessageDelayed(subCommandMessage, 1000);
				}
			}
		} else {
			Logger.debug(
					"TiggerTest",
					"SUB_COMMAND" +
							" : " + smac);
			commandHandler.sendMessage(msgnumber);
			commandHandler.sendMessage(subCommandMessage);
		}
	}

	/**
	 * Created with the manager, so it runs on the constructing thread's Looper. A what of 0 sends
	 * the two queries pre-marked in startCollecting, 1 sends the remaining setup and query batch,
	 * and any other value does nothing.
	 */
	private Handler commandHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int COMMAND_NUM = msg.what;
			String ip = (String) msg.obj;
			switch (COMMAND_NUM) {
			case 0:
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetMainInfo</name>");

				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetFunc</name>");
				break;
			case 1:
				// SetIpInfo is sent only when a DMS id exists; its ip value is the last speaker
				// and the default port joined with a colon.
				String dmsUnd = MultiRoomUtil.getDmsUuid();
				remoteClient.sendToSpeaker(ip, String.format("UIC?cmd=<name>SetStartApp</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/>", dmsUnd));
				if (dmsUnd != null) {
					remoteClient.sendToSpeaker(ip, String.format("UIC?cmd=<name>SetIpInfo</name><p type=\"str\" name=\"uuid\" val=\"%s\"/><p type=\"str\" name=\"ip\" val=\"%s\"/>",
							dmsUnd, MultiRoomUtil.lastSpeaker + ":" + MultiRoomUtil.defaultPort));
				}
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetSpkName</name>");
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetGroupName</name>");
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetSpeakerBuyer</name>");
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetVolume</name>");
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetKPI</name>");
				// GetMute is posted through mainHandler and goes out MUTE_DELAY ms later, after
				// the rest of this batch.
				scheduleMuteQuery(ip);
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetValidAppVersion</name>");
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetSoftwareVersion</name>");
				remoteClient.sendToSpeaker(ip, buildSetTimeCommand());

				// Requests the content provider list from index 0, at most 30 entries.
				remoteClient.sendToSpeaker(ip, "CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
				remoteClient.sendToSpeaker(ip, "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"Spotify\"/>");

				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetSpeakerWifiRegion</name>");
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetApInfo</name>");

				// spknamechanged is always sent as 0 from here.
				remoteClient.sendToSpeaker(ip, String.format("UIC?cmd=<name>GetMultiHopInfo</name><p type=\"dec\" name=\"spknamechanged\" val=\"%s\"/>", 0));

				remoteClient.sendToSpeaker(ip, String.format("UIC?cmd=<name>GetDmsList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>", MAX_DEVICES));
				
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetFeature</name>");
				
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetWooferLevel</name>");
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetRearLevel</name>");

				// Runs after every query for this IP has been queued, apart from the delayed mute.
				VolumeHandler.markVolumeHandled(ip);
				MuteStatusProcessor.markPending(ip);
				break;
			}
		}
	};

	private void scheduleMuteQuery(final String ip) {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				remoteClient.sendToSpeaker(ip, "UIC?cmd=<name>GetMute</name>");
			}
		}, MUTE_DELAY);
	}

	/**
	 * Sends GetRadioInfo only when the play status counts as active and needsInfoRefresh holds.
	 * PLAYING_INFO is marked sent first, so syncing then also waits for that reply.
	 */
	private void queryRadioIfPlaying(SpeakerInfo speaker, InfoFlags flags, PlayStatus playStatus) {
		if (!PlayerUtils.isActiveStatus(playStatus)) {
			return;
		}
		if (needsInfoRefresh(speaker)) {
			flags.markSent(InfoFlags.FLAG_PLAYING_INFO);
			remoteClient.sendToSpeaker(speaker.getIpAddress(), "CPM?cmd=<name>GetRadioInfo</name>");
		}
	}

	/**
	 * Chooses playback queries by mode type. Wifi CPM modes and MYPHONE/USB mark their expected
	 * flags as sent, so completion waits for those replies; the SHUFFLE|REPEAT call sets both
	 * bits, and each bit must be received. HDMI, optical and DEVICE queries mark no flag, and
	 * other modes send nothing.
	 */
	private void queryPlayerInfo(SpeakerInfo speaker, InfoFlags flags) {
		if (!needsInfoRefresh(speaker)) {
			return;
		}
		if (speaker.getModeType().isWifiCpmMode()) {
			flags.markSent(InfoFlags.FLAG_PLAY);
			Locale locale = Locale.getDefault();
			LocaleCommands.sendLocaleWithName(locale,speaker.getIpAddress());
			remoteClient.sendToSpeaker(speaker.getIpAddress(), "CPM?cmd=<name>GetPlayStatus</name>");
			remoteClient.sendToSpeaker(speaker.getIpAddress(), "CPM?cmd=<name>GetRadioInfo</name>");
		} else if (speaker.getModeType() == ModeType.MYPHONE || speaker.getModeType() == ModeType.USB) {
			flags.markSent(InfoFlags.FLAG_PLAY);
			remoteClient.sendToSpeaker(speaker.getIpAddress(), "UIC?cmd=<name>GetPlayStatus</name>");
			flags.markSent(InfoFlags.FLAG_SHUFFLE | InfoFlags.FLAG_REPEAT);
			remoteClient.sendToSpeaker(speaker.getIpAddress(), "UIC?cmd=<name>GetShuffleMode</name>");
			remoteClient.sendToSpeaker(speaker.getIpAddress(), "UIC?cmd=<name>GetRepeatMode</name>");
			remoteClient.sendToSpeaker(speaker.getIpAddress(), "UIC?cmd=<name>GetMusicInfo</name>");
		} else if (speaker.getModeType() == ModeType.HDMI || speaker.getModeType() == ModeType.HDMI1 || speaker.getModeType() == ModeType.HDMI2 || speaker.getModeType() == ModeType.OPTICAL) {
			remoteClient.sendToSpeaker(speaker.getIpAddress(), "UIC?cmd=<name>GetSpeakerStatus</name>");
		} else if (speaker.getModeType() == ModeType.DEVICE) {
			remoteClient.sendToSpeaker(speaker.getIpAddress(), "UIC?cmd=<name>GetAcmMode</name>");
		}
	}

	/**
	 * Both playback query paths go ahead only when the input index is 0 or the connection type is
	 * 'M'.
	 */
	private boolean needsInfoRefresh(SpeakerInfo speaker) {
		return speaker.getInputIndex() == 0 || speaker.getConnectionType() == 'M';
	}

	private boolean logCollectionResult(SpeakerInfo speaker, InfoFlags flags) {
		if (flags.isComplete()) {
			Logger.info(LOG_TAG, "finish collecting info for " +Logger.describeSpeaker(speaker) + flags.describe());
		} else {
			Logger.verbose(LOG_TAG, "speaker checking fail: " +Logger.describeSpeaker(speaker) + flags.describe());
		}
		return flags.isComplete();
	}

	private boolean isBasicInfoReceived(InfoFlags flags) {
		return (flags != null &&
				flags.isReceived(InfoFlags.FLAG_MAIN_INFO) &&
				flags.isReceived(InfoFlags.FLAG_FUNCTION));
	}

	private void addToSpeakerList(SpeakerInfo speaker) {
		speakerList.addSpeaker(speaker, true);
		speaker.setPaired(true);
		Logger.info(LOG_TAG,"put in SpeakerList " + speaker.getIpAddress());
	}

	/**
	 * Builds SetSpeakerTime from the device clock. Month is 1-based and zero-padded; day, minute
	 * and second are not padded. HOUR runs 0 to 11, so 12 is added in the PM half to give 0 to 23.
	 * Example: 3:05:09 PM on day 7 of the third month gives month 03, day 7, hour 15, min 5, sec
	 * 9; 12:30 PM gives 0 plus 12, so hour 12.
	 */
	private String buildSetTimeCommand() {
		Calendar cal = Calendar.getInstance(Locale.US);

		String year = "" + cal.get(Calendar.YEAR);

		Integer month = cal.get(Calendar.MONTH) + 1;
		String monthString = month < 10 ? "0" + month : "" + month;

		String day = "" + cal.get(Calendar.DATE);

		Integer hour = cal.get(Calendar.HOUR);
		String hourString = "";
		if (cal.get(Calendar.AM_PM) == Calendar.AM) {
			hourString = "" + hour;
		} else {
			hour += 12;
			hourString = "" + hour;
		}

		String min = "" + cal.get(Calendar.MINUTE);

		String sec = "" + cal.get(Calendar.SECOND);

		String command = String.format(
				"UIC?cmd=<name>SetSpeakerTime</name><p type=\"dec\" name=\"year\" val=\"%s\"/><p type=\"dec\" name=\"month\" val=\"%s\"/><p type=\"dec\" name=\"day\" val=\"%s\"/><p type=\"dec\" name=\"hour\" val=\"%s\"/><p type=\"dec\" name=\"min\" val=\"%s\"/><p type=\"dec\" name=\"sec\" val=\"%s\"/>",
				year, monthString,
				day, hourString, min, sec);
		return command;
	}

	/**
	 * Empties the speaker list, both device maps and all flags. Every reply is then dropped until
	 * devices are added again.
	 */
	private void clearAll() {
		speakerList.clear();
		snapshotDevices.clear();
		snapshotDevices.putAll(devices);
		devices.clear();
		snapshotDevices.clear();
		infoFlags.clear();
	}

	/**
	 * Tracks one speaker's requests as two bit masks, one for sent and one for received. Each FLAG
	 * constant is a distinct power of two, so flags can be combined with |.
	 */
	public class InfoFlags {

		public static final int FLAG_NONE = 0;
		public static final int FLAG_SPK_NAME = 1;
		public static final int FLAG_FUNCTION = 2;
		public static final int FLAG_VOLUME = 4;
		public static final int FLAG_MUTE = 8;
		public static final int FLAG_PLAY = 16;
		public static final int FLAG_PLAYING_INFO = 32;
		public static final int FLAG_SHUFFLE = 64;
		public static final int FLAG_REPEAT = 128;
		public static final int FLAG_MAIN_INFO = 256;
		public static final int FLAG_GROUP_NAME = 512;
		public static final int FLAG_SPEAKER_TIME = 1024;
		public static final int FLAG_VALID_APP_VER = 2048;
		public static final int FLAG_SPEAKER_SOFT = 4096;

		public static final int FLAG_STEREO_STATUS = 8192;

		public static final int FLAG_CP_LIST = 16384;
		public static final int FLAG_CP_INFO = 32768;

		private int sentFlags;
		private int receivedFlags;

		public InfoFlags(){
			
		}

		/**
		 * FLAG_NONE is ignored; a combined mask sets every bit it contains.
		 */
		private void markSent(int flag) {
			if (flag != InfoFlags.FLAG_NONE) {
				sentFlags |= flag;
			}
		}

		/**
		 * A flag is recorded only if at least one of its bits was already marked sent.
		 */
		private void markReceived(int flag) {
			if (flag != InfoFlags.FLAG_NONE && isSent(flag)) {
				receivedFlags |= flag;
			}
		}

		/**
		 * True if any bit of flag is set, not necessarily all of them.
		 */
		private boolean isSent(int flag) {
			return (sentFlags & flag) > 0;
		}

		private boolean isReceived(int flag) {
			return (receivedFlags & flag) > 0;
		}

		/**
		 * Complete when every sent bit has also been received; with nothing sent, it counts as
		 * complete.
		 */
		private boolean isComplete() {
			int allFlags = receivedFlags & sentFlags;
			return sentFlags == allFlags;
		}

		private String describe() {
			return new StringBuilder("\n").append("FLAG").append("            ")
					.append("SEND").append("\t").append("RECEIVE").append("\n")
					.append("spk_name:      ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_SPK_NAME)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_SPK_NAME)).append("\n")

					.append("function:      ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_FUNCTION)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_FUNCTION)).append("\n")

					.append("volume:        ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_VOLUME)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_VOLUME)).append("\n")

					.append("mute:          ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_MUTE)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_MUTE)).append("\n")

					.append("play:          ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_PLAY)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_PLAY)).append("\n")

					.append("playing_info:  ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_PLAYING_INFO))
					.append("\t")
					.append(this.isReceived(InfoFlags.FLAG_PLAYING_INFO)).append("\n")

					.append("shuffle:       ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_SHUFFLE)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_SHUFFLE)).append("\n")

					.append("repeat:        ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_REPEAT)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_REPEAT)).append("\n")

					.append("main_info:     ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_MAIN_INFO)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_MAIN_INFO)).append("\n")

					.append("group_name:    ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_GROUP_NAME)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_GROUP_NAME)).append("\n")

					.append("speaker_time:  ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_SPEAKER_TIME)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_SPEAKER_TIME)).append("\n")

					.append("valid_app_ver: ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_VALID_APP_VER)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_VALID_APP_VER)).append("\n")

					.append("speaker_soft:  ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_SPEAKER_SOFT)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_SPEAKER_SOFT)).append("\n")

					.append("stereo_status: ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_STEREO_STATUS)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_STEREO_STATUS)).append("\n")

					.append("cp list:       ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_CP_LIST)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_CP_LIST)).append("\n")

					.append("cp info:       ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_CP_INFO)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_CP_INFO))
					.toString();

		}

		/**
		 * Logs the two version flags, then requires valid app version, software version and main
		 * info to all have been received.
		 */
		public boolean isVersionReady() {
			Logger.debug("UpdateManager", new StringBuilder("\n")
					.append("valid_app_ver: ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_VALID_APP_VER)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_VALID_APP_VER)).append("\n")
					.append("speaker_soft:  ").append(" ")
					.append(this.isSent(InfoFlags.FLAG_SPEAKER_SOFT)).append("\t")
					.append(this.isReceived(InfoFlags.FLAG_SPEAKER_SOFT)).toString());
			return (isReceived(InfoFlags.FLAG_VALID_APP_VER) &&
					isReceived(InfoFlags.FLAG_SPEAKER_SOFT) &&
					isReceived(InfoFlags.FLAG_MAIN_INFO));
		}
	}
}
