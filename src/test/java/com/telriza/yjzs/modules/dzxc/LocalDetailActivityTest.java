/*
 * Follows one patrol draft through the draft form. A draft is made with the new-record form and
 * reopened from the drafts DAO. The test checks its restored memo, photo grid, town picker and the
 * map and track buttons. It then edits and resaves the draft, and finally submits it. Saving must
 * overwrite the one stored draft rather than add a second. A successful submit must delete the
 * draft and leave a server record that carries the values from the form and the tracked fix.
 */
package com.telriza.yjzs.modules.dzxc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalDetailActivityTest extends DZXCTestBase {

    /** Opens a draft as the draft tab does, and waits for its form. */
    static LocalDetailActivity open(GatherHisEntity draft) throws Exception {
        // resId, resourceId and the draft entity are the extras the draft tab passes; the form
        // reads its fields from the entity.
        Intent intent = new Intent().putExtra("resId", "224").putExtra("resourceId", "CH0000224").putExtra("GatherHisEntity", draft);
        final LocalDetailActivity detail = Robolectric.buildActivity(LocalDetailActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), LocalDetailActivity.class)).setup().get();
        // The form is built asynchronously, so the test waits until the image grid has been
        // inflated.
        waitUntil("form", () -> detail.findViewById(R.id.rv_images) != null);
        return detail;
    }

    /**
     * Drafts are filtered by the logged-in user's ID and the patrol resource, the same query the
     * base class uses to clear them.
     */
    List<GatherHisEntity> drafts() {
        return GatherHisDao.getInstance(app).getList(UserInfoKeeper.getCurrentUser().getUserid(), "CH0000224");
    }

    @Test
    public void editsResavesAndSubmitsADraftWhichIsThenRemoved() throws Exception {
        NewDetailActivity form = NewDetailActivityTest.openForm();
        ((EditText) form.findViewById(R.id.et_desc)).setText("初稿");
        NewDetailActivityTest.takePhoto(form);
        form.findViewById(R.id.btn_save).performClick();

        LocalDetailActivity detail = open(drafts().get(0));
        assertEquals("初稿", ((EditText) detail.findViewById(R.id.et_desc)).getText().toString());
        // The grid holds the one saved photo plus the "+" cell for adding more.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_images)).getAdapter().getItemCount());
        // saved with no GPS fix, the draft keeps the point's county: the 乡镇 picker offers its towns
        detail.findViewById(R.id.tv_szz).performClick();
        // The picker opens only after its list is loaded, so the test waits for a showing dialog
        // that already holds the town list.
        waitUntil("towns", () -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts) != null);
        ListView towns = ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts);
        assertEquals("樟潭街道", towns.getAdapter().getItem(0));
        assertEquals("高家镇", towns.getAdapter().getItem(1));
        // The title-bar button opens the risk-point map with the track layer requested.
        detail.findViewById(R.id.titlebar_tv_right).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(DZXCMapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("isShowGJ", false));
        detail.findViewById(R.id.tv_point).performClick();
        Intent track = shadowOf(detail).getNextStartedActivity();
        assertEquals(DZXCWebMapActivity.class.getName(), track.getComponent().getClassName());
        // The track page receives the tracked fix as a bare "x y" pair, the same position the
        // new-record form stored in xcGEO.
        assertEquals("119.041 28.871", track.getStringExtra("xc_geo"));
        detail.findViewById(R.id.titlebar_iv_left).performClick();
        assertTrue(detail.isFinishing());

        detail = open(drafts().get(0));
        ((EditText) detail.findViewById(R.id.et_desc)).setText("复查无变化");
        // Saving an opened draft updates that draft in place, so the count below stays at 1 and
        // its XC_Memo holds the new text.
        detail.findViewById(R.id.btn_save).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(1, drafts().size());
        assertEquals("复查无变化", JSONObject.parseObject(drafts().get(0).getDataJson()).getString("XC_Memo"));

        final LocalDetailActivity submitting = open(drafts().get(0));
        submitting.findViewById(R.id.btn_submit).performClick();
        // Submit first shows a confirmation dialog; the record is sent only once its OK button is
        // clicked.
        NewDetailActivityTest.confirm();
        waitUntil("submitted", submitting::isFinishing);
        // A successful submit deletes the local draft.
        assertEquals(0, drafts().size());
        JSONArray recs = records("1");
        // Records come back oldest first, so the last entry is the one just submitted.
        JSONObject rec = recs.getJSONObject(recs.size() - 1);
        assertEquals("复查无变化", rec.getString("XC_Memo"));
        // The patroller count of 3 was typed on the list row in openForm and carried through the
        // draft.
        assertEquals("3", rec.getString("xcrs"));
        assertEquals("POINT(119.041 28.871)", rec.getString("xcGEO"));
    }
}
