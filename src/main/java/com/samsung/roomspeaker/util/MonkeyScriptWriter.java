/*
 * Records user input as a text script of Android monkey commands in monkey.txt under a monkeyTest
 * folder on external storage. getInstance must run first: under a class lock it fills the key-code
 * name table, creates the folder, truncates the file and writes a header that launches the app's
 * main activity and waits. writeTouchCoordinate and writeKeyEvent then append commands through the
 * shared static BufferedWriter. close releases the writer and clears the singleton, so a later
 * getInstance starts a new, empty script. Output is buffered, so lines may not reach the file
 * until the buffer fills or close runs.
 */
package com.samsung.roomspeaker.util;

import android.os.Environment;

import com.samsung.roomspeaker.common.log.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

public class MonkeyScriptWriter {

    private static final String TAG = "MonkeyWriter";
    /**
     * Volatile so that the unlocked first null check in getInstance sees an instance fully
     * published by another thread.
     */
    private static volatile MonkeyScriptWriter instance;
    /**
     * Maps Android key code numbers to the KEYCODE_ names used in DispatchPress commands; filled
     * only by initKeyCodeTable.
     */
    private static Hashtable<Integer, String> keyCodeNames = new Hashtable<Integer, String>();
    public static final String OUTPUT_DIR = Environment.getExternalStorageDirectory()
            + "/monkeyTest/";
    public static final String SCRIPT_FILE_NAME = "monkey.txt";

    /**
     * Shared by all static write methods; null before a successful getInstance and after close.
     */
    private static BufferedWriter writer;


    /**
     * 自動移すスクリチプトファイル作成
     * @return instance
     */
    public static MonkeyScriptWriter getInstance() {

        // double checked locking
        if (instance == null) {
            synchronized (MonkeyScriptWriter.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // opening and truncating the file.
                if (instance == null) {
                    // Runs again after every close-and-reopen; Hashtable.put replaces existing
                    // keys, so repeating it leaves the same 77 mappings.
                    initKeyCodeTable();
                    try {
                        Logger.debug(TAG, "BufferedWriter init");
                        ensureDirectory(OUTPUT_DIR);
                        // Passing false for append truncates any script from an earlier session,
                        // so each new instance starts from the header written next.
                        writer = new BufferedWriter(new FileWriter(OUTPUT_DIR + SCRIPT_FILE_NAME,
                                false));
                        writer.write("start data >>");
                        writer.newLine();
                        writer.write("#App Launch");
                        writer.newLine();
                        writer.write("LaunchActivity(com.samsung.roomspeaker2, com.samsung.roomspeaker.activity.MainActivity)");
                        writer.newLine();
                        writer.write("UserWait(5000)");
                        writer.newLine();
                        // Assigned only after the whole header is written, so a failure anywhere
                        // above leaves instance null.
                        instance = new MonkeyScriptWriter();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A null return means setup failed; because instance is still null, the
                        // next call retries the entire setup.
                        return null;
                    }
                }
            }
        }

        return instance;
    }


    /**
     * Creates the folder and any missing parents when it is absent, and returns its File in either
     * case; only the log line tells the two cases apart.
     */
    private static File ensureDirectory(String outputDir) {
        // Belief : after this checkup, dir exists
        File dir = new File(outputDir);
        if (!dir.exists()) {
            dir.mkdirs();
            Logger.info(TAG, "!dir.exists");
        } else {
            Logger.info(TAG, "dir.exists");
        }
        return dir;
    }


    private static File createFileIfAbsent(File dir, String fileName) {
        boolean success = false;
        File file = null;
        if (dir.isDirectory()) {
            file = new File(fileName);
            if (file != null && !file.exists()) {
                Logger.info(TAG, "!file.exists");
                try {
                    success = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    Logger.info(TAG, "파일생성 여부 = " + success);
                }
            } else {
                Logger.info(TAG, "file.exists");
            }
        }
        return file;
    }


    /**
     * KeyCodeTable 생성
     */
    private static void initKeyCodeTable() {
        Logger.debug(TAG, "makeKeyCodeTable");
        // Codes 1 through 77 each map to the matching Android KeyEvent constant name; any other
        // code is absent from the table.
        keyCodeNames.put(1, "KEYCODE_SOFT_LEFT");
        keyCodeNames.put(2, "KEYCODE_SOFT_RIGHT");
        keyCodeNames.put(3, "KEYCODE_HOME");
        keyCodeNames.put(4, "KEYCODE_BACK");
        keyCodeNames.put(5, "KEYCODE_CALL");
        keyCodeNames.put(6, "KEYCODE_ENDCALL");
        keyCodeNames.put(7, "KEYCODE_0");
        keyCodeNames.put(8, "KEYCODE_1");
        keyCodeNames.put(9, "KEYCODE_2");
        keyCodeNames.put(10, "KEYCODE_3");
        keyCodeNames.put(11, "KEYCODE_4");
        keyCodeNames.put(12, "KEYCODE_5");
        keyCodeNames.put(13, "KEYCODE_6");
        keyCodeNames.put(14, "KEYCODE_7");
        keyCodeNames.put(15, "KEYCODE_8");
        keyCodeNames.put(16, "KEYCODE_9");
        keyCodeNames.put(17, "KEYCODE_STAR");
        keyCodeNames.put(18, "KEYCODE_POUND");
        keyCodeNames.put(19, "KEYCODE_DPAD_UP");
        keyCodeNames.put(20, "KEYCODE_DPAD_DOWN");
        keyCodeNames.put(21, "KEYCODE_DPAD_LEFT");
        keyCodeNames.put(22, "KEYCODE_DPAD_RIGHT");
        keyCodeNames.put(23, "KEYCODE_DPAD_CENTER");
        keyCodeNames.put(24, "KEYCODE_VOLUME_UP");
        keyCodeNames.put(25, "KEYCODE_VOLUME_DOWN");
        keyCodeNames.put(26, "KEYCODE_POWER");
        keyCodeNames.put(27, "KEYCODE_CAMERA");
        keyCodeNames.put(28, "KEYCODE_CLEAR");
        keyCodeNames.put(29, "KEYCODE_A");
        keyCodeNames.put(30, "KEYCODE_B");
        keyCodeNames.put(31, "KEYCODE_C");
        keyCodeNames.put(32, "KEYCODE_D");
        keyCodeNames.put(33, "KEYCODE_E");
        keyCodeNames.put(34, "KEYCODE_F");
        keyCodeNames.put(35, "KEYCODE_G");
        keyCodeNames.put(36, "KEYCODE_H");
        keyCodeNames.put(37, "KEYCODE_I");
        keyCodeNames.put(38, "KEYCODE_J");
        keyCodeNames.put(39, "KEYCODE_K");
        keyCodeNames.put(40, "KEYCODE_L");
        keyCodeNames.put(41, "KEYCODE_M");
        keyCodeNames.put(42, "KEYCODE_N");
        keyCodeNames.put(43, "KEYCODE_O");
        keyCodeNames.put(44, "KEYCODE_P");
        keyCodeNames.put(45, "KEYCODE_Q");
        keyCodeNames.put(46, "KEYCODE_R");
        keyCodeNames.put(47, "KEYCODE_S");
        keyCodeNames.put(48, "KEYCODE_T");
        keyCodeNames.put(49, "KEYCODE_U");
        keyCodeNames.put(50, "KEYCODE_V");
        keyCodeNames.put(51, "KEYCODE_W");
        keyCodeNames.put(52, "KEYCODE_X");
        keyCodeNames.put(53, "KEYCODE_Y");
        keyCodeNames.put(54, "KEYCODE_Z");
        keyCodeNames.put(55, "KEYCODE_COMMA");
        keyCodeNames.put(56, "KEYCODE_PERIOD");
        keyCodeNames.put(57, "KEYCODE_ALT_LEFT");
        keyCodeNames.put(58, "KEYCODE_ALT_RIGHT");
        keyCodeNames.put(59, "KEYCODE_SHIFT_LEFT");
        keyCodeNames.put(60, "KEYCODE_SHIFT_RIGHT");
        keyCodeNames.put(61, "KEYCODE_TAB");
        keyCodeNames.put(62, "KEYCODE_SPACE");
        keyCodeNames.put(63, "KEYCODE_SYM");
        keyCodeNames.put(64, "KEYCODE_EXPLORER");
        keyCodeNames.put(65, "KEYCODE_ENVELOPE");
        keyCodeNames.put(66, "KEYCODE_ENTER");
        keyCodeNames.put(67, "KEYCODE_DEL");
        keyCodeNames.put(68, "KEYCODE_GRAVE");
        keyCodeNames.put(69, "KEYCODE_MINUS");
        keyCodeNames.put(70, "KEYCODE_EQUALS");
        keyCodeNames.put(71, "KEYCODE_LEFT_BRACKET");
        keyCodeNames.put(72, "KEYCODE_RIGHT_BRACKET");
        keyCodeNames.put(73, "KEYCODE_BACKSLASH");
        keyCodeNames.put(74, "KEYCODE_SEMICOLON");
        keyCodeNames.put(75, "KEYCODE_APOSTROPHE");
        keyCodeNames.put(76, "KEYCODE_SLASH");
        keyCodeNames.put(77, "KEYCODE_AT");
    }


    /**
     * Precondition: getInstance must have succeeded, because writer is used directly and a
     * NullPointerException from a null writer is not caught here.
     */
    public static void writeTouchCoordinate(float x, float y) {
        Logger.debug(TAG, "writeTouchCoordinate");
        try {
            // The two DispatchPointer lines differ only in their third argument, 0 and then 1,
            // which are MotionEvent's down and up action values, so each call records one tap at a
            // single point. For x 120.5 and y 300.0, the first line reads DispatchPointer(0, 0, 0,
            // 120.5, 300.0, 0,0,0,0,0,0,0).
            writer.write("DispatchPointer(0, 0, 0, " + x + ", " + y + ", 0,0,0,0,0,0,0)");
            writer.newLine();
            writer.write("DispatchPointer(0, 0, 1, " + x + ", " + y + ", 0,0,0,0,0,0,0)");
            writer.newLine();
            // During replay, taps are followed by a 5000 millisecond pause, while key presses get
            // 500.
            writer.write("UserWait(5000)");
            writer.newLine();
        } catch (IOException e) {
            // Write failures are only printed, so a lost line does not stop later events from
            // being recorded.
            e.printStackTrace();
        }
    }


    public static void writeKeyEvent(int keyCode) {
        Logger.debug(TAG, "writekeyEvent");
        try {
            // The number is turned into a name through the table, so keyCode 4 writes
            // DispatchPress(KEYCODE_BACK). An unmapped code gets null from Hashtable.get, which
            // string concatenation writes as the text null.
            writer.write("DispatchPress(" + keyCodeNames.get(keyCode) + ")");
            writer.newLine();
            writer.write("UserWait(500)");
            writer.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void close() {
        Logger.debug(TAG, "close()");
        try {
            // The null check lets close run before getInstance, or twice, without error.
            if (writer != null) {
                writer.close();
                writer = null;
            }
            // Clearing instance makes the next getInstance reopen and truncate the script file. If
            // writer.close throws, this line is skipped and getInstance keeps returning the old
            // instance.
            instance = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public interface MultiroomAppCredentials {
        String ACCOUNT  = "tester.one@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface MultiroomAppCredentialsAlt {
        String ACCOUNT  = "tester.one@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface TidalCredentials {
        String ACCOUNT  = "tester02";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface MelonCredentials {
        String ACCOUNT  = "tester03";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface PlainIdCredentials {
        String ACCOUNT  = "tester04";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface StaffCredentials {
        String ACCOUNT  = "tester.five@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface MurfieCredentials {
        String ACCOUNT  = "tester.six@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface SecondStaffCredentials {
        String ACCOUNT  = "tester.seven@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface MailinatorCredentials {
        String ACCOUNT  = "tester.eight@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface ThirdStaffCredentials {
        String ACCOUNT  = "tester.nine@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface ShapeCredentials {
        String ACCOUNT  = "tester.ten@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface ShortIdCredentialsAlt {
        String ACCOUNT  = "tester11";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface RhapsodyCredentials {
        String ACCOUNT  = "tester.twelve@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface AnghamiCredentials {
        String ACCOUNT  = "tester.thirteen@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface ShortIdCredentials {
        String ACCOUNT  = "tester14";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface DeezerCredentials {
        String ACCOUNT  = "tester.fifteen@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface NaverCredentials {
        String ACCOUNT  = "tester.sixteen@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }

    public interface NaverCredentialsAlt {
        String ACCOUNT  = "tester.sixteen@mail.example";
        String PASSWORD = "PASSWORD_PLACEHOLDER";
    }
}
