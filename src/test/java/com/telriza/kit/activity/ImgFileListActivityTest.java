/*
 * Tests the photo picker. A stub provider registered under the "media" authority returns a fixed
 * list of paths, setUp writes small PNGs to external storage, and the tests walk from
 * ImgFileListActivity's folder list into ImgsActivity's grid. They check folder grouping and
 * counts, the pick limit passed as "count", and the returned paths. They also check that the
 * folder screen passes ImgsActivity's result on as its own.
 */
package com.telriza.kit.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telriza.kit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgFileListActivityTest {

    /**
     * Real files written in setUp: a1 to a3 share the Camera folder, and b1 sits in 现场.
     */
    private File a1, a2, a3, b1;

    /** Stands in for Android's media provider: lists the image files it was given, newest first. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can fill it before the provider instance exists; setUp clears it so
         * entries from one test do not reach the next.
         */
        static final ArrayList<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and sort, and returns one DATA row holding the absolute
         * path for each listed file, in list order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (File f : files) cursor.addRow(new Object[]{f.getAbsolutePath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        a1 = image(new File(root, "DCIM/Camera/a1.jpg"));
        a2 = image(new File(root, "DCIM/Camera/a2.jpg"));
        a3 = image(new File(root, "DCIM/Camera/a3.jpg"));
        b1 = image(new File(root, "Pictures/现场/b1.png"));
        MediaProvider.files.clear();
        // a deleted file is still listed by the media store and must be skipped
        MediaProvider.files.addAll(Arrays.asList(a1, a2, b1, new File(root, "DCIM/Camera/gone.jpg"), a3));
        // Registers the stub under "media", the authority of the MediaStore image Uris, so the
        // activities' queries reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @Test
    public void picksImagesFromAFolderAndReturnsTheirPaths() {
        Intent start = new Intent().putExtra("count", 2);
        ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class, start).setup().get();
        ListView listView = folders.findViewById(R.id.listView1);
        // Camera and 现场 are the only folders among the listed paths.
        assertEquals(2, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.tv_filename)).getText().toString());
        // Camera lists four paths, but gone.jpg has no file behind it, so the count is 3.
        assertEquals("3张", ((TextView) row.findViewById(R.id.tv_filecount)).getText().toString());
        row = listView.getAdapter().getView(1, null, listView);
        assertEquals("现场", ((TextView) row.findViewById(R.id.tv_filename)).getText().toString());

        // Tapping the first folder starts ImgsActivity for a result; that intent is fed straight
        // into a new ImgsActivity below.
        listView.performItemClick(null, 0, 0);
        Intent next = shadowOf(folders).getNextStartedActivityForResult().intent;
        assertEquals(ImgsActivity.class.getName(), next.getComponent().getClassName());

        ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, next).setup().get();
        GridView grid = imgs.findViewById(R.id.gridView1);
        TextView tvCount = imgs.findViewById(R.id.tv_count);
        // The limit of 2 comes from the folder screen's "count" extra, carried over in the intent
        // it started.
        assertEquals("已选 0/2 张", tvCount.getText().toString());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        assertEquals("已选 2/2 张", tvCount.getText().toString());
        grid.performItemClick(null, 1, 1);          // over the limit of 2: undone
        assertEquals("图片超过限额", ShadowToast.getTextOfLatestToast());
        assertFalse(grid.isItemChecked(1));
        grid.performItemClick(null, 0, 0);          // untick the first
        // With position 0 unticked, position 1 now fits within the limit.
        grid.performItemClick(null, 1, 1);
        assertEquals("已选 2/2 张", tvCount.getText().toString());
        imgs.findViewById(R.id.btn_send).performClick();
        assertTrue(imgs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(imgs).getResultCode());
        Intent picked = shadowOf(imgs).getResultIntent();
        // The expected list follows tick order, position 2 then position 1, which are a3 and a2 in
        // the provider's Camera order.
        assertEquals(Arrays.asList(a3.getAbsolutePath(), a2.getAbsolutePath()), picked.getStringArrayListExtra("files"));

        // Hands ImgsActivity's result back to the folder screen, which must finish with the same
        // files list as its own result.
        shadowOf(folders).receiveResult(next, Activity.RESULT_OK, picked);
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        assertEquals(picked.getStringArrayListExtra("files"), shadowOf(folders).getResultIntent().getStringArrayListExtra("files"));
    }

    @Test
    public void sendingWithNothingPickedKeepsTheGridOpen() {
        // Opens the second folder, 现场, with a limit of 3.
        ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class, new Intent().putExtra("count", 3)).setup().get();
        ((ListView) folders.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
        Intent next = shadowOf(folders).getNextStartedActivityForResult().intent;
        ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, next).setup().get();
        // Sending with nothing ticked shows a toast and keeps the grid screen open.
        imgs.findViewById(R.id.btn_send).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(imgs.isFinishing());
    }

    /**
     * Creates the parent dirs and overwrites f with a fixed small PNG so image decoding has real
     * data. ImageBrowserUriActivityTest also uses it.
     */
    static File image(File f) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // a 1x1 PNG
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1,
                8, 2, 0, 0, 0, (byte) 0x90, 0x77, 0x53, (byte) 0xDE, 0, 0, 0, 12, 'I', 'D', 'A', 'T', 8, (byte) 0xD7, 99, (byte) 0xF8,
                (byte) 0xCF, (byte) 0xC0, 0, 0, 3, 1, 1, 0, 0x18, (byte) 0xDD, (byte) 0x8D, (byte) 0xB0, 0, 0, 0, 0, 'I', 'E', 'N', 'D',
                (byte) 0xAE, 0x42, 0x60, (byte) 0x82});
        out.close();
        return f;
    }
}
