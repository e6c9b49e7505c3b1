/*
 * Tests the regular new-record form for risk point 1 and provides helpers that the other form
 * tests reuse. openForm sets a tracked fix, opens the form from the main list and waits for the
 * weather lookup. takePhoto adds one photo through the camera choice, and confirm clicks OK on the
 * latest dialog. The tests cover a full submit and the server record it leaves. They also cover
 * the validation order on submit: required field, then photo, then the five-minute interval.
 * Finally they check gallery picks that fill the grid and a local draft save.
 */
package com.telriza.yjzs.modules.dzxc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telriza.kit.activity.ImgFileListActivity;
import com.telriza.kit.constants.Constant;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.Camera2Activity;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewDetailActivityTest extends DZXCTestBase {

    /** Opens the new-record form of point 1 from the main list (3 patrollers, tracked fix at 119.041 28.871) and waits for the weather. */
    static NewDetailActivity openForm() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.871);
        fix.setLongitude(119.041);
        // Setting the shared current location directly stands in for a fix from the position
        // service, so the list opens the regular form rather than the variant one.
        Constant.currentLocation = fix;
        DZXCMainActivity main = Robolectric.buildActivity(DZXCMainActivity.class).setup().get();
        final RecyclerView rv = main.findViewById(R.id.rv_data);
        waitUntil("points", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        ((EditText) row(rv, 0).findViewById(R.id.et_xcrs)).setText("3");
        row(rv, 0).findViewById(R.id.btn_new).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), next.getComponent().getClassName());
        final NewDetailActivity form = Robolectric.buildActivity(NewDetailActivity.class, next).setup().get();
        // The weather field is filled by an asynchronous lookup, so the form counts as ready only
        // once it shows the stub's value.
        waitUntil("weather", () -> field(form, "XC_Weather") != null
                && "多云".equals(((EditText) field(form, "XC_Weather")).getText().toString()));
        return form;
    }

    /** Takes one photo through the "+" cell and the camera screen. */
    static void takePhoto(Activity form) throws Exception {
        RecyclerView images = form.findViewById(R.id.rv_images);
        // With no photos yet, row 0 is the "+" cell.
        row(images, 0).findViewById(R.id.iv_image).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts);
        // Item 1 of the choice dialog starts the camera and item 0 the gallery, as the gallery
        // test shows.
        choices.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Camera2Activity.class.getName(), camera.intent.getComponent().getClassName());
        // The form reads the captured image from this static URI, so it is set before the camera
        // result is delivered.
        Camera2Activity.imageUriFromCamera = Uri.fromFile(photo(new File(form.getCacheDir(), "xc.png")));
        PhotoEntitySimple angle = new PhotoEntitySimple();
        angle.setName("xc.png");
        // The azimuth rides back in the result's photo extra and ends up in the record's angles
        // JSON, checked as 90 after submit.
        angle.setAzimuth(90);
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("photo", angle));
    }

    /**
     * Expects the latest dialog to be a confirmation with an OK button; it does nothing to find
     * one.
     */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void submitsPatrolWithPhotoAtTheTrackedPoint() throws Exception {
        NewDetailActivity form = openForm();
        ((EditText) form.findViewById(R.id.et_desc)).setText("坡脚无新裂缝");
        takePhoto(form);
        form.findViewById(R.id.btn_submit).performClick();
        confirm();
        waitUntil("submitted", form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONArray recs = records("1");
        JSONObject rec = recs.getJSONObject(recs.size() - 1);
        assertEquals("李巡查", rec.getString("XC_Person"));
        assertEquals("3", rec.getString("xcrs"));
        assertEquals("多云", rec.getString("XC_Weather"));
        assertEquals("330803102", rec.getString("AREACODE"));
        assertEquals("POINT(119.041 28.871)", rec.getString("xcGEO"));
        assertEquals("坡脚无新裂缝", rec.getString("XC_Memo"));
        assertEquals(90f, JSONArray.parseArray(rec.getString("angles")).getJSONObject(0).getFloatValue("azimuth"), 0);
        // A successful submit writes the point's last-submit time under its ID, the entry the
        // interval check reads.
        assertTrue(app.getSharedPreferences("sp_config", 0).getString("1", "").length() > 0);
        // Code 1 is the sticky event a submit posts; a draft save posts code 3 instead.
        assertEquals(1, EventBus.getDefault().getStickyEvent(EventMessage.class).getCode());
    }

    @Test
    public void submitNeedsRequiredFieldsAPhotoAndFiveMinutesSinceTheLastOne() throws Exception {
        NewDetailActivity form = openForm();
        int before = records("1").size();
        EditText person = (EditText) field(form, "XC_Person");
        // Clearing the person field triggers the first check, so its toast appears before the
        // photo check is reached.
        person.setText("");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入巡查人", ShadowToast.getTextOfLatestToast());
        person.setText("李巡查");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("至少需要上传一张图片", ShadowToast.getTextOfLatestToast());
        // A last submit 4 minutes ago is under the 5-minute minimum, so the third attempt is
        // refused even with a photo.
        app.getSharedPreferences("sp_config", 0).edit().putString("1", "" + (System.currentTimeMillis() - 4 * 60 * 1000)).commit();
        takePhoto(form);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("同一个点提交过于频繁，距离上次提交不得小于5分钟", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the server.
        assertEquals(before, records("1").size());
    }

    @Test
    public void galleryPhotosJoinTheGridUpToItsSize() throws Exception {
        NewDetailActivity form = openForm();
        takePhoto(form);
        RecyclerView images = form.findViewById(R.id.rv_images);
        // After one photo the "+" cell has moved to row 1.
        row(images, 1).findViewById(R.id.iv_image).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImgFileListActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery may return at most 3 files: 4 cells minus the 1 photo already taken.
        assertEquals(3, gallery.intent.getIntExtra("count", 0)); // 4 cells, 1 photo taken
        ArrayList<String> files = new ArrayList<>(Arrays.asList(photo(new File(form.getCacheDir(), "g1.png")).getPath(),
                photo(new File(form.getCacheDir(), "g2.png")).getPath()));
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
        // A layout pass makes the grid rebind after the result adds the two files.
        row(images, 0);
        assertEquals(4, images.getAdapter().getItemCount()); // 3 photos and "+"
        // Cells holding a photo show their delete icon.
        assertEquals(View.VISIBLE, row(images, 2).findViewById(R.id.iv_delete_image).getVisibility());
    }

    @Test
    public void savesDraftLocally() throws Exception {
        NewDetailActivity form = openForm();
        ((EditText) form.findViewById(R.id.et_desc)).setText("草稿");
        form.findViewById(R.id.btn_save).performClick();
        // Saving writes the draft and finishes the form at once, with no confirmation step.
        assertTrue(form.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<GatherHisEntity> drafts = GatherHisDao.getInstance(app).getList(UserInfoKeeper.getCurrentUser().getUserid(), "CH0000224");
        assertEquals(1, drafts.size());
        JSONObject data = JSONObject.parseObject(drafts.get(0).getDataJson());
        // The draft JSON keeps the point's ID and the tracked fix as WKT, which a later submit
        // sends from the draft.
        assertEquals("1", data.getString("yhdId"));
        assertEquals("草稿", data.getString("XC_Memo"));
        assertEquals("POINT(119.041 28.871)", data.getString("xcGEO"));
        assertEquals(3, EventBus.getDefault().getStickyEvent(EventMessage.class).getCode());
    }
}
