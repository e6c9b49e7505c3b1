/*
 * Exercises the patrol main screen against the stub server for the patroller logged in by the base
 * class. The first test loads the two risk points and checks their colours. It then drives the
 * position service with a simulated fix, restarts tracking, searches by name and pulls up for a
 * next page that turns out empty. The second test shows that a refused token leaves the list
 * without an adapter. Every check on asynchronous work polls through waitUntil rather than
 * assuming one looper pass is enough.
 */
package com.telriza.yjzs.modules.dzxc;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.service.MPositionService;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DZXCMainActivityTest extends DZXCTestBase {

    @Test
    public void listsMyPointsGreysTodaysSearchesAndShowsDistance() throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The key is the point's ID and the value is a last-submit time in milliseconds, the same
        // entry a successful submit writes. Storing "now" under point 1 marks it as patrolled
        // today, which is why row 0 is expected to turn grey while row 1 stays black.
        app.getSharedPreferences("sp_config", 0).edit().putString("1", "" + System.currentTimeMillis()).commit();
        DZXCMainActivity activity = Robolectric.buildActivity(DZXCMainActivity.class).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.rv_data);
        // Rows arrive from an asynchronous request, so the test waits until the adapter exists and
        // holds exactly the two points assigned to this patroller.
        waitUntil("points", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        TextView name0 = row(rv, 0).findViewById(R.id.tv_list_name);
        TextView name1 = row(rv, 1).findViewById(R.id.tv_list_name);
        assertEquals("高家镇后坞村滑坡风险防范区", name0.getText().toString());
        assertEquals(Color.parseColor("#888888"), name0.getCurrentTextColor());
        assertEquals("樟潭街道塘坞崩塌风险防范区(市库)", name1.getText().toString());
        assertEquals(Color.BLACK, name1.getCurrentTextColor());

        // the list starts tracking; a fix gives each row its distance
        Intent service = shadowApp.getNextStartedService();
        // Robolectric only records startService calls, so the test checks the recorded intent and
        // then creates and starts the service itself with that intent.
        assertEquals(MPositionService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MPositionService.class, service).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.871);
        fix.setLongitude(119.041);
        fix.setTime(System.currentTimeMillis());
        fix.setAccuracy(10);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The GPS provider is switched on before the fix is simulated so the service's GPS
        // listener can receive it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        // Waiting for the 米 suffix means a real distance has been written into the row, not the
        // text the row shows before any fix.
        waitUntil("distance", () -> ((TextView) row(rv, 0).findViewById(R.id.tv_list_distance)).getText().toString().endsWith("米"));
        // The figure is printed with two decimals and computed from the simulated fix to point 1's
        // stored position.
        assertEquals("距离该风险点：976.00米", ((TextView) row(rv, 0).findViewById(R.id.tv_list_distance)).getText().toString());

        // 定位 restarts tracking
        shadowApp.clearStartedServices();
        activity.findViewById(R.id.titlebar_tv_right).performClick();
        assertEquals(MPositionService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // search by name
        activity.findViewById(R.id.tv_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_key)).setText("樟潭");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The query narrows the list to the one point whose name contains the search key.
        waitUntil("search", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("樟潭街道塘坞崩塌风险防范区(市库)", ((TextView) row(rv, 0).findViewById(R.id.tv_list_name)).getText().toString());

        // pulled up at the end: the next page of the search is empty
        View list = activity.findViewById(R.id.pullToRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // A downward press, two moves up and a release, all within 100 ms, drag the list 800 px
        // upward; the refresh layout treats this as a pull-up that loads the next page of the
        // current search.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 500, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 200, 0));
        waitUntil("no more", () -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        // The empty page adds nothing, so the filtered single row remains.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void expiredLoginShowsTheServersMessageAndNoRows() throws Exception {
        // The token is replaced before the activity is built, so the very first list request is
        // answered with the server's login-expired message.
        UserInfoKeeper.getCurrentUser().setToken("expired");
        DZXCMainActivity activity = Robolectric.buildActivity(DZXCMainActivity.class).setup().get();
        waitUntil("refused", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused load never installs an adapter, so no rows are shown.
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_data)).getAdapter());
    }
}
