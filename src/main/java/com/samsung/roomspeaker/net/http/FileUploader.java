/*
 * Uploads a file from the app's assets folder as a multipart/form-data POST, with cookies from a
 * CookieStore attached. uploadAsync runs upload on a new thread and reports only success or
 * failure to a TaskListener. upload first checks that the asset exists in the root asset listing,
 * then writes one file part and the closing boundary. It maps the response code or the exception
 * type to an HttpStatus. The stream that writeFormField writes to is the instance field opened by
 * upload, so writeFormField only works inside that call.
 */
package com.samsung.roomspeaker.net.http;

import android.content.res.AssetManager;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUploader {

    String url;
    TaskListener listener;
    CookieStore cookieManager;
    private String fileName = null;
    private DataOutputStream outputStream = null;
    private String logTag = "HttpUploader";

    /**
     * upload produces only http201, http400, http401, http500, unknown and noBinary.
     */
    enum HttpStatus {
        noBinary,
        unknown,
        http201,
        http400,
        http401,
        http403,
        http404,
        http500
    }

    public FileUploader(final String url, final String filePath, final CookieStore cookieManager) {
        this.url = url;
        this.fileName = filePath;
        this.cookieManager = cookieManager;
    }

    /**
     * Both callbacks run on the new background thread, not the caller's. Any status other than
     * http201 becomes onFailure(-1, "").
     */
    public void uploadAsync(final TaskListener listener) {
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpStatus res = upload(fileName);
                if (res == HttpStatus.http201) {
                    listener.onComplete();
                } else {
                    listener.onFailure(-1, "");
                }
            }
        }).start();
    }

    /**
     * The body is "--BOUNDARY" CRLF, the part headers, a blank line, the file bytes and CRLF, then
     * "--BOUNDARY--" CRLF to close it.
     */
    static String CRLF = "\r\n";
    static String TWO_HYPHENS = "--";
    static String BOUNDARY = "*****b*o*u*n*d*a*r*y*****";

    public HttpStatus upload(final String filePath) {
        HttpStatus res;
        // The asset that is checked and opened is always the fileName given to the constructor.
        // The filePath argument only sets the filename written in the part header.
        if (isFileInAssets()) {
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            try {
                inputStream = openAssetStream();
                URL urlobj = new URL(url);
                conn = (HttpURLConnection) urlobj.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                // Cookies must be set as request properties before connect(), because
                // HttpURLConnection rejects header changes once connected.
                cookieManager.attachCookies(conn);
                conn.connect();

                outputStream = new DataOutputStream(conn.getOutputStream());

                writeFormField("file", filePath, "applicaton/octet-stream", inputStream);

                outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + CRLF);
                inputStream.close();

                outputStream.flush();
                // getResponseCode completes the request and blocks until the status line is read.
                int responseCode = conn.getResponseCode();
                Logger.debug("B-HUB", "###### uploadFile() :: responseCode : " + responseCode);
                // Any code below 300, such as 200 or 204, is reported as http201. Every other code
                // is reported as http401.
                if (responseCode < 300) {
                    res = HttpStatus.http201;
                } else {
                    res = HttpStatus.http401;
                }
            } catch (MalformedURLException ex) {
                Logger.error(logTag, "error: " + ex.getMessage(), ex);
                res = HttpStatus.http400;
            } catch (IOException ioe) {
                Logger.error(logTag, "error: " + ioe.getMessage(), ioe);
                res = HttpStatus.http500;
            } catch (Exception e) {
                Logger.error(logTag, "error: " + e.getMessage(), e);
                res = HttpStatus.unknown;
            } finally {
                // Resetting the field to null means the next upload opens a fresh stream. Each
                // close is guarded separately so one failure doesn't skip the other.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                        outputStream = null;
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else {
            res = HttpStatus.noBinary;
        }
        return res;
    }

    /**
     * Only the root of the asset folder is listed, and names must match exactly, so assets in
     * subfolders are never found. If listing fails, the result is false, which leads upload to
     * return noBinary.
     */
    private boolean isFileInAssets() {
        boolean result = false;
        AssetManager am = MultiRoomUtil.getAppContext().getAssets();
        String[] fileslist = null;
        try {
            fileslist = am.list("");
        } catch (IOException e1) {
            Logger.error(logTag, e1.getMessage());
        }
        if (fileslist != null) {
            for (final String file : fileslist) {
                if (fileName.equals(file)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private InputStream openAssetStream() throws IOException {
        return MultiRoomUtil.getAppContext().getApplicationContext().getAssets().open(fileName);
    }

    /**
     * Exceptions here are logged and swallowed, so upload still writes the closing boundary and
     * may report success for a partial body.
     */
    private void writeFormField(String fieldName, String fileName, String type,
                                InputStream fileInputStream) {
        try {
            // opening boundary line
            outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + CRLF);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName
                    + "\";" + "filename=\"" + fileName + "\"" + CRLF);
            outputStream.writeBytes("Content-Type: " + type + CRLF);
            outputStream.writeBytes(CRLF);

            // create a buffer of maximum size
            int bytesAvailable = fileInputStream.available();
            // Each read is capped by both available() and 1024 bytes. If available() reports the
            // remaining bytes, a 2500-byte asset is read as 1024, 1024 and 452 bytes, then a
            // zero-length read ends the loop.
            int maxBufferSize = 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte buffer[] = new byte[bufferSize];
            // read file and write it into form...
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Logger.debug("B-HUB", "###### bytes available : " + bytesAvailable);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            outputStream.writeBytes(CRLF);
        } catch (Exception e) {
            Logger.error(logTag, "AndroidUploader.writeFormField: got: " + e.getMessage());
        }
    }
}
