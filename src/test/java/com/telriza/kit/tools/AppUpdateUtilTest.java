/*
 * Tests the app update check by faking the installed version code through the shadow package
 * manager. CheckAppUpdate either asks, downloads with a progress dialog and starts an install
 * intent, or shows nothing. Going by the two tests, the offered version counts as newer than code
 * 0 and equal to code 1.
 */
package com.telriza.kit.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telriza.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateUtilTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private void installedVersion(int versionCode) {
        // Sets versionCode on the package info the shadow package manager keeps for this app,
        // which the tests treat as the installed version.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionCode = versionCode;
    }

    @Test
    public void newerVersionAsksDownloadsWithProgressAndInstalls() throws Exception {
        installedVersion(0);
        // FileProvider keeps its roots in a static cache, which outlives the earlier tests' file dirs
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        // The APK goes to a Download folder under the cache dir as new.apk, whose size is checked
        // at the end.
        File dir = new File(activity.getCacheDir(), "Download");
        new AppUpdateUtil(dir.getPath(), "new.apk", activity).CheckAppUpdate();
        // The dialog appears asynchronously, so the test waits for it rather than asserting right
        // away.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0", ((TextView) ask.findViewById(R.id.tv_title1)).getText().toString());

        // Confirming makes the download progress dialog the latest dialog.
        ask.findViewById(R.id.btn_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.findViewById(R.id.progressBar) instanceof ProgressBar);
        waitUntil("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The installer is started with ACTION_VIEW once the download has finished.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // By the time the install intent is started, the bar must be full.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
        assertTrue(new File(dir, "new.apk").length() > 0);
    }

    @Test
    public void equalVersionAsksNothing() throws Exception {
        installedVersion(1);
        new AppUpdateUtil(activity.getCacheDir().getPath(), "same.apk", activity).CheckAppUpdate();
        // There is no condition to poll for a dialog that should never appear, so it sleeps two
        // seconds and drains the main looper before checking that none was shown.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
