/*
 * Robolectric tests of FXQNewDetailActivity, the screen that makes a temporary risk area from the
 * user's first listed risk area. open() starts it as YJBJMainActivity's 新增 button does, waits for
 * the form and gives the screen a location. Each test then fills in the form, adds a photo through
 * Session and either submits the area or saves it as a draft. A submission is checked through the
 * record stored under form code CH0000351, and the first test also checks that the risk-point list
 * opens the area's map. A draft is checked through GatherHisDao.
 */
package com.telriza.yjzs.modules.yjbj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.esri.core.geometry.Point;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.mapbuild.view.MapBuild;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.clfk.MapActivity;
import com.telriza.yjzs.modules.clfk.Session;
import com.telriza.yjzs.modules.ffq.FFQListActivity;
import com.telriza.yjzs.modules.qxfxyb.FxqDetailActivity;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A temporary risk area made from the first listed one, submitted (then listed among the risk points) and kept as a draft. */
@RunWith(RobolectricTestRunner.class)
public class FXQNewDetailActivityTest {

    /** Opens the new-area screen the way YJBJMainActivity's 新增 button does, from the user's first risk area. */
    static FXQNewDetailActivity open() throws Exception {
        // The main list has to finish loading before 新增 is clicked, because the new screen is
        // built from its first risk area.
        YJBJMainActivity main = Robolectric.buildActivity(YJBJMainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rv_data);
        TestUtil.waitUntil("risk areas", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        main.findViewById(R.id.btn_new).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        FXQNewDetailActivity a = Robolectric.buildActivity(FXQNewDetailActivity.class, next).setup().get();
        LinearLayout form = a.findViewById(R.id.lay_container);
        // The form fields are built asynchronously and are found by tag, so the wait ends once the
        // NAME field exists.
        TestUtil.waitUntil("form", () -> form.findViewWithTag("NAME") != null);
        // Sets a GPS fix at latitude 29.031, longitude 118.823 and applies it to the location view
        // tv_szz.
        Session.fix(29.031, 118.823);
        Session.located(a, a.findViewById(R.id.tv_szz));
        return a;
    }

    @Test
    public void submitsTemporaryRiskArea() throws Exception {
        Session.login("13800000003");
        FXQNewDetailActivity a = open();
        LinearLayout form = a.findViewById(R.id.lay_container);
        String name = ((EditText) form.findViewWithTag("NAME")).getText().toString();
        // The default name is the formatted current date followed by 临时风险区.
        assertEquals(HYDateUtils.getLongToDate3(System.currentTimeMillis()) + "临时风险区", name);
        ((EditText) form.findViewWithTag("affected_people")).setText("6");
        a.findViewById(R.id.btn_submit).performClick();
        // Submitting without an image is refused with a toast and leaves the screen open.
        assertEquals("至少需要上传一张图片", ShadowToast.getTextOfLatestToast());
        Session.photo(a, a.findViewById(R.id.rv_images));
        a.findViewById(R.id.btn_submit).performClick();
        // Submitting asks for confirmation first; the dialog's btn_ok sends the record.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("submitted", a::isFinishing);
        // Returns the stored record of form CH0000351 that has this name, as text that the checks
        // below search for JSON fields.
        String stored = Session.records("CH0000351", name);
        assertTrue(stored, stored.contains("\"affected_people\":\"6\"") && stored.contains("\"STATUS\":\"0\"")
                && stored.contains("\"grass_roots_tel\":\"13800000003\"") && stored.contains("\"place_leader\":\"褚村长\"")
                && stored.contains("\"AREACODE\":\"330802101\"") && stored.contains("\"RainId\":"));

        // 实时预警 → 风险点 lists it; its row opens the area's map at the position sent, which the server keeps as its GEO
        FFQListActivity list = Robolectric.buildActivity(FFQListActivity.class, new Intent()).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_data);
        TestUtil.waitUntil("risk points", () -> rv.getAdapter() != null);
        int row = 0;
        while (!name.equals(FFQListActivity.YhdList.get(row).getNAME())) row++;
        Session.row(rv, row).performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(FxqDetailActivity.class.getName(), map.getComponent().getClassName());
        String geo = map.getStringExtra("geo");
        // The fix's longitude 118.823 comes first in the WKT point, so the geo starts with
        // POINT(118.82, and the same text is stored as both GEO and lsfxdw.
        assertTrue(geo, geo.startsWith("POINT(118.82") && stored.contains("\"GEO\":\"" + geo + "\"") && stored.contains("\"lsfxdw\":\"" + geo + "\""));
    }

    @Test
    public void mapPointSendsItsOwnRainStation() throws Exception {
        Session.login("13800000003");
        FXQNewDetailActivity a = open();
        LinearLayout form = a.findViewById(R.id.lay_container);
        ((EditText) form.findViewWithTag("NAME")).setText("高家临时风险区");
        // the GPS fix lies by station 衢州 (58633); the point picked on the map, outside the user's county, by 高家 (K8101)
        a.findViewById(R.id.tv_point).performClick();
        // tv_point opens MapActivity for a result; the request intent is kept so the result can be
        // delivered back to it below.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().get();
        MapBuild mb = map.findViewById(R.id.mb_map);
        TestUtil.waitUntil("map", () -> mb.mapView.getSpatialReference() != null);
        // Moving the map and tapping the thumbtack picks the map's position; the title bar's right
        // button confirms it.
        mb.moveTo(new Point(119.03, 28.87));
        map.findViewById(R.id.iv_thumbtack).performClick();
        map.findViewById(R.id.titlebar_tv_right).performClick();
        // The picked point lies outside the user's county, so a notice appears, and its OK must be
        // clicked before the map closes.
        TestUtil.waitUntil("outside notice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(map.isFinishing());
        // Hands the map's result back to the form as if the map screen had returned.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        Session.located(a, a.findViewById(R.id.tv_szz));
        Session.photo(a, a.findViewById(R.id.rv_images));
        a.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("submitted", a::isFinishing);
        String stored = Session.records("CH0000351", "高家临时风险区");
        // The stored RainId is the map point's station K8101, not the GPS fix's 58633.
        assertTrue(stored, stored.contains("\"RainId\":\"K8101\""));
    }

    @Test
    public void savesTemporaryRiskAreaDraft() throws Exception {
        Session.login("13800000003");
        FXQNewDetailActivity a = open();
        // Saving keeps the form locally and closes the screen at once, with no confirmation and no
        // wait.
        a.findViewById(R.id.btn_save).performClick();
        assertTrue(a.isFinishing());
        List<GatherHisEntity> drafts = GatherHisDao.getInstance(a).getList(UserInfoKeeper.getCurrentUser().getUserid(), "CH0000351");
        assertEquals(1, drafts.size());
        // The draft stores the GPS-fixed point as lsfxdw, so its JSON contains POINT(118.82.
        assertTrue(drafts.get(0).getDataJson(), drafts.get(0).getDataJson().contains("\"lsfxdw\":\"POINT(118.82"));
    }
}
