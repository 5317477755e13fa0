/*
 * Keeps the current speakers and bhub devices in two sets and reports each real change to a single
 * listener. Events come in through dispatchEvent. If the caller is not the thread that built the
 * manager, the event is put into a Message and replayed by a Handler on that thread's Looper, so
 * handleDeviceEvent and the listener run on that thread. Adds and removes are sent by DeviceType
 * to the matching set, and repeats (same IP) are logged and dropped without telling the listener.
 * Bhub adds and removes are also passed to a BhubManager, which sendCommand uses to reach bhub
 * devices.
 */
package com.samsung.roomspeaker.common.remote.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.bhub.BhubManager;
import com.samsung.roomspeaker.common.remote.bhub.BhubDeviceRegistry;
import com.samsung.roomspeaker.common.remote.bhub.request.BhubEncodable;
import com.samsung.roomspeaker.common.remote.bhub.response.BhubResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stores devices. Notifies
 * {@link com.samsung.roomspeaker.common.remote.device.DeviceManager.DeviceEventListener}
 * about changes in the current set of devices.
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";

    /**
     * Gets ADD or REMOVE only after a set actually changed, and gets CLEAR with a null device.
     */
    private final DeviceEventListener listener;
    /**
     * Holds devices of type SPEAKER, matched by IP through Device.equals. The synchronized wrapper
     * matters because the Handler path calls handleDeviceEvent outside dispatchEvent's lock.
     */
    private final Set<Device> speakers;
    /**
     * Holds devices of type BHUB, matched by IP in the same way as the speakers.
     */
    private final Set<Device> bhubDevices;
    /**
     * Told about every bhub add and remove, and carries the commands from sendCommand.
     */
    private final BhubManager publisher;
    /**
     * The thread that ran the constructor. Events from any other thread are posted to the Handler
     * instead of being handled directly.
     */
    private final Thread ownerThread;

    /**
     * Listener that notifies about status changes.
     */
    public interface DeviceEventListener {
        /**
         * The callback that is executed when a device event is delivered.
         */
        void onDeviceEvent2(DeviceEventType event, Device device);
    }

    /**
     * Must run on a thread that has a Looper, because the handler field is created here with
     * Handler's no-argument constructor and is bound to this same thread.
     */
    public DeviceManager(DeviceEventListener listener) {
        this.listener = listener;
        speakers = Collections.synchronizedSet(new HashSet<Device>());
        bhubDevices = Collections.synchronizedSet(new HashSet<Device>());
        publisher = new BhubManager();
        ownerThread = Thread.currentThread();
    }

    /**
     * Dispatches device event.
     * <p/>
     * Adds device to entities when given event is considered to be 'adding'.
     * Removes device from entities when given event is considered to be 'removing'.
     * Pushes event to the listener.
     */
    public synchronized void dispatchEvent(DeviceEventType event, Device device) {
        // Events from other threads are queued to the Handler and processed later on the owner
        // thread. This call returns before the sets or the listener change.
        if (Thread.currentThread() != ownerThread) {
            Logger.verbose(TAG, LogMessages.redirectEventMessage(event, device));
            Message msg = MessageHelper.buildEventMessage(event, device);
            handler.sendMessage(msg);
        } else {
            handleDeviceEvent(event, device);
        }
    }

    private void handleDeviceEvent(DeviceEventType event, Device device) {
        Logger.info(TAG, LogMessages.uiEventMessage(event, device));

        // A device of type UNKNOWN matches neither branch, so its ADD or REMOVE is only logged.
        switch (event) {
            case ADD:
                if (isSpeaker(device)) {
                    addSpeaker(device);
                } else if (isBhubDevice(device)) {
                    addBhubDevice(device);
                }
                break;
            case REMOVE:
                if (isSpeaker(device)) {
                    removeSpeaker(device);
                } else if (isBhubDevice(device)) {
                    removeBhubDevice(device);
                }
                break;
            // CLEAR ignores the device argument, so a null device is accepted here.
            case CLEAR:
                clearAll();
                break;
        }
    }

    private void addSpeaker(Device speaker) {
        // add returns false when a device with the same IP is already there. The listener is then
        // not called again.
        if (speakers.add(speaker)) {
            notifyListener(DeviceEventType.ADD, speaker);
            Logger.debug(TAG, LogMessages.addedMessage(speaker));
        } else {
            Logger.debug(TAG, LogMessages.alreadyAddedMessage(speaker));
        }
    }

    private void addBhubDevice(Device device) {
        if (bhubDevices.add(device)) {
            // The publisher is told before the listener, so the listener runs after the
            // BhubManager already knows the device.
            forwardToPublisher(DeviceEventType.ADD, device);
            notifyListener(DeviceEventType.ADD, device);
            Logger.debug(TAG, LogMessages.addedMessage(device));
        } else {
            Logger.debug(TAG, LogMessages.alreadyAddedMessage(device));
        }
    }

    private void removeSpeaker(Device speaker) {
        // remove matches by IP, so a different Device object with the same address removes the
        // stored one.
        if (speakers.remove(speaker)) {
            notifyListener(DeviceEventType.REMOVE, speaker);
            Logger.debug(TAG, LogMessages.removedMessage(speaker));
        } else {
            Logger.debug(TAG, LogMessages.alreadyRemovedMessage(speaker));
        }
    }

    private void removeBhubDevice(Device device) {
        if (bhubDevices.remove(device)) {
            forwardToPublisher(DeviceEventType.REMOVE, device);
            notifyListener(DeviceEventType.REMOVE, device);
            Logger.debug(TAG, LogMessages.removedMessage(device));
        } else {
            Logger.debug(TAG, LogMessages.alreadyRemovedMessage(device));
        }
    }

    private void clearAll() {
        // The listener gets CLEAR while both sets still hold their old contents, and the sets are
        // emptied afterwards. The publisher is not called on this path.
        notifyListener(DeviceEventType.CLEAR, null);

        clearSpeakers();
        clearBhubDevices();
    }

    private void clearSpeakers() {
        speakers.clear();
    }

    private void clearBhubDevices() {
        bhubDevices.clear();
    }

    private boolean isSpeaker(Device device) {
        // Type is decided by resolveDeviceType from the model name when the Device was built.
        return device.getDeviceType() == DeviceType.SPEAKER;
    }

    private boolean isBhubDevice(Device device) {
        return device.getDeviceType() == DeviceType.BHUB;
    }

    private boolean isLibraryDevice(Device device) {
        return device.getDeviceSource() == DeviceOrigin.LIBRARY;
    }

    private void notifyListener(final DeviceEventType event, final Device device) {
        Logger.debug(TAG, LogMessages.notifyListenerMessage(event, device));
        listener.onDeviceEvent2(event, device);
    }

    private void forwardToPublisher(DeviceEventType event, Device device) {
        publisher.onDeviceEvent(event, device);
    }

    /**
     * Runs on the caller's thread without thread redirection or the manager's lock, and passes
     * everything to the BhubManager.
     */
    public void sendCommand(BhubDeviceRegistry bhubDeviceRegistry, BhubEncodable command,
                            BhubResponseHandler responseHandler) {
        Logger.debug(TAG, LogMessages.sendCommandMessage(command, responseHandler));
        publisher.send(bhubDeviceRegistry, command, responseHandler);
    }

    /**
     * Created during construction, so it is bound to the Looper of the constructing thread, which
     * is the same thread as ownerThread.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message message) {
            // Messages with any other what value are ignored.
            switch (message.what) {
                case MessageHelper.DEVICE_EVENT_WHAT:
                    DeviceEventType event = MessageHelper.extractEvent(message);
                    Device device = MessageHelper.extractDevice(message);
                    handleDeviceEvent(event, device);
                    break;
            }
        }
    };


    /**
     * Packs an event and a device into a Message Bundle and reads them back. The enum goes in as a
     * Serializable and the device as a Parcelable, and both sides must use the same keys.
     */
    private static class MessageHelper {
        static final String DEVICE_KEY = "com.samsung.roomspeaker.common.remote.device.manager.KEY_DEVICE";
        static final String DEVICE_EVENT_KEY = "com.samsung.roomspeaker.common.remote.device.manager.KEY_DEVICE_EVENT";
        /**
         * Marks device-event messages so handleMessage can tell them apart.
         */
        static final int DEVICE_EVENT_WHAT = 71371;

        static Message buildEventMessage(DeviceEventType event, Device device) {
            // Message.obtain takes an instance from Android's message pool instead of always
            // allocating a new one.
            Message msg = Message.obtain();
            msg.what = DEVICE_EVENT_WHAT;
            Bundle bundle = new Bundle();
            bundle.putSerializable(DEVICE_EVENT_KEY, event);
            bundle.putParcelable(DEVICE_KEY, device);
            msg.setData(bundle);
            return msg;
        }

        static Device extractDevice(Message message) {
            return message.getData().getParcelable(DEVICE_KEY);
        }

        static DeviceEventType extractEvent(Message message) {
            return (DeviceEventType) message.getData().getSerializable(DEVICE_EVENT_KEY);
        }
    }

    /**
     * Builds log lines from the format templates below. Each device is turned into text with
     * Logger.describeDevice.
     */
    private static class LogMessages {
        static final String REDIRECT_EVENT_LOG = "publishDeviceEvent(redirect to UI Thread) [%s, %s]";
        static final String UI_EVENT_LOG = "publishDeviceEvent(UI Thread) [%s, %s]";
        static final String ALREADY_ADDED_LOG = "%s ignored, because it already has been added";
        static final String ALREADY_REMOVED_LOG = "%s ignored, because it already has been removed";
        static final String IGNORED_BHUB_LOG = "%s from bhub is ignored because library doesn't see it";
        static final String ADDED_LOG = "%s has been added";
        static final String REMOVED_LOG = "%s has been removed";
        static final String SEND_COMMAND_LOG = "send command to bhub [command=%s, responseHandler=%s]";
        static final String NOTIFY_LISTENER_LOG = "notify DeviceEventListener: [%s, %s]";

        static String redirectEventMessage(DeviceEventType event, Device device) {
            return Logger.formatMessage(REDIRECT_EVENT_LOG, event, Logger.describeDevice(device));
        }

        static String uiEventMessage(DeviceEventType event, Device device) {
            return Logger.formatMessage(UI_EVENT_LOG, event, Logger.describeDevice(device));
        }

        static String alreadyAddedMessage(Device device) {
            return Logger.formatMessage(ALREADY_ADDED_LOG, Logger.describeDevice(device));
        }

        static String alreadyRemovedMessage(Device device) {
            return Logger.formatMessage(ALREADY_REMOVED_LOG, Logger.describeDevice(device));
        }

        static String ignoredBhubMessage(Device device) {
            return Logger.formatMessage(IGNORED_BHUB_LOG, Logger.describeDevice(device));
        }

        static String addedMessage(Device device) {
            return Logger.formatMessage(ADDED_LOG, Logger.describeDevice(device));
        }

        static String removedMessage(Device device) {
            return Logger.formatMessage(REMOVED_LOG, Logger.describeDevice(device));
        }

        static String sendCommandMessage(BhubEncodable command, BhubResponseHandler responseHandler) {
            return Logger.formatMessage(SEND_COMMAND_LOG, command, responseHandler);
        }

        static String notifyListenerMessage(DeviceEventType event, Device device) {
            return Logger.formatMessage(NOTIFY_LISTENER_LOG, event, Logger.describeDevice(device));
        }
    }
}
