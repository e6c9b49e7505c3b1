/*
 * Opens FileDetailActivity with a url under download/papers and a file name, as the detail pages
 * do, then checks the file kept in the app's external files dir and what the screen shows. The
 * reference bytes come from PaperScreens.page as text converted back with ISO-8859-1, which maps
 * each char to one byte. The tests cover resuming a partly saved PDF, reopening a complete one,
 * handing a .doc to a viewer through the FileProvider, and a file the server does not have.
 */
package com.telriza.yjzs.activity;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.telriza.kit.httputil.Apis;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.PaperScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Documents linked from the paper pages (the server sends them through a 302), as the detail pages start FileDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class FileDetailActivityTest {

    /**
     * Builds the url from Apis.HOST and the name and passes the name as its own extra, the same
     * name the file is saved under.
     */
    private static FileDetailActivity open(String name) {
        Intent start = new Intent().putExtra("url", Apis.HOST + "download/papers/" + name).putExtra("name", name);
        return Robolectric.buildActivity(FileDetailActivity.class, start).setup().get();
    }

    /**
     * The file the activity writes for a given name, compared byte for byte with what the server
     * serves.
     */
    private static File saved(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
    }

    @Test
    public void resumesABrokenOffPdfDownloadAndShowsItFromTheFirstPage() throws Exception {
        byte[] whole = PaperScreens.page(Apis.HOST + "upload/papers/gfgc-13.pdf").getBytes(StandardCharsets.ISO_8859_1);
        // Only the first 20 bytes are kept, leaving a broken-off download in place before the
        // screen opens.
        try (FileOutputStream part = new FileOutputStream(saved("gfgc-13.pdf"))) {
            part.write(whole, 0, 20);
        }
        FileDetailActivity a = open("gfgc-13.pdf");
        TextView page = (TextView) ((PDFView) a.findViewById(R.id.pdfview)).getChildAt(0);
        // The PDF view's first child gets text only once the file is shown, so its text is
        // awaited.
        TestUtil.waitUntil("pdf", () -> page.getText().length() > 0);
        assertEquals("gfgc-13.pdf\n第 1 页", page.getText().toString());
        // After the resume the file holds exactly the whole PDF, with nothing repeated or missing.
        assertArrayEquals(whole, Files.readAllBytes(saved("gfgc-13.pdf").toPath()));
        assertEquals("gfgc-13.pdf", PaperScreens.text(a.getWindow().getDecorView(), R.id.titlebar_tv));
    }

    @Test
    public void reopeningADownloadedPdfKeepsItWhole() throws Exception {
        byte[] whole = PaperScreens.page(Apis.HOST + "upload/papers/gfgc-13.pdf").getBytes(StandardCharsets.ISO_8859_1);
        Files.write(saved("gfgc-13.pdf").toPath(), whole);
        FileDetailActivity a = open("gfgc-13.pdf");
        TextView page = (TextView) ((PDFView) a.findViewById(R.id.pdfview)).getChildAt(0);
        TestUtil.waitUntil("pdf", () -> page.getText().length() > 0);
        // A complete file opened again must keep exactly its bytes.
        assertArrayEquals(whole, Files.readAllBytes(saved("gfgc-13.pdf").toPath()));
    }

    @Test
    public void handsAWordFileToAViewerThroughTheFileProvider() throws Exception {
        // FileProvider keeps its roots in a static cache, which outlives the earlier tests' file dirs
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        FileDetailActivity a = open("zcfg-12.doc");
        // The viewer is started only after the download, so the test waits for a started activity.
        TestUtil.waitUntil("viewer", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/msword", view.getType());
        // The content URI uses the files root for the saved document.
        assertEquals("content://com.telriza.yjzs/files/zcfg-12.doc", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved document starts with an RTF header, so the server's bytes were written as they
        // are.
        assertTrue(new String(Files.readAllBytes(saved("zcfg-12.doc").toPath()), StandardCharsets.ISO_8859_1).startsWith("{\\rtf1"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFailedDownloadSaysSoAndShowsNothing() throws Exception {
        FileDetailActivity a = open("gone.pdf");
        // A missing file finishes the activity with a toast; the page text stays empty and no
        // viewer is started.
        TestUtil.waitUntil("failure", () -> a.isFinishing());
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) ((PDFView) a.findViewById(R.id.pdfview)).getChildAt(0)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
