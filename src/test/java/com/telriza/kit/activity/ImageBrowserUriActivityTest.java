/*
 * Opens the image browser on two local PNGs, starting at the second page. It checks the page
 * indicator and the azimuth, pitch and roll labels that each page fills from its
 * PhotoEntitySimple. Pages are filled after setup returns, so the test pumps the main looper until
 * both pages show an azimuth text before asserting on them.
 */
package com.telriza.kit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telriza.kit.R;
import com.telriza.kit.entity.PhotoEntitySimple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserUriActivityTest {

    @Test
    public void localPhotoPagesShowTheirShootingAngles() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<Uri> images = new ArrayList<>();
        ArrayList<PhotoEntitySimple> angles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Reuses the PNG writer from ImgFileListActivityTest, so each Uri points at a readable
            // image in the cache dir.
            images.add(Uri.fromFile(ImgFileListActivityTest.image(new File(dir, "p" + i + ".png"))));
            PhotoEntitySimple angle = new PhotoEntitySimple();
            angle.setAzimuth(100.5f + i);
            angle.setPitchAngle(-3.25f);
            angle.setRollAngle(i);
            angles.add(angle);
        }
        // extras as AddGridImgsAdapter passes them for its local photos
        Intent intent = new Intent().putExtra("images", images).putExtra("imageUrls", new ArrayList<>())
                .putExtra("position", 1).putExtra("angles", angles);
        ImageBrowserUriActivity activity = Robolectric.buildActivity(ImageBrowserUriActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.vp_image_browser);
        assertEquals(1, pager.getCurrentItem());
        // Position 1 is the second of two images, hence the 1-based "2/2".
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_index)).getText().toString());
        // Polls for at most ten seconds, idling the main looper every 20 ms, until shown() sees
        // two filled pages. If the deadline passes, the loop just ends and the assertions below
        // decide.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !shown(pager, 2); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pager children need not be in adapter order, so each page's entry is worked out from
            // its azimuth text: ending in 100.5 means entry 0, otherwise entry 1.
            int p = ((TextView) page.findViewById(R.id.tv_fwangle)).getText().toString().endsWith("100.5") ? 0 : 1;
            assertEquals("方位角：" + (100.5f + p), text(page, R.id.tv_fwangle));
            assertEquals("俯仰角：-3.25", text(page, R.id.tv_fyangle));
            // Roll was set to i, so page 1 expects "1.0", the float's string form.
            assertEquals("横滚角：" + (float) p, text(page, R.id.hgangle));
            assertEquals(View.VISIBLE, page.findViewById(R.id.iv_image_browser).getVisibility());
        }
        assertEquals(2, pager.getChildCount());
    }

    /**
     * Counts pages whose azimuth label is non-empty, meaning already bound.
     */
    private static boolean shown(ViewPager pager, int pages) {
        int n = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_fwangle).length() > 0) n++;
        }
        return n == pages;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
