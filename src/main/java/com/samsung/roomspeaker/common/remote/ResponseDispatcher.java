/*
 * Keeps a list of observers and delivers each parsed reply to them, with subclasses supplying the
 * actual callback in notifyObserver. Each entry carries an all-responses flag: a reply reaches
 * flagged entries always, and the rest only when its user identifier equals the given UUID or is
 * public. Each dispatch also starts the player service if none is registered, and writes one log
 * entry listing which observers were notified or ignored.
 */
package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ResponseDispatcher<Observer, ResponseItem extends DataHolder> {

    /**
     * Same tag as the controller, so add, remove and dispatch logs appear under one name.
     */
    private static final String TAG = "CommandRemoteController";
    
    /**
     * Entries compare by observer alone; adding the same observer twice stores two entries.
     */
    private final List<ObserverEntry<Observer>> observers = new LinkedList<>();
	 
    private final ResponseLogFormatter logFormatter;

    protected abstract void notifyObserver(Observer observer, ResponseItem responseItem);
	  
    public ResponseDispatcher() {
		// The owner name in log lines is the concrete subclass's simple name, e.g. UicDispatcher.
		logFormatter = new ResponseLogFormatter(getClass().getSimpleName());
	}

	public void addObserver(Observer responseObserver, boolean allResponses) {
        if (responseObserver == null) {
            throw new NullPointerException("responseObserver can't be null");
        }

        ObserverEntry<Observer> observerEntry = new ObserverEntry<Observer>(responseObserver, allResponses);
        observers.add(observerEntry);

        Logger.debug(TAG, logFormatter.formatAdded(observerEntry), false);
    }

    public void removeObserver(Observer responseObserver) {
        // The probe's flag does not matter because equality ignores it; List.remove drops only the
        // first equal entry, so an observer added twice stays registered once.
        ObserverEntry<Observer> observerEntry = new ObserverEntry<Observer>(responseObserver, false);
        boolean removed = observers.remove(observerEntry);

        if (removed) {
            Logger.debug(TAG, logFormatter.formatRemoved(observerEntry), false);
        }
    }
    
    // Starts the player service unless it is already registered as an observer
    void checkMultiRoomPlayerService() {
    	Logger.debug("PlayTest", "checkMultiRoomPlayerService() is called");
    	// Checks instance type, so a subclass of MultiroomPlayerService also counts as present.
    	List<ObserverEntry<Observer>> copy = new LinkedList<ResponseDispatcher.ObserverEntry<Observer>>(observers);
		Iterator<ObserverEntry<Observer>> iter = copy.iterator();
		while(iter.hasNext()) {
			ObserverEntry<Observer> observer = iter.next();
			if(observer.getObserver() instanceof MultiroomPlayerService) {
				Logger.debug("PlayTest", "MultiRoomPlayer exist");
				return;
			}
		}
		MultiroomPlayerService.startPlayerService();
    }

    public void notifyObservers(ResponseItem responseDataItem, String uuid) {
    	 if (responseDataItem == null) {
             Logger.verbose(TAG, "Can't notify observers by null responseDataItem");
         }

         StringBuilder logBuilder = new StringBuilder();
         // Matching is decided once per reply, not per observer, so every unflagged entry gets the
         // same answer.
         boolean matchingResponse = isMatchingResponse(responseDataItem, uuid);

         // Notifying from a copy lets callbacks add or remove observers without breaking the loop;
         // such changes apply from the next reply.
         List<ObserverEntry<Observer>> copy = new LinkedList<ObserverEntry<Observer>>(observers);

         logBuilder.append(logFormatter.formatResponse(responseDataItem));

         // Runs on every dispatch, before any observer is notified.
         checkMultiRoomPlayerService();

         for (ObserverEntry<Observer> responseObserverEntry : copy) {
             // Example: with UUID A and a reply identified as B, only all-responses entries are
             // notified and the rest are logged IGNORED; a reply identified as A or public reaches
             // all.
             if (matchingResponse || responseObserverEntry.isAllResponses()) {
                 notifyObserver(responseObserverEntry.getObserver(), responseDataItem);

                 logBuilder.append(logFormatter.formatNotified(responseObserverEntry));
             } else {
                 logBuilder.append(logFormatter.formatIgnored(responseObserverEntry));
             }
         }

         // One verbose log per reply, holding the response line followed by a NOTIFIED or IGNORED
         // line per entry.
         Logger.verbose(TAG, logBuilder.toString(), false);
    }

	private boolean isMatchingResponse(DataHolder responseDataItem, String uuid) {
		String userIdentifier = responseDataItem.getUserIdentifier();
        // "public" makes a reply match for every observer, whatever the UUID.
        return CommonUtils.equalsNullSafe(uuid, userIdentifier) || "public".equals(userIdentifier);
	}
	 
    private static class ResponseLogFormatter {
        final static String FORMAT_RESPONSE = "<-- RESPONSE: %s[ip = %s; method=%s; result=%s]\n";
        final static String FORMAT_IGNORED = "IGNORED %s\n";
        final static String FORMAT_NOTIFIED = "NOTIFIED %s\n";
        final static String FORMAT_ADDED = "%s: ADDED %s";
        final static String FORMAT_REMOVED = "%s: REMOVED %s";

        private final String ownerName;

        private ResponseLogFormatter(String ownerName) {
            this.ownerName = ownerName;
        }

		String formatNotified(ObserverEntry responseObserverEntry) {
            return Logger.formatMessage(FORMAT_NOTIFIED, responseObserverEntry);
        }

        String formatIgnored(ObserverEntry responseObserverEntry) {
            return Logger.formatMessage(FORMAT_IGNORED, responseObserverEntry);
        }

        String formatAdded(ObserverEntry responseObserverEntry) {
            return Logger.formatMessage(FORMAT_ADDED, ownerName, responseObserverEntry);
        }

        String formatRemoved(ObserverEntry responseObserverEntry) {
            return Logger.formatMessage(FORMAT_REMOVED, ownerName, responseObserverEntry);
        }

        /**
         * Fields fill the four FORMAT_RESPONSE slots in order: type, speaker IP, method, result.
         */
        String formatResponse(DataHolder responseDataItem) {
            return Logger.formatMessage(FORMAT_RESPONSE,
                    responseDataItem.getResponseType(),
                    responseDataItem.getSpeakerIp(),
                    responseDataItem.getMethod(),
                    responseDataItem.getResult());
        }
    }
    
    private static class ObserverEntry<Observer> {
        private final Observer observer;
        private final boolean allResponses;

		protected ObserverEntry(Observer observer, boolean allResponses) {
            this.observer = observer;
            this.allResponses = allResponses;
        }

        public Observer getObserver() {
            return observer;
        }

        public boolean isAllResponses() {
            return allResponses;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the exact same class; then equality and hashCode both rest only on the
            // wrapped observer, never the flag.
            if (o == null || getClass() != o.getClass()) return false;

			ObserverEntry that = (ObserverEntry) o;

            return observer.equals(that.getObserver());
        }

        @Override
        public int hashCode() {
            return observer.hashCode();
        }

        @Override
        public String toString() {
            return "[observer=" + observer.getClass().getSimpleName() + ", allResponses=" + allResponses + "]";
        }
    }
}
