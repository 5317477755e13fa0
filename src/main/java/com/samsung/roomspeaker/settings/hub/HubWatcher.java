/*
 * Relays hub found and lost events from the shared data cache to a callback. register subscribes
 * for just those two events and unregister removes the subscription. release only drops the
 * callback, so events still delivered afterwards are ignored rather than dispatched, and
 * unregister is a separate step.
 */
package com.samsung.roomspeaker.settings.hub;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.listeners.EventObserver.Event;
import com.samsung.roomspeaker.common.listeners.EventObserver.Listener;

public class HubWatcher implements Listener {
      private final Event[] events = new Event[] {Event.HUB_LOST, Event.HUB_FOUND};
      private HubCallback  listener;

      public HubWatcher(HubCallback listener) {
            this.listener = listener;
      }

      @Override
      public void onEvent(Event event) {
            // Any other event is ignored, and so is every event after release.
            if(listener != null) {
                  switch (event) {
                        case HUB_FOUND:
                              listener.onHubFound();
                              break;
                        case HUB_LOST:
                              listener.onHubLost();
                              break;
                        default:
                              break;
                  }
            }
      }

      public void register() {
            MultiRoomUtil.getDataCache().subscribe(this, events);
      }

      public void unregister() {
            MultiRoomUtil.getDataCache().unsubscribe(this);
      }

      public void release() {
            listener = null;
      }

      public interface HubCallback {
            void onHubFound();

            void onHubLost();
      }
}
