/*
 * Repeats a request to hub devices every 30 seconds on a Handler until a wireless-band answer
 * arrives, then stops and hands the band to the subclass. Subclasses supply the request through
 * createRequest, which is called again on each poll, and receive the result in onResponse. Target
 * devices are added with send. The running flag makes repeated start or stop calls do nothing.
 */
package com.samsung.roomspeaker.settings.hub;

import android.os.Handler;

import com.samsung.roomspeaker.common.remote.bhub.BhubDeviceRegistry;
import com.samsung.roomspeaker.common.remote.bhub.request.BhubEncodable;
import com.samsung.roomspeaker.common.remote.holder.DeviceManagerHolder;
import com.samsung.roomspeaker.common.remote.bhub.response.BhubResponseHandler;
import com.samsung.roomspeaker.common.remote.bhub.response.BhubWirelessBandHandler;
import com.samsung.roomspeaker.common.remote.setup.wifi.WifiBand;

import java.util.concurrent.TimeUnit;

public abstract class PeriodicRequester {
      /**
       * Built with the no-argument constructor, so it is tied to the looper of the thread that
       * creates this object, and polls run on that thread.
       */
      private Handler handler = new Handler();
      private BhubDeviceRegistry requestSender = new BhubDeviceRegistry();
      private boolean running;

      public void start() {
            if(!running) {
                  running = true;
                  // The runnable polls first and then re-posts itself, so the first request goes
                  // out at once and later ones follow 30 seconds apart.
                  Runnable action = new Runnable() {
                        @Override
                        public void run() {
                              poll();
                              handler.postDelayed(this, TimeUnit.SECONDS.toMillis(30));
                        }
                  };
                  handler.post(action);
            }
      }

      public void stop() {
            if(running) {
                  running = false;
                  // Removing all callbacks cancels the pending re-post, which ends the loop.
                  handler.removeCallbacksAndMessages(null);
            }
      }

      public void dispose() {
            stop();
      }

      public void send(String ip) {
            requestSender.addDeviceByAddress(ip);
      }

      protected void poll() {
            // This local handler shadows the Handler field; here it is the response callback.
            BhubWirelessBandHandler handler = new BhubWirelessBandHandler() {
                  @Override
                  public void onFailure() {
                        // failures are ignored; polling goes on until a band is received
                  }

                  @Override
                  public void onBandReceived(WifiBand wifiBand) {
                        // Stopping before delivering means the first band received ends polling.
                        stop();
                        onResponse(wifiBand);
                  }
            };

            sendRequest(createRequest(), handler);
      }

      private void sendRequest(BhubEncodable encodable, BhubResponseHandler handler) {
            DeviceManagerHolder.getInstance().getDeviceManager().sendCommand(requestSender, encodable, handler);
      }

      protected abstract BhubEncodable createRequest();

      protected abstract void onResponse(WifiBand wifiBand);
}
