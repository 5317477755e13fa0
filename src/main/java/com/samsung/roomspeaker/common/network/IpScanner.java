/*
 * Probes the 256-address block that holds the device's Wi-Fi address (last octet 1 to 254) and
 * reports found hosts whose MAC vendor prefix is listed in a local database. The constructor fixes
 * the range, onPreExecute sizes it and blanks the listener, and doInBackground queues one
 * HostProbe per address on a fixed pool, then waits for the pool to drain. A probe tries ARP
 * lookups, a reachability check and TCP connects. Each of its handled exits calls handleHost,
 * which counts the address and publishes progress that AsyncTask delivers to the ScanListener on
 * the main thread. Cancellation shuts the pool down, and probes that start after it report empty
 * results.
 */
package com.samsung.roomspeaker.common.network;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.roomspeaker.common.log.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * An AsyncTask to find out the active network information for the wifi connection and figure
 * out all hosts from the provided ip info.
 */
public class IpScanner extends AsyncTask<Void, HostBean, Void> {

    /**
     * After shutdown the pool gets up to an hour to finish all probes, then ten more seconds after
     * a forced shutdownNow.
     */
    private static final int POOL_TIMEOUT_SECONDS = 3600;
    private static final int SHUTDOWN_TIMEOUT_SECONDS = 10;
    /**
     * Up to 100 probes run at once. The rest wait in the pool's queue in the order doInBackground
     * submits them.
     */
    private static final int THREAD_POOL_SIZE = 100;
    private final String tag = "IPScanner";
    private final int maxRetries = 5;

    // 1: probe the next lower address, 2: probe the next higher address
    private int scanDirection = 2;

    /**
     * Count of finished addresses. It is raised only in handleHost under the scanner's lock and
     * read by onProgressUpdate and the probes' timeout check.
     */
    protected int hostsDone = 0;
    /**
     * Inclusive range bounds, held as unsigned 32-bit values in a long so that high addresses stay
     * positive.
     */
    protected long startAddress = 0L;
    protected long endAddress = 0L;
    protected long hostCount = 0;
    protected long localAddress;

    private ExecutorService executor;
    private final String databaseName = "nic.db";
    private Context context;
    /**
     * Ports tried in this order, only when neither ARP nor the reachability check found the host.
     */
    private static final int[] PROBE_PORTS = {139, 445, 22, 80};
    /**
     * Shared by all probes and changed under a lock on itself. referenceHost stays null until a
     * host answers the reachability check, and timeout bounds every isReachable call.
     */
    private ProbeConfig config;

    private ScanListener listener;

    /**
     * Construct the scanner for the subnet of the active Wifi connection
     *
     * @param context the app context that gives access to the necessary services
     * @param listener the client object that expects updates
     */
    public IpScanner(Context context, ScanListener listener) {
        this.context = context;
        this.config = new ProbeConfig();
        this.listener = listener;
        initAddressRange();
    }

    private void initAddressRange() {
        WifiManager wifiMan = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        // intToDottedString prints the lowest byte first, matching the byte order of getIpAddress,
        // so ipToLong gets the usual dotted order.
        String ip = IpUtils.intToDottedString(wifiInfo.getIpAddress());

        localAddress = IpUtils.ipToLong(ip);

        startAddress = ((localAddress >> 8) << 8) + 1;
        // Sets the low byte to 255 and subtracts one, so the example ends at 192.168.1.254. The .0
        // and .255 addresses of the block are never probed.
        endAddress = (startAddress | 0xFF) - 1;
    }

    /**
     * Send the initialized data
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Always 254 for the range initAddressRange builds. It must be set here, before
        // doInBackground logs it and before any onProgressUpdate divides by it.
        hostCount = (int) (endAddress - startAddress + 1);

        if (listener != null) {
            // force an update on the clients behalf with no data blank out the ui
            listener.onProgress(null, 0);
        }
    }

    /**
     * Tell the client that the scan has finished
     */
    @Override
    protected void onPostExecute(Void result) {
        notifyScanFinished(result);
    }

    protected void notifyScanFinished(Void result) {
        if (listener != null) {
            listener.onScanFinished();
        }
    }

    /**
     * Probes every address of the local subnet. If the local address lies in the range,
     * the first address is probed, then addresses are taken alternately above and below
     * the local address; otherwise the range is probed in order.
     */
    @Override
    protected Void doInBackground(Void... v) {
        // Without a listener nothing is probed, and the finish notice is skipped as well.
        if (listener == null) {
            return null;
        }

        Log.v(tag, "start=" + IpUtils.longToIp(startAddress) + " (" + startAddress
                + "), end=" + IpUtils.longToIp(endAddress) + " (" + endAddress
                + "), length=" + hostCount);

        executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

        // This happens only when the local address ends in .0 or .255, since the range covers .1
        // to .254.
        if (localAddress > endAddress || localAddress < startAddress){
            Log.i(tag, "Sequencial scanning");
            for (long host = startAddress; host <= endAddress; host++) {
                queueProbe(host);
            }
        } else {
            Log.i(tag, "Back and forth scanning");
            queueProbe(startAddress);

            long backward = localAddress;
            long forward = localAddress + 1;
            long remainder = hostCount - 1;

            for (int i = 0; i < remainder; i++) {
                // Checked on each step so that an exhausted side hands the turn to the other.
                // Backward never queues the start address, because it was already queued above.
                if (backward <= startAddress) {
                    scanDirection = 2;
                } else if (forward > endAddress) {
                    scanDirection = 1;
                }

                if (scanDirection == 1) {
                    queueProbe(backward);
                    backward--;
                    scanDirection = 2;
                } else if (scanDirection == 2) {
                    queueProbe(forward);
                    forward++;
                    scanDirection = 1;
                }
            }
        }

        // Queued probes still run, but no new ones are accepted. awaitTermination then blocks this
        // background thread until they finish.
        executor.shutdown();

        try {
            if (!executor.awaitTermination(POOL_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                // Pool didn't finish in timeout -- shut it down.
                executor.shutdownNow();

                Log.e(tag, "Shutting down pool");
                if (!executor.awaitTermination(SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    Log.e(tag, "Pool did not terminate");
                }
            }
        } catch (InterruptedException e) {
            Log.e(tag, e.getMessage());
            // Stops the probes and restores the interrupt flag that awaitTermination cleared when
            // it threw.
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        // executor is null if doInBackground never created it. shutdownNow interrupts probes still
        // running and discards queued ones, which then never reach handleHost.
        if (executor != null) {
            synchronized (executor) {
                executor.shutdownNow();
            }
        }

        super.onCancelled();
        if (listener != null) {
            listener.onScanCancelled();
        }
    }

    /**
     * Forward the progress details to the client
     */
    @Override
    protected void onProgressUpdate(HostBean... p) {

        // Integer percentage of finished addresses: 127 of 254 gives 12700 / 254 = 50. hostsDone
        // is read when the update runs on the main thread, so it may already count probes that
        // finished after the one that published.
        int progress = (int) ((hostsDone * 100) / hostCount);
        Log.i("IPScanner", "[onProgressUpdate] hosts_done = " + hostsDone + "progress : " + progress);
        // Updates are dropped once the task is cancelled. A published host passes its address, and
        // a finished address without a host passes null.
        if (listener != null && !isCancelled()) {
            if (p[0] != null)
                listener.onProgress(p[0].ipAddress, progress);
            else
                listener.onProgress(null, progress);
        }
    }

    private void queueProbe(long address) {
        // Once the pool is shut down, addresses are skipped rather than submitted, because execute
        // on a shut-down executor rejects the task.
        if (!executor.isShutdown())
            executor.execute(new HostProbe(IpUtils.longToIp(address)));
    }

    /**
     * Tries cheaper checks first and stops at the first one that finds the host, handing the bean
     * to handleHost.
     */
    private class HostProbe implements Runnable {
        private String address;

        HostProbe(String ipAddr) {
            address = ipAddr;
        }

        @Override
        public void run() {
            // A probe that starts after cancellation still counts its address, without touching
            // the network.
            if (IpScanner.this.isCancelled()) {
                handleHost(null);
                return;
            }

            Log.e("IPScanner", "run=" + address);

            HostBean bean = new HostBean();
            bean.ipAddress = address;

            InetAddress inetAddr;
            Socket socket = null;

            try {
                inetAddr = InetAddress.getByName(address);

                // Once a reference host exists, every probe that starts while hostsDone is a
                // multiple of 5 refreshes the shared timeout. Several probes can do so for the
                // same count.
                if (config.referenceHost != null && (hostsDone % 5) == 0) {
                    synchronized (config) {
                        config.updateTimeout();
                    }
                }

                // An existing ARP entry finds the host without sending anything. Any value other
                // than EMPTY_MAC counts as found.
                bean.macAddress = ArpLookup.getMacAddress(address);

                if (!IpUtils.EMPTY_MAC.equals(bean.macAddress)) {
                    Log.e("IPScanner", "found using arp #1 " + address);
                    handleHost(bean);
                    return;
                }

                // Try a ping like reachability check

                if (inetAddr.isReachable(config.timeout)) {
                    Log.e("IPScanner", "found using InetAddress ping " + address);
                    handleHost(bean);

                    // The first host found this way becomes the reference host, and the timeout is
                    // recomputed at once. The null check inside the lock keeps later hosts from
                    // replacing it.
                    synchronized (config) {
                        if (config.referenceHost == null) {
                            config.referenceHost = address;
                            config.updateTimeout();
                        }
                    }

                    return;
                }

                // if that doesn't work check the arp table again
                bean.macAddress = ArpLookup.getMacAddress(address);

                // The reachability attempt may have added an ARP entry even without an answer, so
                // the table is read again.
                if (!IpUtils.EMPTY_MAC.equals(bean.macAddress)) {
                    Log.e("IPScanner", "found using arp #2 " + address);
                    handleHost(bean);
                    return;
                }

                // check for the host on well known ports
                for (int port : PROBE_PORTS) {
                    try {
                        socket = new Socket();
                        socket.bind(null);
                        // Binds to an ephemeral local port and connects using the timeout of a
                        // fresh ProbeConfig rather than the shared one. A successful connect is
                        // only logged, failures are ignored, and every port is tried either way.
                        socket.connect(
                                (new InetSocketAddress(address, port)),
                                new ProbeConfig().timeout);
                        Log.v("IPScanner", "found using TCP connect " + address + " on port=" +
                                port);
                    } catch (IOException e1) {
                        // Do nothing silently
                    } catch (IllegalArgumentException e1) {
                        // Do nothing silently
                    } finally {
                        try {
                            // Closes each port's socket before the next iteration replaces it in
                            // the variable.
                            socket.close();
                        } catch (Exception e2) {
                            // Do nothing silently
                        }
                    }
                }

                // Only this final ARP read decides the outcome of the TCP step, since the connect
                // attempts may have left an entry for the host.
                bean.macAddress = ArpLookup.getMacAddress(address);

                if (!IpUtils.EMPTY_MAC.equals(bean.macAddress)) {
                    Log.e("IPScanner", "found using arp #3 " + address);
                    handleHost(bean);
                    return;
                }

                // No check found the host, but the address still counts as done.
                handleHost(null);

            } catch (IOException ioex) {
                handleHost(null);
                Log.e("IPScanner", ioex.getMessage());
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    /**
     * Runs on pool threads. The counter is raised under the scanner's lock so that concurrent
     * probes don't lose counts, and at most one progress update is published.
     */
    private void handleHost(HostBean hb) {
        synchronized (this) {
            hostsDone++;
        }
        if (hb == null) {
            // finished with scanning one ip
            publishProgress((HostBean) null);
        } else {
            // A bean found by the reachability check still holds EMPTY_MAC from the first lookup,
            // so its MAC is read here.
            if (IpUtils.EMPTY_MAC.equals(hb.macAddress)) {
                hb.macAddress = ArpLookup.getMacAddress(hb.ipAddress);
            }

            // A host whose vendor is not listed is counted but publishes nothing, so the listener
            // sees that count only with a later update.
            if (isKnownVendor(hb.macAddress)) {

                Logger.debug("TiggerTest2","Acme Device : " + hb.ipAddress + ", mac = " + hb.macAddress);

                publishProgress(hb);
            } else {

                Logger.error("TiggerTest2","Not Acme Device : " + hb.ipAddress + ", mac = " + hb.macAddress);
            }

        }
    }


    private boolean isKnownVendor(String macAddress) {

        // Keeps the first three bytes as six upper-case hex digits, so "a4:b1:c2:11:22:33" becomes
        // "A4B1C2".
        String vendor = macAddress.replace(":", "").substring(0, 6).toUpperCase();

        int count = 0;

        // Opens nic.db for this one lookup and closes it again in finally.
        OuiDatabaseHelper helper = new OuiDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();

            c = db.rawQuery("SELECT count(*) FROM oui where mac = ?",
                    new String[]{vendor});

            // count(*) always returns exactly one row, so moveToFirst lands on the single count
            // value.
            c.moveToFirst();

            Logger.debug("IPScanner", "NIC Table Count = " + c.getInt(0));

            count = c.getInt(0);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            if (c != null && !c.isClosed()) {
                c.close();
            }
            helper.close();
        }

        // An SQL error leaves count at 0, so the MAC is then treated as unknown.
        if (count > 0) {
            return true;
        }

        return false;
    }

    /**
     * Opens nic.db at version 1. onCreate and onUpgrade do nothing, so the oui table must already
     * exist in that file for isKnownVendor's query to succeed.
     */
    class OuiDatabaseHelper extends SQLiteOpenHelper {
        Context context;

        public OuiDatabaseHelper(Context context) {
            super(context, databaseName, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Simple interface to be implemented by clients interested in getting feedback about the process
     * while it happens.
     */
    public interface ScanListener {
        /**
         * Called on the main thread with a found host's address or null, plus a percentage from 0
         * to 100. A single null with 0 is sent before probing starts.
         */
        void onProgress(String message, int progress);
        /**
         * onScanCancelled comes from onCancelled and onScanFinished from onPostExecute. AsyncTask
         * calls only one of these two for a run.
         */
        void onScanCancelled();
        void onScanFinished();
    }
}
