/*
 * Bridges the app to speakers: outgoing commands are logged and handed to a RemoteCommandSender,
 * and parsed UIC and CPM replies arriving through the ParserCallback side are fanned out to
 * registered listeners. attach() must run first; until it finishes, the ready flag makes sending
 * and dispatching silently do nothing. Each dispatch hands its dispatcher the sender's UUID, and
 * the dispatcher uses it to pick which observers hear the reply. Broadcast and directed dispatch
 * share one path; whether an observer hears replies meant for others is fixed when it is
 * registered, not per call.
 */
package com.samsung.roomspeaker.common.remote;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.command.RemoteCommandSender;
import com.samsung.roomspeaker.common.remote.device.DeviceManager;
import com.samsung.roomspeaker.common.remote.parser.callback.ParserCallback;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * Class responsible for connection with remote devices. Sends commands
 * and manages information received in response.
 *
 */
public class CommandRemoteController implements RemoteController, ParserCallback {

    private static final String TAG = "CommandRemoteController";

    private RemoteCommandSender remoconWrapper;
    private SpeakerList speakerList;
	private DeviceManager deviceEventSource;
	/**
	 * Volatile so a thread dispatching replies sees attach() completing; it is cleared at the
	 * start of attach() and set only after all three fields are stored.
	 */
	private volatile boolean ready;

	private final CpmDispatcher cpmDispatcher = new CpmDispatcher();
	private final UicDispatcher uicDispatcher = new UicDispatcher();

	public void attach(RemoteCommandSender _remoconWrapper,
            SpeakerList _speakerList,
            DeviceManager _deviceEventSource) {
		ready = false;
        // Sender and speaker list are required; the device manager is stored without a check.
        if (_remoconWrapper == null) {
            throw new NullPointerException("remoconWrapper == null");
        }
        if (_speakerList == null) {
            throw new NullPointerException("speakerList == null");
        }
        this.remoconWrapper = _remoconWrapper;
        this.speakerList = _speakerList;
        this.deviceEventSource = _deviceEventSource;

		ready = true;
    }

    /**
     * Not gated by ready, so attach() must have run before this and isConnected are called.
     */
    @Override
    public int connectSpeaker(String deviceIp) {
        return remoconWrapper.connectSpeaker(deviceIp);
    }

    @Override
	public void sendToCurrentSpeaker(String command){
		if (ready) {
			SpeakerInfo speaker = speakerList.getConnectedSpeaker();

			// With no connected speaker the command is logged and dropped; nothing is sent.
			if (speaker == null) {
				Logger.verbose(TAG, "Can't send command: fake speaker[command="
						+ command + "]");
			} else {
				String ip = speaker.getIpAddress();
				Logger.verbose(TAG,
						CommandLogMessages.formatCommandLog(ip, command),
						false);
				remoconWrapper.sendCommandToSpeaker(ip, command);
			}
		}
	}

    @Override
    public void sendToSpeaker(String deviceIp, String command) {
		if (ready) {
			// TextUtils.isEmpty covers both null and "", so a missing ip or command is logged and
			// dropped.
			if (TextUtils.isEmpty(deviceIp) || TextUtils.isEmpty(command)) {
				Logger.verbose(TAG, "sendCommandToSpeaker: ip == " + deviceIp
						+ " || command == " + command);
				return;
			}
			Logger.verbose(TAG,CommandLogMessages.formatCommandLog(deviceIp, command), false);
			remoconWrapper.sendCommandToSpeaker(deviceIp, command);
		}
        
    }

    @Override
    public String getUuid() {
        // Gives the sender's UUID, or an empty string before attach().
        return ready ? remoconWrapper.getUuid() : "";
    }

    @Override
    public void sendBroadcast(String command) {
		if (ready) {
			// Unlike the per-speaker sends, an empty or null broadcast command throws rather than
			// being dropped.
			if (TextUtils.isEmpty(command)) {
				throw new NullPointerException(
						"sendBroadcastCommandToSpeaker: command == null");
			}

			Logger.verbose(TAG, CommandLogMessages.formatBroadcastLog(command),
					false);

			remoconWrapper.sendCommand(command);
		}
    }

    /**
     * The false flag registers for replies whose user identifier matches this UUID or is public;
     * the broadcast variants pass true to hear every reply.
     */
    @Override
	public void addCpmObserver(CpmResponseObserver responseObserver) {
    	cpmDispatcher.addObserver(responseObserver, false);
    }

    @Override
	public void addCpmBroadcastObserver(CpmResponseObserver responseObserver) {
    	cpmDispatcher.addObserver(responseObserver, true);
    }

    @Override
	public void removeCpmObserver(CpmResponseObserver responseObserver) {
    	cpmDispatcher.removeObserver(responseObserver);
    }

    @Override
    public void dispatchCpmResponse(CpmData cpmData) {
		if(ready) {
	        // Responses are matched against the sender's UUID.
	        cpmDispatcher.notifyObservers(cpmData, remoconWrapper.getUuid());
		}
    }

    @Override
	public void addUicListener(UicListener listener) {
    	uicDispatcher.addObserver(listener, false);
	}

    @Override
	public void addUicBroadcastListener(UicListener listener) {
    	uicDispatcher.addObserver(listener, true);		
	}
    
    @Override
	public void removeUicListener(UicListener listener) {
    	uicDispatcher.removeObserver(listener);
	}
 
    @Override
	public void onMessage(UicPage data) {
		if(ready) {
	        uicDispatcher.notifyObservers(data, remoconWrapper.getUuid());
		}

	}

	/**
	 * Broadcasts take the same path as directed replies; observers registered with the
	 * all-responses flag are the ones that receive replies meant for others.
	 */
	@Override
	public void dispatchUicBroadcast(UicPage data) {
		onMessage(data);
	}

	@Override
	public void dispatchCpmBroadcast(CpmData cpmData) {
		dispatchCpmResponse(cpmData);
	}
	
	@Override
	public boolean isConnected(String deviceIp) {
		return remoconWrapper.hasDevice(deviceIp);
	}

	/**
	 * Builds log lines showing the IP and only the value Logger.extractTag finds under the name
	 * key, not the full command text.
	 */
	private static class CommandLogMessages {

		static final String FORMAT_COMMAND = "--> COMMAND: [ip = %s; command = %s]";
		static final String FORMAT_BROADCAST = "--> BROADCAST_COMMAND: %s";

		static final String KEY_NAME = "name";

        static String formatCommandLog(String ip, String command) {
            return Logger.formatMessage(FORMAT_COMMAND, ip,
                    Logger.extractTag(command, KEY_NAME));
        }

        static String formatBroadcastLog(String command) {
            return Logger.formatMessage(FORMAT_BROADCAST,
                    Logger.extractTag(command, KEY_NAME));
        }
    }

	/**
	 * Each dispatcher only maps the generic notifyObserver to its concrete callback; filtering and
	 * logging live in ResponseDispatcher.
	 */
	private static class UicDispatcher extends ResponseDispatcher<UicListener, UicPage> {

        @Override
		protected void notifyObserver(UicListener observer, UicPage responseItem) {
			 observer.onMessage(responseItem);
        }
	}

	private static class CpmDispatcher extends ResponseDispatcher<CpmResponseObserver, CpmData> {

		@Override
		protected void notifyObserver(CpmResponseObserver observer,CpmData cpmData) {
	    	observer.onCpmResponse(cpmData);
		}
	}
	
}
