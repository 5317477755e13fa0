/*
 * Fans out hub, WiFi and headset changes to listeners, each of which subscribes to the Event kinds
 * it wants. After start, a HubDetector and a HeadsetPlugReceiver call back into this object, and
 * it is registered with the main controller as a state listener, so its WiFi callbacks become
 * WIFI_CONNECTION_LOST or WIFI_CONNECTED. Every callback maps to one Event, which notifyListeners
 * delivers to matching subscribers. The latest hub and headset states are kept so that subscribe
 * can replay them to a newcomer.
 */
package com.samsung.roomspeaker.common.listeners;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.log.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Event handler that notifies listeners
 */
public class EventObserver implements HeadsetPlugReceiver.HeadsetListener, HubDetector.HubListener, WifiHelper.WifiStateListener {
    public static final String TAG = "EventObserver";
    /**
     * Maps each listener to the events it asked for; one entry per listener. The concurrent map
     * lets subscribe and unsubscribe run while a notification loop is iterating, without a
     * ConcurrentModificationException.
     */
    private final Map<EventObserver.Listener, List<EventObserver.Event>> subscribers = new ConcurrentHashMap<>();

    /**
     * Stays null until the first headset broadcast, so a subscriber added earlier gets no headset
     * replay.
     */
    private Event headsetState;
    /**
     * Starts as NULL, which notifyIfSubscribed refuses to deliver, so nothing is replayed until a
     * hub change is first reported.
     */
    private Event hubState = Event.NULL;

    //========================================================================================
    // public methods

    public void start(Context context) {
        // Must run before any hub or headset event can arrive; the detector and receiver keep a
        // reference to this observer as their listener.
        new HubDetector(this);
        new HeadsetPlugReceiver(context, this);
        MultiRoomUtil.getMainController().addStateListener(this);
    }

    public static enum Event {
        HUB_FOUND,
        HUB_LOST,
        WIFI_CONNECTION_LOST,
        WIFI_CONNECTED,
        SPEAKER_LIST_NOT_EMPTY,
        SPEAKER_LIST_EMPTY,
        SET_CURRENT_SPEAKER,
        CURRENT_SPEAKER_LOST,
        HEADSET_PLUGGED,
        HEADSET_UNPLUGGED,

        NULL;

        private String label;
        private String description;

        public String getLabel() {
            return label;
        }

        /**
         * Returns the same constant for chaining; enum constants are singletons, so a label set
         * here is seen by every holder of that constant.
         */
        public Event setLabel(String label) {
            this.label = label;
            return this;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    public static interface Listener {
        void onEvent(Event event);
    }

    public EventObserver() {
    }

    @Override
    public void onHubStateChanged(boolean hubFound) {
        // Remembered as well as broadcast, so a later subscriber can receive it through subscribe.
        hubState = hubFound ? Event.HUB_FOUND : Event.HUB_LOST;
        notifyListeners(hubState);
    }

    @Override
    public void onDisconnected() {
        notifyListeners(Event.WIFI_CONNECTION_LOST);
    }

    @Override
    public void onStateChanged(NetworkInfo.DetailedState detailedState) {
        // ignored
    }

    @Override
    public void onConnectionInfo(WifiInfo wifiInfo) {
        notifyListeners(Event.WIFI_CONNECTED);
    }

    @Override
    public void onHeadsetChanged(Boolean plugged) {
        headsetState = plugged ? Event.HEADSET_PLUGGED : Event.HEADSET_UNPLUGGED;
        notifyListeners(headsetState);

    }

    public void subscribe(Listener listener, Event[] events) {
        log(listener.getClass().getSimpleName() + " is subscribed");
        // A second subscribe for the same listener replaces its earlier event list rather than
        // merging with it.
        subscribers.put(listener, Arrays.asList(events));

        // Replays the current states right away; e.g. a listener subscribed to HUB_FOUND after a
        // hub was seen gets onEvent(HUB_FOUND) before subscribe returns.
        notifyIfSubscribed(listener, hubState);
        notifyIfSubscribed(listener, headsetState);
    }

    public void unsubscribe(Listener listener) {
        subscribers.remove(listener);
    }

    private void notifyListeners(Event event) {
        // Runs on whichever thread raised the change, and calls each listener synchronously on
        // that thread.
        for (Map.Entry<EventObserver.Listener, List<EventObserver.Event>> entry : subscribers.entrySet()){
            final EventObserver.Listener listener = entry.getKey();
            final List<EventObserver.Event> events = entry.getValue();
            if (listener != null && events.contains(event)) {
                listener.onEvent(event);
                log(listener.getClass().getSimpleName() + " is notified by " + event);
            }
        }
    }

    private boolean notifyIfSubscribed(Listener listener, Event event) {
        // Returns true only when the event is real (not NULL) and the listener's list contains it;
        // the result is not used by subscribe.
        boolean isSubscribed = (event != Event.NULL) && isSubscribed(listener, event);
        if (isSubscribed) {
            listener.onEvent(event);
        }
        return isSubscribed;
    }

    private boolean isSubscribed(Listener listener, Event event) {
        List<Event> events = subscribers.get(listener);
        return events != null && events.contains(event);
    }

    private void log(String message) {
        Logger.verbose(TAG, message);
    }
}
