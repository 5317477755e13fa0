package com.samsung.roomspeaker.common;

import android.content.Context;
import android.os.Environment;

import com.samsung.roomspeaker.common.log.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

/**
 * This classes loads and saves application config values to following directories:<br>
 * /data/data/APP_NAME/files/ <br>
 * /data/data/APP_NAME/cache/ <br>
 * /storage/emulated/0/Android/data/APP_NAME/files/ <br>
 * /storage/emulated/0/ <br>
 * /storage/emulated/0/APP_NAME/ <br>
 */
public class ConfigFile {
    /**
     * Name of config file
     */
    private static final String FILE_NAME = MultiRoomUtil.APP_DIR_NAME + ".cfg";

    /**
     * Individual param separator
     */
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * params separator in the file
     */
    private static final String PARAM_SEPARATOR = ";";

    /**
     * regex that describe parameter name and value
     */
    private static final String PARAM_PATTERN = "[\\-0-9a-zA-Z]+";

    /**
     * Simple Data Container that represents config param
     */
    public class ConfigParam {

        /**
         * Config param name
         */
        String key;

        /**
         * Config param value
         */
        String value;

        /**
         * Creates config param. Parses <classname>[content]</classname> as key and value
         *
         * @param content config param
         */
        ConfigParam(String content) {
            // A null or empty string, or one without exactly one "=", leaves both key and value
            // null; "a=b=c" splits into three parts and is rejected.
            if (content != null && !content.isEmpty()) {
                String[] parts = content.split(KEY_VALUE_SEPARATOR);
                if (parts.length == 2) {
                    key = parts[0];
                    value = parts[1];
                }
            }
        }

        /**
         * Creates config param with specified values for key and value
         *
         * @param key   param name
         * @param value param value
         */
        public ConfigParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Converts config param to string
         *
         * @return <classname>[result]</classname> string converted into ConfigParam
         */
        @Override
        public String toString() {
            // The trailing ";" is what readParamFrom's pattern needs to find the entry again, so
            // key "id" with value "42" is stored as "id=42;".
            return key + KEY_VALUE_SEPARATOR + value + PARAM_SEPARATOR;
        }

        /**
         * Converts ConfigParam.value as string to integer
         *
         * @return <classname>[Integer]</classname> a result of parsing or Integer.MIN_VALUE if exception occurred
         */
        public int getIntValue() {
            // Integer.parseInt also throws NumberFormatException for a null value, so an unset
            // param also yields Integer.MIN_VALUE. A stored Integer.MIN_VALUE looks the same as a
            // failure.
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                logError("Can't parse param '" + this.toString() + "'", e);
                return Integer.MIN_VALUE;
            }
        }
    }

    /**
     * These values only pick a directory in getConfigFile. The search order comes from loadParam,
     * not from these numbers.
     */
    private final int LOCATION_CACHE = 0;

    private final int LOCATION_EXTERNAL_FILES = 1;

    private final int LOCATION_EXTERNAL_STORAGE = 2;

    private final int LOCATION_PUBLIC_DIR = 3;

    private final int LOCATION_INTERNAL_FILES = 4;

    private final Context context;

    /**
     * Constructor
     *
     * @param context a context to get the file storage
     */
    public ConfigFile(final Context context) {
        this.context = context;
    }

    /**
     * Loads config param from file
     *
     * @param name Name of loaded param
     * @return param or null if not found
     */
    public ConfigParam loadParam(final String name) {

        // Locations are tried from internal files outward. A hit in a later location copies that
        // file only one step back, so a value found only in the public directory reaches internal
        // files after four loads.
        ConfigParam param = readParamFrom(name, LOCATION_INTERNAL_FILES);

        if (param == null) {

            param = readParamFrom(name, LOCATION_CACHE);

            if (param != null) {

                // copyFile runs on its own thread, so this method returns before the copy ends.
                // The copy replaces the whole destination file.
                copyFile(getConfigFile(LOCATION_CACHE), getConfigFile(LOCATION_INTERNAL_FILES));
            } else {
                param = readParamFrom(name, LOCATION_EXTERNAL_FILES);
                if (param != null) {
                    copyFile(getConfigFile(LOCATION_EXTERNAL_FILES), getConfigFile(LOCATION_CACHE));
                } else {
                    param = readParamFrom(name, LOCATION_EXTERNAL_STORAGE);
                    if (param != null) {
                        copyFile(getConfigFile(LOCATION_EXTERNAL_STORAGE),
                                getConfigFile(LOCATION_EXTERNAL_FILES));
                    } else {
                        param = readParamFrom(name, LOCATION_PUBLIC_DIR);
                        if (param != null) {
                            copyFile(getConfigFile(LOCATION_PUBLIC_DIR),
                                    getConfigFile(LOCATION_EXTERNAL_STORAGE));
                        }
                    }
                }
            }
        }

        return param;
    }

    /**
     * Save param to file
     *
     * @param param param to save
     * @return <classname>true</classname> if save is OK and <classname>false</classname> otherwise
     */
    public boolean saveParam(ConfigParam param) {

        // appendParam is called before the "||", so every location is written even after an
        // earlier one succeeds. The result is true if at least one write worked.
        boolean result = appendParam(param, LOCATION_INTERNAL_FILES);
        result = appendParam(param, LOCATION_CACHE) || result;
        result = appendParam(param, LOCATION_EXTERNAL_FILES) || result;
        result = appendParam(param, LOCATION_EXTERNAL_STORAGE) || result;
        result = appendParam(param, LOCATION_PUBLIC_DIR) || result;

        return result;

    }

    /**
     * Prints error to log
     *
     * @param message text message
     * @param t       logged exception
     */
    private static void logError(String message, Throwable t) {
        Logger.error(MultiRoomUtil.TAG, message, t);
    }

    /**
     * Prints message to log
     *
     * @param message text message
     */
    private static void logMessage(String message) {
        Logger.debug(MultiRoomUtil.TAG, message);
    }

    /**
     * Returns config file for specified location
     *
     * @param location one of the LOCATION_ constants
     * @return file exactly specified by location
     */
    private File getConfigFile(int location) {
        File configFile = null;
        switch (location) {
            case LOCATION_EXTERNAL_FILES:
                configFile = new File(this.context.getExternalFilesDir(null), FILE_NAME);
                break;

            case LOCATION_EXTERNAL_STORAGE:
                configFile = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
                break;

            case LOCATION_PUBLIC_DIR:
                File appDir = Environment.getExternalStoragePublicDirectory(MultiRoomUtil.APP_DIR_NAME);
                // mkdir creates only this last directory level, so its parent must already exist.
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                configFile = new File(appDir, FILE_NAME);

                break;
            case LOCATION_INTERNAL_FILES:
                configFile = new File(this.context.getFilesDir(), FILE_NAME);
                break;
            default:
                // LOCATION_CACHE and any unknown value both map to the cache directory.
                configFile = new File(this.context.getCacheDir(), FILE_NAME);
                break;
        }
        return configFile;
    }

    /**
     * Returns null when the file is missing, holds no match, or cannot be read.
     */
    private ConfigParam readParamFrom(final String name, final int location) {

        File file = getConfigFile(location);

        if (file.exists()) {
            FileReader fileReader = null;
            Scanner scanner = null;

            try {
                fileReader = new FileReader(file);
                scanner = new Scanner(fileReader);
                // name goes into the regular expression as is, so a character such as "." matches
                // any character. Only values made of letters, digits and "-" are found.
                // The look-behind makes the name start the file or follow a ";".
                String pattern = "(?<![^" + PARAM_SEPARATOR + "])" + name + KEY_VALUE_SEPARATOR
                        + PARAM_PATTERN + PARAM_SEPARATOR;
                // Entries are appended with no line breaks, so findInLine scans them as one line;
                // the last match in the file is the most recently saved value.
                String paramValue = null;
                String found;
                while ((found = scanner.findInLine(pattern)) != null) {
                    paramValue = found;
                }
                if (paramValue != null) {
                    // Drops the trailing ";" so the constructor splits only "name=value".
                    ConfigParam param = new ConfigParam(paramValue.substring(0,
                            paramValue.length() - 1));
                    logMessage("ConfigFile.readParams: '" + param.toString()
                            + "' has found in file '" + file.getAbsolutePath() + "'");
                    return param;
                } else {
                    logMessage("ConfigFile.readParams: can't find param '" + name + "' in file '"
                            + file.getAbsolutePath() + "'");
                }

            } catch (Exception e) {
                logError("ConfigFile.readParams: can't read param ''" + name + "'", e);
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (scanner != null) {
                    try {
                        scanner.close();
                    } catch (Exception e) {

                    }
                }
            }

        } else {
            logMessage("ConfigFile.readParams: file does not exists '" + file.getAbsolutePath()
                    + "'");
        }
        return null;
    }

    private boolean appendParam(ConfigParam param, int location) {
        FileWriter fstream = null;
        BufferedWriter out = null;
        synchronized (ConfigFile.class) {
        try {
            File file = getConfigFile(location);
            // The second argument opens the file in append mode, so existing entries are kept.
            fstream = new FileWriter(file, true);
            out = new BufferedWriter(fstream);
            out.write(param.toString());
            logMessage("ConfigFile.appendParam: param '" + param.toString() + "' saved to file '"
                    + file.getAbsolutePath() + "'");
            return true;
        } catch (IOException ex) {
            logError("ConfigFile.appendParam: can't append param " + param.toString(), ex);
            return false;
        } finally {
            // The BufferedWriter is closed first because that flushes its buffered text. With the
            // FileWriter already closed, that text would be lost.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {

                }
            }
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        }
    }

    private void copyFile(final File source,final File destination) {

        Thread copyFile = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ConfigFile.class) {

                InputStream in = null;
                OutputStream out = null;

                try {

                    in = new FileInputStream(source);
                    // FileOutputStream without append truncates the destination. Failures are only
                    // printed, never reported to the caller.
                    out = new FileOutputStream(destination);

                    byte[] b = new byte[1024];
                    int count;

                    while ((count = in.read(b)) > 0) {
                        out.write(b, 0, count);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null)
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (out != null)
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                }
                }

            }
        });
        String title ="Copy " + source.getPath() + " to " + destination.getPath();
        copyFile.setName(title);
        copyFile.start();
        Logger.debug(MultiRoomUtil.TAG,title);

    }

}
