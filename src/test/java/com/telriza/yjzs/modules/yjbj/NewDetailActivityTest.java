/*
 * Robolectric tests drive the alarm form in NewDetailActivity from start to finish. open() starts
 * the activity with the extras a risk-area row passes. form() then blocks until the form, which is
 * built after setup returns, has its eleven rows, so callers need open() before form(). The first
 * test files an alarm, checks the record the server stored, and checks that the still-open
 * risk-area list marks the area alarmed. The second shows that a missing reason, and then a
 * missing photo, each stop submission with a toast, and that saving keeps a local draft instead.
 */
package com.telriza.yjzs.modules.yjbj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.clfk.Session;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An alarm for a risk area, submitted and kept as a draft. */
@RunWith(RobolectricTestRunner.class)
public class NewDetailActivityTest {

    /** The extras YJBJMainActivity.gotoNew passes for the seeded risk area 2 (orange warning). */
    static NewDetailActivity open() {
        // Every extra is a String, including the ids and the level. YJBJMainActivityTest checks
        // the same yhdId, level and resourceId keys on the intent that the main list really
        // starts.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
                .putExtra("resId", "357").putExtra("resourceId", "CH0000357").putExtra("yhdId", "2")
                .putExtra("NAME", "樟潭街道塘坞崩塌风险防范区").putExtra("level", "2").putExtra("tag", "1");
        // setup() takes the activity through create, start and resume before returning, but the
        // form rows may still be missing at that point.
        return Robolectric.buildActivity(NewDetailActivity.class, i).setup().get();
    }

    /** The form row at index i once the form is built (rows follow form 357: NAME, qdr, LXDH, bjyy, xqlx, SZS, ...). */
    static LinearLayout form(NewDetailActivity a) throws Exception {
        LinearLayout form = a.findViewById(R.id.lay_container);
        // Polling for exactly 11 rows keeps the later getChildAt(3) and getChildAt(4) lookups from
        // hitting a half-built container. A form with any other row count makes every caller wait
        // here without passing.
        TestUtil.waitUntil("form", () -> form.getChildCount() == 11);
        return form;
    }

    /**
     * Before the form is opened, the main list is already loaded and left open, so it is alive to
     * reload when the alarm goes through.
     */
    @Test
    public void filesAnAlarm() throws Exception {
        // The logged-in phone number reappears as the form's LXDH value, and the stored record's
        // qdr must be this user's name.
        Session.login("13800000001");
        YJBJMainActivity main = Robolectric.buildActivity(YJBJMainActivity.class).setup().get();
        RecyclerView areas = main.findViewById(R.id.rv_data);
        TestUtil.waitUntil("risk areas", () -> areas.getAdapter() != null && areas.getAdapter().getItemCount() == 2);
        NewDetailActivity a = open();
        // open() leaves the greeting notice as the latest AlertDialog, so it is read before any
        // other dialog replaces it.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("李巡查你好！"));
        LinearLayout form = form(a);
        EditText name = form.findViewWithTag("NAME");
        assertEquals("樟潭街道塘坞崩塌风险防范区", name.getText().toString());
        // The area name comes from the NAME extra and cannot be edited.
        assertFalse(name.isFocusable());
        assertEquals("13800000001", ((EditText) form.findViewWithTag("LXDH")).getText().toString());
        // Session.fix takes 28.962 first, while mapPick below takes 119.031 first; keep each
        // helper's own argument order or the town lookups change.
        Session.fix(28.962, 118.932);
        Session.located(a, a.findViewById(R.id.tv_szz));
        assertEquals("樟潭街道", ((TextView) a.findViewById(R.id.tv_szz)).getText().toString());
        // a point picked on the map brings its own district and codes; the county picker opens under its city
        Session.mapPick(a, a.findViewById(R.id.tv_point), 119.031, 28.871);
        // The map pick overrides the town set by the first fix, and the stored AREACODE follows
        // this later point.
        assertEquals("高家镇", ((TextView) a.findViewById(R.id.tv_szz)).getText().toString());
        a.findViewById(R.id.tv_szqx).performClick();
        TestUtil.waitUntil("county picker", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts) != null);
        // Exactly two districts must be offered. Dismissing the picker keeps it from being taken
        // as the submit confirmation later.
        assertEquals(2, ShadowDialog.getLatestDialog().<ListView>findViewById(R.id.lv_districts).getCount());
        ShadowDialog.getLatestDialog().dismiss();
        // Following form()'s row order, row 3 is bjyy and row 4 is xqlx. Option 1 of bjyy is
        // stored as 发生灾情, and options 0 and 2 of xqlx are stored comma-joined as 裂缝,滑塌.
        Session.choose(form.getChildAt(3), 1);
        Session.choose(form.getChildAt(4), 0, 2);
        Session.photo(a, a.findViewById(R.id.rv_images));

        // Submit first shows a confirm dialog whose text starts with the warning level; only its
        // btn_ok sends the alarm.
        a.findViewById(R.id.btn_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tv_content)).getText().toString().startsWith("当前预警为橙色"));
        confirm.findViewById(R.id.btn_ok).performClick();
        // Waiting for the activity to finish puts the records query after the upload.
        TestUtil.waitUntil("submitted", a::isFinishing);
        String stored = Session.records("CH0000357", "塘坞");
        // mId carries the yhdId extra "2". The string must start with "1 " and contain every
        // listed field.
        assertTrue(stored, stored.startsWith("1 ") && stored.contains("\"bjyy\":\"发生灾情\"") && stored.contains("\"xqlx\":\"裂缝,滑塌\"")
                && stored.contains("\"mId\":\"2\"") && stored.contains("\"AREACODE\":\"330803102\"") && stored.contains("\"qdr\":\"李巡查\""));
        // the risk-area list reloads on the alarm's event: area 2 is now red and cannot be alarmed again
        TestUtil.waitUntil("alarmed", () -> !Session.row(areas, 1).findViewById(R.id.btn_new).isEnabled());
        assertEquals("已报警", ((TextView) Session.row(areas, 1).findViewById(R.id.btn_new)).getText().toString());
    }

    /**
     * The checks run in order: reason first, then photo. Each toast shows up only once the
     * requirement before it is met.
     */
    @Test
    public void requiredReasonAndPhotoBlockSubmitAndDraftIsSaved() throws Exception {
        Session.login("13800000001");
        NewDetailActivity a = open();
        LinearLayout form = form(a);
        Session.fix(28.962, 118.932);
        Session.located(a, a.findViewById(R.id.tv_szz));
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入报警原因", ShadowToast.getTextOfLatestToast());
        // Option 0 of the reason row is stored as 发现险情, which the draft check below expects.
        Session.choose(form.getChildAt(3), 0);
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("至少需要上传一张图片", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_save).performClick();
        // Saving finishes the activity right away, without the confirm dialog that submit shows.
        assertTrue(a.isFinishing());
        List<GatherHisEntity> drafts = GatherHisDao.getInstance(a).getList(UserInfoKeeper.getCurrentUser().getUserid(), "CH0000357");
        // Drafts are looked up by user id and resource id. There is exactly one, because the two
        // refused submits left nothing behind.
        assertEquals(1, drafts.size());
        assertTrue(drafts.get(0).getDataJson(), drafts.get(0).getDataJson().contains("\"bjyy\":\"发现险情\"") && drafts.get(0).getDataJson().contains("\"mId\":\"2\""));
    }
}
