package com.telriza.yjzs.modules.clfk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.core.geometry.Point;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.mapbuild.view.MapBuild;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.activity.Camera2Activity;
import com.telriza.yjzs.activity.TestLogin;
import com.telriza.yjzs.modules.PaperScreens;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the clfk and yjbj tests: logs in on the stub server, lays out list rows. */
public class Session {

    /** Logs the seeded account in by phone (the server's phone-login key) and keeps the user. */
    public static UserEntity login(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        EventBus.getDefault().removeAllStickyEvents();
        return TestLogin.login(phone);
    }

    /** Row view i of a RecyclerView after a layout pass. */
    public static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A GPS fix (WGS-84) handed to the LocationManager, as the device would. */
    public static void fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
    }

    /** Waits until the GPS address chain has filled the town and resolved its codes: title hint cleared, no call running, for a few polls. */
    public static void located(Activity a, TextView town) throws Exception {
        TextView hint = a.findViewById(R.id.titlebar_tv_left);
        int[] quiet = {0};
        TestUtil.waitUntil("district codes", () -> town.getText().length() > 0 && hint.getText().length() == 0
                && RetrofitUtil.getHttpClient().dispatcher().runningCallsCount() == 0 ? ++quiet[0] >= 3 : (quiet[0] = 0) > 0);
    }

    /** Taps the photo grid's add cell, picks 照相 and returns a 1x1 PNG as the camera screen does. */
    public static void photo(Activity a, RecyclerView grid) throws Exception {
        row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.iv_image).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView items = pick.findViewById(R.id.lv_districts);
        items.performItemClick(items, 1, 1);
        Intent camera = shadowOf(a).getNextStartedActivity();
        Camera2Activity.imageUriFromCamera = png();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("photo", new PhotoEntitySimple()));
    }

    /** A 1x1 PNG file in the app's cache, as a picture Uri. */
    public static Uri png() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1,
                8, 2, 0, 0, 0, (byte) 0x90, 0x77, 0x53, (byte) 0xDE, 0, 0, 0, 12, 'I', 'D', 'A', 'T', 8, (byte) 0xD7, 99, (byte) 0xF8,
                (byte) 0xCF, (byte) 0xC0, 0, 0, 3, 1, 1, 0, 0x18, (byte) 0xDD, (byte) 0x8D, (byte) 0xB0, 0, 0, 0, 0, 'I', 'E', 'N', 'D',
                (byte) 0xAE, 0x42, 0x60, (byte) 0x82});
        out.close();
        return Uri.fromFile(f);
    }

    /** Taps a form's point row, pins (lon, lat) on the map it opens, taps 完成 and hands the map's result back to the form. */
    public static void mapPick(Activity form, View pointRow, double lon, double lat) throws Exception {
        pointRow.performClick();
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity map = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        MapBuild mb = map.findViewById(R.id.mb_map);
        TestUtil.waitUntil("map", () -> mb.mapView.getSpatialReference() != null);
        mb.moveTo(new Point(lon, lat));
        map.findViewById(R.id.iv_thumbtack).performClick();
        map.findViewById(R.id.titlebar_tv_right).performClick();
        TestUtil.waitUntil("picked", map::isFinishing);
        shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(map).getResultIntent());
    }

    /** Pulls a list up from its end and lets go, asking for the next page; waits until that page is answered. */
    public static void pullUp(View list) throws Exception {
        PaperScreens.pullUp(list);
        TestUtil.waitUntil("next page", () -> ShadowToast.showedToast("没有数据了"));
    }

    /** Taps a form's select row (SINGLE/MULTIPLE), ticks the given options and confirms. */
    public static void choose(View selectRow, int... options) {
        selectRow.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        for (int o : options) {
            row((RecyclerView) d.findViewById(R.id.recyclerView), o).performClick();
        }
        d.findViewById(R.id.btn_confirm).performClick();
    }

    /** Stores a record on the server with one photo, as the forms' submit does; returns the answer's result (ID, LAYER_FILES_ID). */
    public static String submit(String resourceId, String... keyValues) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put("token", UserInfoKeeper.getCurrentUser().getToken());
        p.put("resourceid", resourceId);
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        final String[] out = new String[1];
        HttpRequest.submitData(RuntimeEnvironment.getApplication(), p, Collections.singletonList(png()), 0,
                new HttpCallback<Object>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(BaseResponse response, Object data) {
                        out[0] = String.valueOf(response.getResult());
                    }

                    @Override
                    public void onFinish() {
                    }
                });
        TestUtil.waitUntil("record stored", () -> out[0] != null);
        return out[0];
    }

    /** The server's records of a resource whose NAME holds key, as the list call returns them (JSON). */
    public static String records(String resourceId, String key) throws Exception {
        final String[] out = new String[1];
        HttpRequest.getNormalList(UserInfoKeeper.getCurrentUser().getToken(), resourceId, "", "330000", "OPERATION_DATE", "DESC", "NAME", key, 1, 20, "0",
                new HttpSubscriber<BaseResponse>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        out[0] = response.getCount() + " " + response.getResult();
                    }

                    @Override
                    public void onFinish() {
                        out[0] = "failed";
                    }
                });
        TestUtil.waitUntil("records", () -> out[0] != null);
        return out[0];
    }
}
