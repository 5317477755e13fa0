package com.samsung.roomspeaker.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The replay script of the user's taps. */
@RunWith(RobolectricTestRunner.class)
public class MonkeyScriptWriterTest {

    /** A file that failed to open once opens on the next try, and a tap is written to it. */
    @Test
    public void aScriptThatFailedToOpenOpensOnTheNextTry() throws Exception {
        File script = new File(MonkeyScriptWriter.OUTPUT_DIR + MonkeyScriptWriter.SCRIPT_FILE_NAME);
        // a folder where the file goes: the open fails
        script.mkdirs();
        assertNull(MonkeyScriptWriter.getInstance());
        script.delete();
        assertNotNull(MonkeyScriptWriter.getInstance());
        MonkeyScriptWriter.writeTouchCoordinate(10f, 20f);
        MonkeyScriptWriter.close();
        assertTrue(new String(Files.readAllBytes(script.toPath())).contains("DispatchPointer(0, 0, 0, 10.0, 20.0,"));
    }
}
