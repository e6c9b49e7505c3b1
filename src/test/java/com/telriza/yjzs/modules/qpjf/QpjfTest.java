/*
 * Tests the 切坡建房 records. QPJFMapActivity draws stored records and routes a tap to a read-only or
 * editable screen. NewDetailActivity fills the district from a simulated position and submits with
 * a photo, NetDetailActivity edits a draft, DetailActivity shows a record read-only, and
 * MapActivity picks a point for the form. Records are written and read through RetrofitUtil's API
 * service with the logged-in token, and map coordinates are turned into screen touches. Each test
 * first logs in, sets qpjf_role to 0 and enables the network location provider; sticky events are
 * cleared afterwards.
 */
package com.telriza.yjzs.modules.qpjf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.telriza.kit.entity.FileEntity;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.mapbuild.view.MapBuild;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.Camera2Activity;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.telriza.yjzs.activity.TestLogin.login;
import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 切坡建房: the records map, a new record with photos, viewing a record, the drawing map. */
@RunWith(RobolectricTestRunner.class)
public class QpjfTest {

    /**
     * Shadow of the application's LocationManager, set in start() and used to feed simulated
     * positions to the screens under test.
     */
    private ShadowLocationManager locations;

    @Before
    public void start() throws Exception {
        login("13800000001");
        // Role 0 is the role for which the map offers 新增 and opens status-0 records for editing,
        // as mapShowsRecordsLocatesAndOpensThem checks.
        UserRole.qpjf_role = 0;
        Application app = RuntimeEnvironment.getApplication();
        // Without these grants the screens could not request location updates, and the simulated
        // positions would reach nothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Positions are simulated on NETWORK_PROVIDER, so that provider must be enabled for its
        // listeners to receive them.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void noSticky() {
        // Submits post sticky EventMessages, and tests read getStickyEvent. Clearing them keeps
        // one test's event from satisfying another test's check.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Lets time pass on the main looper (the map screens load 500 ms after the map is ready). */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each poll first advances the main looper by 100 ms and then checks the condition. This
        // lets delayed work, such as the map load 500 ms after the map is ready, run while
        // waiting.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    void fix(double lat, double lon) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The location gets the current time so that it counts as a fresh reading.
        l.setTime(System.currentTimeMillis());
        locations.simulateLocation(l);
    }

    static void tap(MapView map, double x, double y) {
        Point c = map.getCenter();
        // Converts map units to screen pixels around the view centre: screen x = (x − centreX) /
        // resolution + width / 2. Y is negated because screen y grows downward; the map centre
        // itself lands at (width/2, height/2).
        float sx = (float) ((x - c.getX()) / map.getResolution() + map.getWidth() / 2.0);
        float sy = (float) ((c.getY() - y) / map.getResolution() + map.getHeight() / 2.0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same pixel, 50 ms apart, form a tap rather than a drag or long
        // press.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sx, sy, 0));
        // Idling the main looper runs the tap handler before the caller checks for a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() throws Exception {
        // getLatestDialog can still return an earlier dismissed dialog, so this waits for one that
        // is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static View row(LinearLayout form, String title) {
        for (int i = 0; i < form.getChildCount(); i++) {
            // A form row carries its label in either tv_title or tv_name. The first row whose
            // label matches exactly is returned; a title with no match throws an AssertionError
            // naming it.
            TextView t = form.getChildAt(i).findViewById(R.id.tv_title);
            if (t == null) t = form.getChildAt(i).findViewById(R.id.tv_name);
            if (t != null && title.equals(t.getText().toString())) return form.getChildAt(i);
        }
        throw new AssertionError(title);
    }

    /** Chooses an option in the SelectItemDialog opened by the form row. */
    static void choose(LinearLayout form, String title, int index) throws Exception {
        row(form, title).performClick();
        Dialog d = latestDialog();
        RecyclerView rv = d.findViewById(R.id.recyclerView);
        // The option list fills asynchronously, so this waits until the chosen position has a view
        // holder.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(index) != null);
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        // The selection applies only when confirmed; closing the dialog another way would leave
        // the row unchanged.
        d.findViewById(R.id.btn_confirm).performClick();
    }

    /** Stores a record as another device would; returns its ID. */
    static int record(String status, String area, String geo, List<MultipartBody.Part> photos, String... fields) {
        HashMap<String, String> r = new HashMap<>();
        r.put("token", UserInfoKeeper.getCurrentUser().getToken());
        r.put("resourceid", "CH0000369");
        r.put("AREACODE", area);
        r.put("STATUS", status);
        r.put("fwGEO", geo);
        // Extra fields are alternating key and value pairs: "FWJG", "框架" sets FWJG. An odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) r.put(fields[i], fields[i + 1]);
        String res = RetrofitUtil.getApiService().sumbitGather(r, photos).toBlocking().first();
        // The greedy leading (?s).* makes the regex take the last "ID": number in the reply, so
        // {"ID":45} gives 45. A reply without one is left unchanged, and parseInt throws
        // NumberFormatException.
        return Integer.parseInt(res.replaceFirst("(?s).*\"ID\":(\\d+).*", "$1"));
    }

    static String stored(int id) {
        return RetrofitUtil.getApiService().getQPJFList(UserInfoKeeper.getCurrentUser().getToken(), "" + id).toBlocking().first();
    }

    /** Adds a photo through the form's grid and the camera screen. */
    static void takePhoto(Activity a, LinearLayout form) throws Exception {
        RecyclerView grid = form.findViewById(R.id.rv_images);
        // Before a photo is added, the grid holds a single cell, the one that opens the photo
        // choices.
        waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        ListView ways = latestDialog().findViewById(R.id.lv_districts);
        // Item 1 of the choice list starts the camera screen for a result, as the next assertion
        // checks.
        ways.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Camera2Activity.class.getName(), camera.intent.getComponent().getClassName());
        File jpg = new File(a.getCacheDir(), "house.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // A real 40 by 30 JPEG is written, so whatever reads the file gets decodable image
            // data.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The static Camera2Activity.imageUriFromCamera is pointed at the written file before the
        // result is delivered.
        Camera2Activity.imageUriFromCamera = Uri.fromFile(jpg);
        PhotoEntitySimple photo = new PhotoEntitySimple();
        photo.setName(jpg.getName());
        // Delivers RESULT_OK with the photo entity named after the file, as a finished camera
        // screen would.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("photo", photo));
    }

    @Test
    public void mapShowsRecordsLocatesAndOpensThem() throws Exception {
        QPJFMapActivity a = Robolectric.buildActivity(QPJFMapActivity.class).setup().get();
        MapView map = ((MapBuild) a.findViewById(R.id.mb_map)).mapView;
        // centred on the first polygon (record 32) once the records are drawn
        waitFor(() -> Math.abs(map.getCenter().getX() - 119.030) < 1e-9);
        assertEquals(28.870, map.getCenter().getY(), 1e-9);
        ShadowActivity sa = shadowOf(a);

        // record 31 (a point, status 1) opens read-only
        tap(map, 118.935, 28.962);
        Intent detail = sa.getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(31, detail.getIntExtra("Id", 0));
        // record 32 (a polygon, status 0, own role 0) opens for editing with the tapped point
        tap(map, 119.030, 28.870);
        Intent edit = sa.getNextStartedActivity();
        assertEquals(NetDetailActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(32, edit.getIntExtra("Id", 0));
        // The picked point comes back from screen pixels, so two map units of resolution are
        // allowed for pixel rounding.
        assertEquals(119.030, ((Point) edit.getSerializableExtra("pt")).getX(), map.getResolution() * 2);

        // 新增 for role 0
        a.findViewById(R.id.titlebar_tv_right).performClick();
        Intent add = sa.getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), add.getComponent().getClassName());
        // resId is the numeric tail of the resourceId CH0000369.
        assertEquals("369", add.getStringExtra("resId"));
        assertEquals("CH0000369", add.getStringExtra("resourceId"));

        // locate: the map centres on the position
        a.findViewById(R.id.iv_map_mylocation).performClick();
        // The position is delivered after the locate button has started listening, and the map
        // then recentres on it.
        fix(28.95, 118.90);
        waitFor(() -> Math.abs(map.getCenter().getY() - 28.95) < 1e-3);
        assertEquals(118.90, map.getCenter().getX(), 1e-3);

        // a record added elsewhere shows after the submit event
        record("1", "330803001", "POINT(118.92 28.94)", new ArrayList<>());
        EventBus.getDefault().postSticky(new EventMessage(EventCode.SUBMIT));
        // The tap is repeated on every poll, because the records reload asynchronously after the
        // event. It succeeds once the tap opens a record with an Id above 32, the highest Id among
        // the records seen before.
        waitFor(() -> {
            tap(map, 118.92, 28.94);
            Intent next = sa.getNextStartedActivity();
            return next != null && next.getIntExtra("Id", 0) > 32;
        });
    }

    @Test
    public void newRecordWithPhotoIsSubmitted() throws Exception {
        Intent i = new Intent().putExtra("resId", "369").putExtra("resourceId", "CH0000369");
        NewDetailActivity a = Robolectric.buildActivity(NewDetailActivity.class, i).setup().get();
        LinearLayout form = a.findViewById(R.id.lay_container);
        // The new-record form is complete at 13 rows; the edit and view screens build 12.
        waitUntil(() -> form.getChildCount() == 13);
        fix(28.96, 118.93);
        TextView town = row(form, "所在乡镇").findViewById(R.id.tv_szz);
        // The town is filled from the position, and the district lookup's loading dialog must be
        // closed before the rows are used.
        waitUntil(() -> "樟潭街道".equals(town.getText().toString()) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("衢江区", ((TextView) row(form, "所在县市区").findViewById(R.id.tv_szqx)).getText().toString());

        // QPGD/ZHQK only for 是
        View height = row(form, "切坡高度");
        assertEquals(View.GONE, height.getVisibility());
        // Option 0 of 是否切坡建房 shows the height row, and option 1 hides it again.
        choose(form, "是否切坡建房", 0);
        assertEquals(View.VISIBLE, height.getVisibility());
        choose(form, "切坡高度", 1);
        choose(form, "是否切坡建房", 1);
        assertEquals(View.GONE, height.getVisibility());
        choose(form, "是否切坡建房", 0);
        // Switching to option 1 and back to option 0 keeps the height chosen earlier (option 1,
        // 3-5米).
        assertEquals("3-5米", ((TextView) height.findViewById(R.id.tv_content)).getText().toString());

        // the completion date comes from the picker, the storeys are digits only
        EditText date = form.findViewWithTag("JGRQ");
        date.performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the yyyy-MM-dd shape is checked, since the picked date depends on the day the test
        // runs.
        assertTrue(date.getText().toString(), date.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}.*"));
        EditText storeys = form.findViewWithTag("DSCS");
        assertEquals(InputType.TYPE_CLASS_NUMBER, storeys.getInputType());
        storeys.setText("2");
        // On the new form the 不动产单元号 row has no required flag; the edit screen requires it in
        // draftRecordIsEditedAndResubmitted.
        assertTrue(row(form, "不动产单元号").findViewById(R.id.tv_flag).getVisibility() != View.VISIBLE);

        // 地址 is required here although the form leaves it optional; then a photo is required
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        EditText address = a.findViewById(R.id.et_dz);
        address.setText("衢州市衢江区樟潭街道新塘村20号");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入图片", ShadowToast.getTextOfLatestToast());

        takePhoto(a, form);
        a.findViewById(R.id.btn_submit).performClick();
        // A successful submit closes the form, so isFinishing marks the end of the request.
        waitUntil(() -> a.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, EventBus.getDefault().getStickyEvent(EventMessage.class).getCode());
        String list = RetrofitUtil.getApiService().getQPJFList(UserInfoKeeper.getCurrentUser().getToken(), "").toBlocking().first();
        assertTrue(list, list.contains("\"DZ\":\"衢州市衢江区樟潭街道新塘村20号\"") && list.contains("\"AREACODE\":\"330803001\"")
                && list.contains("\"SZZ\":\"樟潭街道\"") && list.contains("\"fwGEO\":\"POINT(118.93") && list.contains("\"DCR\":\"李巡查\""));
        // Picks the ID of the record holding this address. After the digits comes a comma or a
        // closing brace, and no { may appear before DZ, so the ID and the address belong to the
        // same object.
        int id = Integer.parseInt(list.replaceFirst("(?s).*\"ID\":(\\d+)[,}][^{]*\"DZ\":\"衢州市衢江区樟潭街道新塘村20号\".*", "$1"));
        // the select and text rows reach the server
        String r = stored(id);
        // ZHQK reaches the server empty, and JGRQ is checked only for its date shape.
        assertTrue(r, r.contains("\"CZQPJF\":\"是\"") && r.contains("\"QPGD\":\"3-5米\"") && r.contains("\"DSCS\":\"2\"")
                && r.contains("\"ZHQK\":\"\"") && r.matches("(?s).*\"JGRQ\":\"\\d{4}-\\d{2}-\\d{2}.*"));
        // Photos are listed under the key LF followed by the record ID.
        String files = RetrofitUtil.getApiService().getImages(UserInfoKeeper.getCurrentUser().getToken(), "LF" + id).toBlocking().first();
        assertTrue(files, files.contains(".png"));
    }

    @Test
    public void positionOutsideTheCountyIsTakenOnConfirm() throws Exception {
        Intent i = new Intent().putExtra("resId", "369").putExtra("resourceId", "CH0000369");
        NewDetailActivity a = Robolectric.buildActivity(NewDetailActivity.class, i).setup().get();
        LinearLayout form = a.findViewById(R.id.lay_container);
        waitUntil(() -> form.getChildCount() == 13);
        // 府山街道 lies in 柯城区, outside the user's 衢江区
        fix(28.94, 118.87);
        // A position outside the user's county raises a dialog; its btn_ok accepts the position
        // anyway.
        waitUntil(() -> latestDialog().findViewById(R.id.btn_ok) != null);
        latestDialog().findViewById(R.id.btn_ok).performClick();
        TextView town = a.findViewById(R.id.tv_szz);
        waitUntil(() -> "府山街道".equals(town.getText().toString()));
        assertEquals("柯城区", ((TextView) a.findViewById(R.id.tv_szqx)).getText().toString());
    }

    @Test
    public void draftRecordIsEditedAndResubmitted() throws Exception {
        // Status 0 stores a draft, which role 0 opens for editing. The extra pairs preload 框架 as
        // the structure, three storeys and 否 for 是否切坡建房.
        int id = record("0", "330803102", "POINT(119.01 28.88)", new ArrayList<>(), "FWJG", "框架", "DSCS", "3", "CZQPJF", "否");
        ActivityController<QPJFMapActivity> m = Robolectric.buildActivity(QPJFMapActivity.class).setup();
        MapView map = ((MapBuild) m.get().findViewById(R.id.mb_map)).mapView;
        // Waiting for the first polygon to be centred ensures the records, including the new
        // draft, are drawn before the tap.
        waitFor(() -> Math.abs(map.getCenter().getX() - 119.030) < 1e-9);
        tap(map, 119.01, 28.88);
        Intent edit = shadowOf(m.get()).getNextStartedActivity();
        // The map screen is destroyed before the edit screen starts, so only one of them is alive
        // afterwards.
        m.destroy();
        assertEquals(id, edit.getIntExtra("Id", 0));
        NetDetailActivity a = Robolectric.buildActivity(NetDetailActivity.class, edit).setup().get();
        LinearLayout form = a.findViewById(R.id.lay_container);
        waitUntil(() -> form.getChildCount() == 12);
        // Fields are read only after the loading dialog has closed, since they are filled from the
        // stored record.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("高家镇", ((TextView) row(form, "所在乡镇").findViewById(R.id.tv_szz)).getText().toString());
        // With 否 stored, the height row stays hidden.
        assertEquals(View.GONE, row(form, "切坡高度").getVisibility());
        EditText storeys = form.findViewWithTag("DSCS");
        assertEquals("3", storeys.getText().toString());
        assertEquals("框架", ((TextView) row(form, "房屋结构").findViewById(R.id.tv_content)).getText().toString());

        storeys.setText("4");
        // Option 2 of 房屋结构 is 木结构, as the stored record shows below.
        choose(form, "房屋结构", 2);
        // 不动产单元号 is required here, then a new photo
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入不动产单元号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewWithTag("BDCDYH")).setText("330803102001GB00021");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入图片", ShadowToast.getTextOfLatestToast());
        takePhoto(a, form);
        a.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> a.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String r = stored(id);
        // Resubmitting a draft stores it with STATUS 1.
        assertTrue(r, r.contains("\"DSCS\":\"4\"") && r.contains("\"FWJG\":\"木结构\"") && r.contains("\"STATUS\":\"1\"")
                && r.contains("\"AREACODE\":\"330803102\"") && r.contains("\"BDCDYH\":\"330803102001GB00021\""));
    }

    @Test
    public void recordOpensReadOnlyWithPhotos() throws Exception {
        // A three-byte PNG part is enough for the record to list a photo named front.png.
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3});
        int id = record("1", "330803001", "POINT(118.80 29.10)", Collections.singletonList(MultipartBody.Part.createFormData("front.png", "front.png", png)),
                "SZZ", "樟潭街道", "DZ", "衢州市衢江区樟潭街道新塘村30号", "CZQPJF", "是", "QPGD", "3-5米", "DSCS", "2");
        Intent i = new Intent().putExtra("resId", "369").putExtra("resourceId", "CH0000369").putExtra("Id", id);
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, i).setup().get();
        LinearLayout form = a.findViewById(R.id.lay_container);
        waitUntil(() -> form.getChildCount() == 12);
        assertEquals("樟潭街道", ((TextView) a.findViewById(R.id.tv_szz)).getText().toString());
        assertEquals("衢州市衢江区樟潭街道新塘村30号", ((EditText) a.findViewById(R.id.et_dz)).getText().toString());
        EditText height = row(form, "切坡高度").findViewById(R.id.et_content);
        assertEquals("3-5米", height.getText().toString());
        // Read-only fields can neither take focus nor be clicked.
        assertTrue(!height.isFocusable() && !height.isClickable());
        assertEquals("2", ((EditText) form.findViewWithTag("DSCS")).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_save).getVisibility());

        // the grid holds the record's photo; tapping it opens the browser on it
        RecyclerView grid = form.findViewById(R.id.rv_images);
        waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent browse = shadowOf(a).getNextStartedActivity();
        // The browser receives the record's files as an ArrayList of FileEntity under imageUrls.
        assertEquals("front.png", ((ArrayList<FileEntity>) browse.getSerializableExtra("imageUrls")).get(0).getNAME());
    }

    @Test
    public void pointRowOpensDrawingMapWithRecords() throws Exception {
        Intent i = new Intent().putExtra("resId", "369").putExtra("resourceId", "CH0000369");
        NewDetailActivity form = Robolectric.buildActivity(NewDetailActivity.class, i).setup().get();
        LinearLayout rows = form.findViewById(R.id.lay_container);
        waitUntil(() -> rows.getChildCount() == 13);
        fix(28.96, 118.93);
        TextView town = rows.findViewById(R.id.tv_szz);
        waitUntil(() -> "樟潭街道".equals(town.getText().toString()) && !ShadowDialog.getLatestDialog().isShowing());
        form.findViewById(R.id.tv_point).performClick();
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), open.intent.getComponent().getClassName());
        // type 1 is the value NewDetailActivity passes when it opens MapActivity from the point
        // row.
        assertEquals(1, open.intent.getIntExtra("type", 0));

        // the map shows the records and hands back the point under its centre pin
        MapActivity map = Robolectric.buildActivity(MapActivity.class, open.intent).setup().get();
        MapView view = ((MapBuild) map.findViewById(R.id.mb_map)).mapView;
        SimpleCoodinates start = (SimpleCoodinates) open.intent.getSerializableExtra("SimpleCoodinates");
        // Waits until record graphics are drawn at record 32's point.
        waitFor(() -> records(view, 119.030, 28.870) > 0);
        // The map opens centred on the coordinates the form passed in the SimpleCoodinates extra.
        assertEquals(start.getLon(), view.getCenter().getX(), 1e-9);
        map.findViewById(R.id.iv_thumbtack).performClick();
        // The right title-bar button returns the point under the centre pin and closes the map.
        map.findViewById(R.id.titlebar_tv_right).performClick();
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        SimpleCoodinates picked = (SimpleCoodinates) result.getSerializableExtra("location");
        assertEquals(start.getLon(), picked.getLon(), 1e-6);

        // the form takes the point and works the district out for it again
        shadowOf(form).receiveResult(open.intent, Activity.RESULT_OK, result);
        waitUntil(() -> "樟潭街道".equals(town.getText().toString()) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("衢江区", ((TextView) form.findViewById(R.id.tv_szqx)).getText().toString());
    }

    /** Graphics of the records near a map point (the drawing map has no tap action on them). */
    static int records(MapView map, double x, double y) {
        Point c = map.getCenter();
        // Same map-to-screen conversion as tap(), so the hit test looks at the pixel a tap at (x,
        // y) would touch.
        float sx = (float) ((x - c.getX()) / map.getResolution() + map.getWidth() / 2.0);
        float sy = (float) ((c.getY() - y) / map.getResolution() + map.getHeight() / 2.0);
        int n = 0;
        for (com.esri.android.map.Layer l : map.getLayers()) {
            // Counts graphics within 5 pixels of that spot, summed over every graphics layer.
            if (l instanceof com.esri.android.map.GraphicsLayer) n += ((com.esri.android.map.GraphicsLayer) l).getGraphicIDs(sx, sy, 5).length;
        }
        return n;
    }
}
