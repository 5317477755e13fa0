package com.samsung.search;

import android.net.Uri;

/**
 * Stand-in for the device maker's LAN discovery SDK: a search finds the speakers named in the
 * setting "standin.speakers" (a system property: comma-separated ip:port or ip:port=Name, for
 * example 127.0.0.2:55001=Kitchen), the same setting the speaker stand-ins are started from.
 */
public class Search {
    public interface ServiceFoundListener {
        void onServiceFound(SearchResult result);
    }

    public interface StopListener {
        void onStop();
    }

    private ServiceFoundListener serviceFoundListener;
    private StopListener stopListener;
    private volatile boolean searching;

    public void setServiceFoundListener(ServiceFoundListener listener) {
        serviceFoundListener = listener;
    }

    public void setStopListener(StopListener listener) {
        stopListener = listener;
    }

    public boolean isSearching() {
        return searching;
    }

    public void start() {
        searching = true;
        for (String address : System.getProperty("standin.speakers", "").split(",")) {
            String host = address.trim().split(":")[0];
            if (!host.isEmpty() && serviceFoundListener != null) {
                serviceFoundListener.onServiceFound(new SearchResult(host, Uri.parse("http://" + host + ":8001/api/v2/")));
            }
        }
    }

    public void stop() {
        searching = false;
        if (stopListener != null) {
            stopListener.onStop();
        }
    }
}
