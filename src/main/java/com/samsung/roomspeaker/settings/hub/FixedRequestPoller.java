/*
 * Polls hub devices with the fixed wireless-band info request until one answers, then passes the
 * band to the listener.
 */
package com.samsung.roomspeaker.settings.hub;

import com.samsung.roomspeaker.common.remote.bhub.request.BhubEncodable;
import com.samsung.roomspeaker.common.remote.bhub.request.BhubRequests;
import com.samsung.roomspeaker.common.remote.setup.wifi.WifiBand;

public class FixedRequestPoller extends PeriodicRequester {
      private FixedResponseListener listener;

      public FixedRequestPoller(FixedResponseListener listener) {
            this.listener = listener;
      }

      @Override
      protected BhubEncodable createRequest() {
            return BhubRequests.WBAND_INFO;
      }

      @Override
      protected void onResponse(WifiBand wifiBand) {
            if (listener != null) {
                  listener.onBandInfoReceived(wifiBand);
            }
      }

      /**
       * Clearing the listener after stopping means a response that still arrives is dropped by the
       * null check in onResponse.
       */
      @Override
      public void dispose() {
            super.dispose();
            listener = null;
      }

      public interface FixedResponseListener {
            void onBandInfoReceived(WifiBand wifiBand);
      }
}
