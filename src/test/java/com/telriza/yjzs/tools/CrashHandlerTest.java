/*
 * Checks that CrashHandler is already the default uncaught-exception handler when a test runs,
 * then lets a worker thread die and expects a crash*.log under CrashHandler.PATH holding the
 * exception message.
 */
package com.telriza.yjzs.tools;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashInstalledAtStartWritesReportFile() throws Exception {
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash-test-boom");
        });
        thread.start();
        // The uncaught handler runs on the dying thread itself, so join returns only after the
        // handler has returned.
        thread.join();

        boolean found = false;
        File[] logs = new File(CrashHandler.PATH).listFiles();
        // listFiles gives null when the folder is missing; the empty array then ends in the
        // assertion failing.
        for (File log : logs == null ? new File[0] : logs) {
            found |= log.getName().startsWith("crash") && log.getName().endsWith(".log")
                    && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("crash-test-boom");
        }
        assertTrue("no crash report in " + CrashHandler.PATH, found);
    }
}
