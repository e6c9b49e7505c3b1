package com.telriza.kit.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telriza.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateUtilTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private void installedVersion(int versionCode) {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionCode = versionCode;
    }

    private static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void newerVersionAsksDownloadsWithProgressAndInstalls() throws Exception {
        installedVersion(0);
        File dir = new File(activity.getCacheDir(), "Download");
        new AppUpdateUtil(dir.getPath(), "new.apk", activity).CheckAppUpdate();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0", ((TextView) ask.findViewById(R.id.tv_title1)).getText().toString());

        ask.findViewById(R.id.btn_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.findViewById(R.id.progressBar) instanceof ProgressBar);
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
        assertTrue(new File(dir, "new.apk").length() > 0);
    }

    @Test
    public void equalVersionAsksNothing() throws Exception {
        installedVersion(1);
        new AppUpdateUtil(activity.getCacheDir().getPath(), "same.apk", activity).CheckAppUpdate();
        waitFor(() -> false);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
