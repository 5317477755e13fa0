/*
 * Repeatedly sends a wireless-band set request built from the band given to setRequest until a
 * band comes back, then reports it to the listener.
 */
package com.samsung.roomspeaker.settings.hub;

import com.samsung.roomspeaker.common.remote.bhub.request.BhubEncodable;
import com.samsung.roomspeaker.common.remote.bhub.request.BhubWirelessBandSetRequest;
import com.samsung.roomspeaker.common.remote.setup.wifi.WifiBand;

public class ParamRequestPoller extends PeriodicRequester {
      private ParamResponseListener listener;
      private WifiBand request;

      public ParamRequestPoller(ParamResponseListener listener) {
            this.listener = listener;
      }

      /**
       * Read by createRequest on each poll, so it should be set before start; a new value takes
       * effect from the next poll.
       */
      public void setRequest(WifiBand band) {
            request = band;
      }

      @Override
      public void dispose() {
            // After dispose, late responses are dropped by the null listener check.
            super.dispose();
            listener = null;
      }

      @Override
      protected BhubEncodable createRequest() {
            return new BhubWirelessBandSetRequest(request);
      }

      @Override
      protected void onResponse(WifiBand wifiBand) {
            if (listener != null) {
                  listener.onResponse(wifiBand);
            }
      }

      public interface ParamResponseListener {
            void onResponse(WifiBand wifiBand);
      }
}
