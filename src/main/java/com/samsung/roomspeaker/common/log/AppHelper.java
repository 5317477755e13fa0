/*
 * Holds a lazily created single instance that writes debug text to files and collects log lines in
 * memory, both only while DebugFlags.SD_CARD_LOGGING is set. saveText appends a message to a named
 * file in a hidden directory under external storage, creating the directory on first use.
 * appendLog, getLog and clearLog manage a newline-separated in-memory buffer.
 */
package com.samsung.roomspeaker.common.log;

import android.os.Environment;

import com.samsung.roomspeaker.common.DebugFlags;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;

/**
 * Provides a SD-card saving methods if {@link DebugFlags#SD_CARD_LOGGING} flag is enabled
 *
 */
public final class AppHelper {

    private static final String TAG = "AppHelper";

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile AppHelper INSTANCE = null;

    /**
     * Grows with each accepted appendLog call until clearLog empties it.
     */
    private StringBuilder buffer = new StringBuilder();

    private AppHelper() {
    }

    public static AppHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (AppHelper.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new AppHelper();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Saves a specified message to .RoomSpeaker located on root directory of the external storage device
     *
     *      @see {@link android.os.Environment#getExternalStorageDirectory()}
     *
     * @param fileName name of the file
     * @param msg - message to save
     */
    public void saveText(String fileName, String msg) {
        // check that saving is enabled
        if (DebugFlags.SD_CARD_LOGGING) {
            Logger.verbose(TAG, MessageFormat.format("saveTextOnSD(fileName=''{0}'', msg=''{1}'')",
                    fileName, msg));

            // create directory
            File file = new File(Environment.getExternalStorageDirectory(), ".RoomSpeaker");
            // exists() is tried first, so mkdirs() runs only when nothing is at that path yet.
            if (file.exists() || file.mkdirs()) {
                Writer out = null;
                try {
                    // Append mode keeps earlier contents, so repeated calls with the same file
                    // name add to one file.
                    out = new FileWriter(new File(file, fileName), true);
                    out.append(msg);
                    out.flush();

                    Logger.verbose(TAG, "data has been successfully saved");
                } catch (IOException e) {
                    Logger.error(TAG, "can't save data to file", e);
                    e.printStackTrace();
                } finally {
                    // out stays null if opening the file failed, in which case there is nothing to
                    // close.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Logger.error(TAG, "can't create root directory '.RoomSpeaker'. Data is not saved!");
            }
        }
    }

    public void appendLog(String msg) {
        if(DebugFlags.SD_CARD_LOGGING && msg != null) {
            // Each message is prefixed with a newline, so the buffer text starts with a newline;
            // null messages are dropped.
            buffer.append("\n").append(msg);
        }
    }

    public String getLog() {
        return buffer.toString();
    }

    public void clearLog() {
        // Resets only the length to zero; the builder object itself is kept for later appends.
        buffer.setLength(0);
    }
}
