/*
 * Exercises the local draft store of quick reports under Robolectric. The static draft() helper
 * writes entries into GatherHisDao in the shape the new-report screen produces. The two tests then
 * drive the draft list and the draft detail screen over those entries. The first test clears the
 * user's drafts of layer CH0000243 before adding two, so its counts of two and then one don't
 * depend on rows left by other tests. The second test adds its own draft and finds it again by SQL
 * id. photo() writes a real PNG into the cache folder so the draft's image path points at an
 * existing file, and ZQSBListActivityTest reuses it for uploads.
 */
package com.telriza.yjzs.modules.zqsb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.entity.UserEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local quick-report drafts (newest first, open, long-press delete) and a draft edited,
 * saved again and submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class ZQSBDraftsTest {

    @Test
    public void listsDraftsNewestFirstOpensAndDeletes() throws Exception {
        UserEntity user = Zqsb.login();
        GatherHisDao dao = GatherHisDao.getInstance(RuntimeEnvironment.getApplication());
        // Deleting every existing draft of this user and layer first leaves exactly the two added
        // below, so the counts checked later can't be changed by rows other tests stored.
        for (GatherHisEntity old : dao.getList(user.getUserid(), "CH0000243")) dao.del(old.getSqlId());
        // The old draft gets a fixed past creation time and the new one the current time, so
        // newest-first order must put 新的 in row 0. The row 1 check formats the same fixed time
        // with yyyy-MM-dd, so it matches whatever day the local time zone gives.
        draft(user, "旧的", 1714521600000L);
        draft(user, "新的", System.currentTimeMillis());

        ZQSBSaveListActivity activity = Robolectric.buildActivity(ZQSBSaveListActivity.class,
                new Intent().putExtra("areacode", user.getAreacode())).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        // The adapter is filled asynchronously, so the test waits for exactly two items instead of
        // asserting right after setup.
        TestUtil.waitUntil("drafts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A ListView creates its child rows only after measure and layout; before that getChildAt
        // returns null.
        Zqsb.layout(list);
        assertEquals("新的", ((TextView) list.getChildAt(0).findViewById(R.id.tv_list_name)).getText().toString());
        assertEquals("时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1714521600000L)),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_list_content)).getText().toString());

        // Clicking row 0 must open LocalDetailActivity with resId 243, the layer id without its
        // prefix and zeros, and the whole draft entity as a Serializable extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("243", next.getStringExtra("resId"));
        assertEquals("新的", ((GatherHisEntity) next.getSerializableExtra("GatherHisEntity")).getTitle());

        // The long-click listener is called directly for the older row at position 1. Confirming
        // the alert's positive button removes it from both the adapter and the DAO, and the
        // remaining stored title shows which one went.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Zqsb.layout(list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("新的", dao.getList(user.getUserid(), "CH0000243").get(0).getTitle());
    }

    /**
     * Adds one draft, opens it in the detail form, saves an edit back to the store, reopens the
     * saved copy and submits it. It then checks that the local row is gone and that the server
     * received the edited fields.
     */
    @Test
    public void editsSavesAgainAndSubmitsADraft() throws Exception {
        UserEntity user = Zqsb.login();
        GatherHisEntity entity = draft(user, "石梁速报", System.currentTimeMillis());
        Intent intent = new Intent().putExtra("resId", "243").putExtra("resourceId", "CH0000243").putExtra("GatherHisEntity", entity);
        LocalDetailActivity activity = Robolectric.buildActivity(LocalDetailActivity.class, intent).setup().get();
        LinearLayout form = activity.findViewById(R.id.lay_container);
        // The form builds its 27 child views asynchronously. The district label, and the NAME
        // field found by its tag, are filled from the draft's JSON.
        TestUtil.waitUntil("form", () -> form.getChildCount() == 27);
        assertEquals("衢江区", ((TextView) activity.findViewById(R.id.tv_szqx)).getText().toString());
        EditText name = form.findViewWithTag("NAME");
        assertEquals("石梁速报", name.getText().toString());

        name.setText("石梁速报(改)");
        // Saving finishes the activity. The draft is looked up again by its SQL id because other
        // drafts of the same layer may be in the store.
        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(activity.isFinishing());
        GatherHisDao dao = GatherHisDao.getInstance(activity);
        GatherHisEntity saved = find(dao.getList(user.getUserid(), "CH0000243"), entity.getSqlId());
        assertEquals("石梁速报(改)", saved.getTitle());

        // The reopened screen is given the saved entity, so it submits the edited title rather
        // than the original one.
        intent.putExtra("GatherHisEntity", saved);
        activity = Robolectric.buildActivity(LocalDetailActivity.class, intent).setup().get();
        LinearLayout form2 = activity.findViewById(R.id.lay_container);
        TestUtil.waitUntil("form", () -> form2.getChildCount() == 27);
        activity.findViewById(R.id.btn_submit).performClick();
        // Submit first shows a confirmation dialog, and its OK button starts the upload. After
        // that the activity finishes, a success toast appears and the local draft is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        LocalDetailActivity submitted = activity;
        TestUtil.waitUntil("submitted", submitted::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, find(dao.getList(user.getUserid(), "CH0000243"), entity.getSqlId()));
        // NewDetailActivityTest.reports() gives what the server stored, and entry 0 is read as
        // this submission. Its NAME carries the edit, while AREACODE, GEO and fid come unchanged
        // from the draft's JSON.
        Map<String, Object> stored = NewDetailActivityTest.reports().get(0);
        assertEquals("石梁速报(改)", stored.get("NAME"));
        assertEquals("330803102", stored.get("AREACODE"));
        assertEquals("POINT(119.031 28.871)", stored.get("GEO"));
        assertEquals("1", stored.get("fid"));
    }

    /** a draft as the new-report screen saves it (risk area 1 at 高家镇, one photo) */
    static GatherHisEntity draft(UserEntity user, String title, long time) throws Exception {
        // The payload holds every field the form saves, including the area codes and a risk-area
        // number, so the detail form can refill all of its views from it.
        Map<String, String> data = new HashMap<>();
        // imgs is a JSON array of objects whose path is the cached PNG, so every draft points at
        // the same photo.png.
        String[] kv = {"NAME", title, "occurdate", "2024-05-01", "zhType", "滑坡", "disaterType", "险情", "ZQGM", "10", "ZHGM", "小型",
                "sfcgbr", "否", "SZS", "衢州市", "SZQX", "衢江区", "SZZ", "高家镇", "GEO", "POINT(119.031 28.871)",
                "AREACODE", "330803102", "cityCode", "330800", "countyCode", "330803", "fid", "1", "fxqNum", "330803102001",
                "tag", "0", "angles", "[]", "imgs", "[{\"path\":\"" + photo().getPath() + "\"}]"};
        // kv holds keys at even indexes and each value right after its key, which is why the loop
        // steps by two.
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        GatherHisEntity entity = new GatherHisEntity();
        entity.setTitle(title);
        entity.setCreateTime(time);
        entity.setCollector_id(user.getUserid());
        entity.setLayerId("CH0000243");
        // The form fields live only in dataJson. Title, time, collector and layer are also set on
        // the entity because the list is queried by user and layer and shows the title and time.
        entity.setDataJson(JSON.toJSONString(data));
        // The same entity object is returned, and the second test reads its SQL id to find the
        // stored row again.
        GatherHisDao.getInstance(RuntimeEnvironment.getApplication()).createOrUpdate(entity);
        return entity;
    }

    /** a small PNG in the cache folder */
    static Uri photo() throws Exception {
        // Every call overwrites the same file name in the cache folder.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 ARGB bitmap compressed as PNG gives a small but decodable image; PNG is
            // lossless, so the quality value of 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // It is returned as a file: URI for uploads; draft() stores only its path.
        return Uri.fromFile(photo);
    }

    /**
     * A linear search by SQL id that returns null when the id is absent. The submit check relies
     * on that null to show the draft was removed.
     */
    private static GatherHisEntity find(List<GatherHisEntity> list, int sqlId) {
        for (GatherHisEntity e : list) if (e.getSqlId() == sqlId) return e;
        return null;
    }
}
