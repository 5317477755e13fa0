/*
 * Creates one HttpTask for each request, configured from the call's arguments and the manager's
 * current timeout, and wraps the caller's ResponseListener in an HttpCallback. The constructor
 * finds the app's data directory, makes a "cookies" subfolder there and builds the CookieStore
 * that every task and FileUploader shares. readBytes and readText are static helpers that drain a
 * response stream into bytes or text.
 */
package com.samsung.roomspeaker.net.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.roomspeaker.common.MultiRoomUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts each HttpTask on its own thread and routes its results to that request's
 * ResponseListener. It holds one CookieStore kept under the app's data directory.
 */
public class HttpManager {

    /**
     * This is 0 until setTimeout is called. Because it is read when each request is built, a
     * change only affects later requests.
     */
    private int timeout;
    private CookieStore cookieManager;

    /**
     * Made for each task, so it reports to the callback of the request() that started it.
     */
    HttpCallback responseHandler(final ResponseListener callback) {
        return new HttpCallback() {

            @Override
            public void onError(
                    HttpURLConnection conn, String message, byte[] responseBody) {
                // The connection is closed before the failure is reported. A null body becomes "",
                // and the bytes are decoded with the platform default charset.
                if (conn != null) {
                    conn.disconnect();
                }
                callback.onFailure(message, responseBody != null ? new String(responseBody) : "");
            }

            @Override
            public void onResponse(final HttpURLConnection conn, final InputStream is) {
                // The stream is passed on unread and the connection is left open, so the listener
                // has to consume the stream. Headers are null when there is no connection.
                if (conn != null) {
                    Map<String, List<String>> headers = conn.getHeaderFields();
                    callback.onSuccess(headers, is);
                } else {
                    callback.onSuccess(null, is);
                }
            }
        };
    }

    /**
     * If there is no app context, cookieManager stays null. If the package lookup fails, the
     * CookieStore gets a null path.
     */
    public HttpManager() {
        String path = null;
        Context context = MultiRoomUtil.getAppContext();
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            try {
                path = manager.getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir
                       + "/cookies";
                ensureDirectory(path);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            cookieManager = new CookieStore(path);
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public HttpTask request(final String url, final int requestMode,
                            final String contentType, final Map<String, String> headerMap, final String data,
                            ResponseListener urlCallback) {

        HttpTask task = new HttpTask(cookieManager, responseHandler(urlCallback), url);
        task.setTimeout(timeout);
        task.setContentType(contentType);
        task.setMode(requestMode);
        // The cast requires headerMap to be a HashMap or null; any other Map type throws
        // ClassCastException.
        task.setHeaders((HashMap<String, String>) headerMap);
        if (data != null) {
            // The body is encoded with the platform default charset. If data is null, no body is
            // set.
            task.setBody(data.getBytes());
        }
        new Thread(task).start();

        return task;
    }

    /**
     * Returns true only when it creates the directory, so an existing directory gives false. The
     * constructor ignores the result.
     */
    public boolean ensureDirectory(final String path) {
        boolean result = false;
        File dir = new File(path);
        if (dir.isDirectory()) {
            result = false;
        } else {
            result = dir.mkdirs();
        }
        return result;
    }

    /**
     * Copies one byte per read() call and does not close the stream. On IOException it returns
     * null rather than partial data.
     */
    public static byte[] readBytes(InputStream in) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] res = null;
        int i;
        try {
            while ((i = in.read()) != -1) {
                out.write(i);
            }

            res = out.toByteArray();
            out.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return res;

    }

    /**
     * Adds "\n" after every line, so "a\r\nb" becomes "a\nb\n". The input stream is always closed,
     * even after a read error.
     */
    public static String readText(InputStream in) {
        BufferedReader br =
                new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        try {
            String line;
            while ((line = br.readLine()) != null) {
                out.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return out.toString();
    }

    public CookieStore getCookieManager() {
        return cookieManager;
    }
}
