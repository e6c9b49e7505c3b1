/*
 * Covers the evacuation feedback form for one seeded risk area. open starts it with the list
 * screen's extras, and field waits for a tagged input because the form builds its rows after
 * start-up. One test submits new feedback, then reopens the area to edit the newest stored record.
 * The other walks the submit checks in order: photo, then required count, then district code. It
 * ends by saving a local draft.
 */
package com.telriza.yjzs.modules.clfk;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Evacuation feedback for one risk area, submitted new then as an update, and kept as a draft. */
@RunWith(RobolectricTestRunner.class)
public class NewDetailActivityTest {

    /** The extras CLFKMainActivity.gotoDetail passes for the seeded risk area 3. */
    static NewDetailActivity open() {
        // affected_people 25 is what the form shows in its affected_people row; fxqid and yhdId 3
        // match the fid of 3 the stored record carries.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
                .putExtra("resId", "355").putExtra("resourceId", "CH0000355").putExtra("yhdId", "3")
                .putExtra("NAME", "石梁镇静岩村泥石流风险防范区").putExtra("fxqName", "石梁镇静岩村泥石流风险防范区")
                .putExtra("fxqNum", "330802101001").putExtra("fxqid", "3").putExtra("affected_family", "8")
                .putExtra("affected_people", "25").putExtra("tag", "0");
        return Robolectric.buildActivity(NewDetailActivity.class, i).setup().get();
    }

    static EditText field(NewDetailActivity a, String id) throws Exception {
        LinearLayout form = a.findViewById(R.id.lay_container);
        // Rows are added after the activity is set up, so each lookup waits for its tag before
        // returning the view.
        TestUtil.waitUntil("form", () -> form.findViewWithTag(id) != null);
        return form.findViewWithTag(id);
    }

    /**
     * Submit first opens a confirmation dialog; only its OK sends the record, and the activity
     * finishing marks the server's answer.
     */
    static void submit(NewDetailActivity a) throws Exception {
        a.findViewById(R.id.btn_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("submitted", a::isFinishing);
    }

    @Test
    public void submitsNewFeedbackThenUpdatesIt() throws Exception {
        Session.login("13800000003");
        NewDetailActivity a = open();
        assertEquals("25", field(a, "affected_people").getText().toString());
        assertEquals("0", field(a, "clrs").getText().toString());
        // The GPS fix at 29.031, 118.823 drives the address lookup that fills the town, 石梁镇, and
        // its code.
        Session.fix(29.031, 118.823);
        Session.located(a, a.findViewById(R.id.tv_szz));
        assertEquals("石梁镇", ((TextView) a.findViewById(R.id.tv_szz)).getText().toString());
        field(a, "xzrs").setText("25");
        field(a, "clrs").setText("20");
        // Submit refuses to go ahead without a photo, so one is attached here.
        Session.photo(a, a.findViewById(R.id.rv_images));
        submit(a);
        String stored = Session.records("CH0000355", "静岩村");
        // records puts the count before the list, so the prefix "1 " means exactly one feedback
        // for this area exists. 组织撤离 is the method the form keeps when none is chosen.
        assertTrue(stored, stored.startsWith("1 ") && stored.contains("\"clrs\":\"20\"") && stored.contains("\"AREACODE\":\"330802101\"")
                && stored.contains("\"fid\":\"3\"") && stored.contains("\"clfs\":\"组织撤离\""));

        // a later feedback for the area (撤离方式 自行撤离, 撤离日期 5月2日) is stored beside it
        String id = JSON.parseObject(Session.submit("CH0000355", "NAME", "石梁镇静岩村泥石流风险防范区", "clrs", "22", "clfs", "自行撤离",
                "clrq", "2024-05-02", "SZZ", "石梁镇", "AREACODE", "330802101", "fid", "3", "status", "2")).getString("ID");

        // the same risk area again: the newest stored feedback is loaded and sent back as an edit of that record
        NewDetailActivity b = open();
        // clrs 22 comes from the second, newer record, not from the 20 submitted through the form.
        assertEquals("22", field(b, "clrs").getText().toString());
        assertFalse(field(b, "fxqName").isFocusable());
        LinearLayout form = b.findViewById(R.id.lay_container);
        // The rows at positions 14 and 15 display the loaded clfs and clrq values.
        assertEquals("自行撤离", ((TextView) form.getChildAt(14).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2024-05-02", ((TextView) form.getChildAt(15).findViewById(R.id.tv_content)).getText().toString());
        // a point picked on the map (no GPS fix) brings its own town and code
        Session.mapPick(b, b.findViewById(R.id.tv_point), 118.87, 28.94);
        // The map's town replaces the located one, and with it AREACODE becomes 330802001.
        assertEquals("府山街道", ((TextView) b.findViewById(R.id.tv_szz)).getText().toString());
        field(b, "clrs").setText("25");
        Session.photo(b, b.findViewById(R.id.rv_images));
        submit(b);
        stored = Session.records("CH0000355", "静岩村");
        // substring(2) strips the "2 " count prefix, which works only while the count has one
        // digit. With OPERATION_DATE descending, element 0 is the record just edited.
        JSONObject updated = JSON.parseArray(stored.substring(2)).getJSONObject(0);
        // The edit keeps the earlier record's ID, clfs and clrq while taking the new clrs and the
        // map's area code.
        assertTrue(stored, stored.startsWith("2 ") && id.equals(updated.getString("ID")) && "25".equals(updated.get("clrs"))
                && "自行撤离".equals(updated.get("clfs")) && "2024-05-02".equals(updated.get("clrq")) && "330802001".equals(updated.get("AREACODE")));
    }

    @Test
    public void requiredCountAndPhotoBlockSubmitAndDraftIsSaved() throws Exception {
        Session.login("13800000003");
        NewDetailActivity a = open();
        // Clearing the required xzrs count lets a later submit reach the required-field check.
        field(a, "xzrs").setText("");
        // picked by hand, the counties are those of the user's city
        a.findViewById(R.id.tv_szqx).performClick();
        TestUtil.waitUntil("counties", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts) != null);
        ListView counties = ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts);
        assertEquals("衢江区", counties.getAdapter().getItem(1));
        ShadowDialog.getLatestDialog().dismiss();
        Session.fix(29.031, 118.823);
        Session.located(a, a.findViewById(R.id.tv_szz));
        a.findViewById(R.id.btn_submit).performClick();
        // The photo check comes first: with no photo, submit stops before looking at the count.
        assertEquals("请输入图片", ShadowToast.getTextOfLatestToast());
        Session.photo(a, a.findViewById(R.id.rv_images));
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.showedToast("请输入需转移人数"));
        // The field's own toast is shown first, and the general 带*的必须填写 follows it as the latest.
        assertEquals("带*的必须填写", ShadowToast.getTextOfLatestToast());
        // another county drops the located town's code, so submit asks for the area instead of sending it
        field(a, "xzrs").setText("25");
        a.findViewById(R.id.tv_szqx).performClick();
        ListView other = ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts);
        // Position 1 selects 衢江区, as the first county dialog showed.
        other.performItemClick(other, 1, 1);
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.showedToast("行政区划编码获取失败,请手动选择行政区划"));

        // Saving a draft closes the form at once. The draft is kept locally under the current user
        // and CH0000355, titled with the area name.
        a.findViewById(R.id.btn_save).performClick();
        assertTrue(a.isFinishing());
        List<GatherHisEntity> drafts = GatherHisDao.getInstance(a).getList(UserInfoKeeper.getCurrentUser().getUserid(), "CH0000355");
        // Exactly one draft is expected, so the user must hold no earlier draft for this resource.
        assertEquals(1, drafts.size());
        assertEquals("石梁镇静岩村泥石流风险防范区", drafts.get(0).getTitle());
        assertTrue(drafts.get(0).getDataJson().contains("\"fid\":\"3\""));
    }
}
