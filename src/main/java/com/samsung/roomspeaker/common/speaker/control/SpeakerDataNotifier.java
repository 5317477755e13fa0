/*
 * Lazily created, process-wide registry that passes speaker data changes on to registered
 * listeners. Listeners are kept in a copy-on-write list, so notifyDataChanged iterates a snapshot,
 * and a listener may add or remove listeners from inside its callback without a
 * ConcurrentModificationException. The enabled flag gates delivery; while it is false, changes are
 * dropped, not queued.
 */
package com.samsung.roomspeaker.common.speaker.control;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeakerDataNotifier {
	private static SpeakerDataNotifier instance;
	List<SpeakerDataListener> listeners;
	/**
	 * Checked only by notifyDataChanged; adding, removing and clearing listeners still work while
	 * disabled.
	 */
	boolean enabled = true;
	
	private SpeakerDataNotifier() {
		listeners = new CopyOnWriteArrayList<SpeakerDataListener>();
	}
	
	public static SpeakerDataNotifier getInstance() {
		if(instance == null) {
			synchronized (SpeakerDataNotifier.class) {
				if(instance == null) {
					instance = new SpeakerDataNotifier();
				}
			}
		}
		return instance;
	}
	
	public void clearListeners() {
		listeners.clear();
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public List<SpeakerDataListener> getListeners() {
		return listeners;
	}
	
	public synchronized void addListener(SpeakerDataListener notifListener) {
		// Duplicates are ignored, so each listener is called at most once per notification.
		if(!listeners.contains(notifListener)) {
			listeners.add(notifListener);
		}
	}
	
	public synchronized void removeListener(SpeakerDataListener notifListener) {
		if(listeners.contains(notifListener)) {
			listeners.remove(notifListener);
		}
	}
	
	public synchronized void notifyDataChanged(SpeakerInfo spkToNotify, SpeakerDataType typeChanged) {
		if(enabled) {
			for(SpeakerDataListener listener: listeners) {
				listener.onSpeakerDataChanged(spkToNotify, typeChanged);
			}
		}
	}
}
