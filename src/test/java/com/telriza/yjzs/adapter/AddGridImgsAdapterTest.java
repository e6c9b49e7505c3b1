/*
 * Walks a photo grid from its add cell to the camera, back into the grid, into the image browser,
 * through deletion and on to the gallery picker. The adapter is fed two lists that the test
 * changes directly and then reports with notifyDataSetChanged. One is the photo Uri list passed to
 * the constructor; the other is the static Config.angles holding each photo's angle entity. The
 * camera screen reads accelerometer and magnetic events from the shared SensorUtil instance, and
 * its result carries the PhotoEntitySimple for the saved picture. pick taps the last cell and
 * chooses a dialog item, and layout idles the main looper and lays the grid out at a fixed size so
 * cells exist as children.
 */
package com.telriza.yjzs.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cjt2325.cameralibrary.JCameraView;
import com.telriza.kit.activity.ImageBrowserUriActivity;
import com.telriza.kit.activity.ImgFileListActivity;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.tools.SensorUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.Camera2Activity;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddGridImgsAdapterTest {

    @Test
    public void photoWithAnglesFromCameraJoinsTheGridOpensAndIsDeleted() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ArrayList<Uri> photos = new ArrayList<>();
        // Config.angles is static, so it is cleared first to start the grid with no angles.
        Config.angles.clear();
        // 9 is the most photos allowed, which the gallery request at the end reflects.
        AddGridImgsAdapter adapter = new AddGridImgsAdapter(host, photos, 9);
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new GridLayoutManager(host, 4));
        grid.setAdapter(adapter);
        host.setContentView(grid);
        layout(grid);

        // "+" -> 照相 -> Camera2Activity for result 5001
        ShadowActivity.IntentForResult camera = pick(host, grid, 1);
        assertEquals(5001, camera.requestCode);
        assertEquals(Camera2Activity.class.getName(), camera.intent.getComponent().getClassName());

        ActivityController<Camera2Activity> camera2 = Robolectric.buildActivity(Camera2Activity.class, camera.intent).setup();
        Camera2Activity cam = camera2.get();
        // Events are fed straight to the shared SensorUtil, so no real sensor is needed.
        SensorUtil sensors = SensorUtil.getInstance(cam);
        // Gravity split between y and z, about 30° off flat (atan(4.9/8.5)), gives a clearly
        // nonzero pitch.
        sensors.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0f, 4.9f, 8.5f}).setTimestamp(1).build());
        sensors.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[]{10f, 20f, -40f}).setTimestamp(2).build());
        String pitchText = ((TextView) cam.findViewById(R.id.tv_fyangle)).getText().toString();
        // paused, the screen lets go of the shared sensor's listener
        camera2.pause();
        // A flat vector would change the pitch. An unchanged label afterwards shows the paused
        // screen no longer received the event.
        sensors.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0f, 0f, 9.8f}).setTimestamp(3).build());
        assertEquals(pitchText, ((TextView) cam.findViewById(R.id.tv_fyangle)).getText().toString());
        // Resuming re-registers the listener. Clicking the camera view's first child takes the
        // picture.
        camera2.resume();
        ((ViewGroup) cam.findViewById(R.id.jcameraview)).getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        PhotoEntitySimple photo = (PhotoEntitySimple) shadowOf(cam).getResultIntent().getSerializableExtra("photo");
        // The static imageUriFromCamera points at the file just written, whose name must match the
        // returned photo's.
        File file = new File(Camera2Activity.imageUriFromCamera.getPath());
        assertTrue(file.isFile() && file.getName().equals(photo.getName()));
        // The label shows the pitch to two decimals, so the saved angle equals the one displayed
        // before the pause.
        assertEquals("俯仰角：" + String.format("%.2f", photo.getPitchAngle()), pitchText);
        assertTrue(Math.abs(photo.getPitchAngle()) > 1);

        // the form puts the returned photo and its angles into the grid's lists
        photos.add(Camera2Activity.imageUriFromCamera);
        Config.angles.add(photo);
        adapter.notifyDataSetChanged();
        layout(grid);
        // One photo cell plus the add cell makes two children.
        assertEquals(2, grid.getChildCount());
        View cell = grid.getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_delete_image).getVisibility());

        cell.findViewById(R.id.iv_image).performClick();
        Intent browse = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageBrowserUriActivity.class.getName(), browse.getComponent().getClassName());
        // The browser receives the whole Uri list and the angle list, in the same order.
        assertEquals(photos, browse.getSerializableExtra("images"));
        assertEquals(photo.getName(), ((ArrayList<PhotoEntitySimple>) browse.getSerializableExtra("angles")).get(0).getName());

        cell.findViewById(R.id.iv_delete_image).performClick();
        // Deleting asks for confirmation. The positive button removes the entry from both lists,
        // leaving only the add cell.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(grid);
        assertEquals(0, photos.size());
        assertEquals(0, Config.angles.size());
        assertEquals(1, grid.getChildCount());

        // "+" -> 相册 -> kit's picker for result 5002, allowed the cells left
        ShadowActivity.IntentForResult gallery = pick(host, grid, 0);
        assertEquals(5002, gallery.requestCode);
        assertEquals(ImgFileListActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // 9 allowed minus 0 photos left gives a count of 9.
        assertEquals(9, gallery.intent.getIntExtra("count", 0));
    }

    private static ShadowActivity.IntentForResult pick(BaseActivity host, RecyclerView grid, int which) {
        // The last child is always the add cell.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_image).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = chooser.findViewById(R.id.lv_districts);
        // position and id are both which. The chooser must close after an item is picked.
        items.performItemClick(null, which, which);
        assertTrue(!chooser.isShowing());
        // Popping the started-for-result entry exposes its request code as well as the Intent.
        return shadowOf(host).getNextStartedActivityForResult();
    }

    private static void layout(RecyclerView grid) {
        // Pending main-looper work, such as adapter updates, runs before measuring, so the
        // children reflect the current lists.
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }
}
