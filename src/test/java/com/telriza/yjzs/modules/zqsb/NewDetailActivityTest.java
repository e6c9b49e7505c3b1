/*
 * Drives NewDetailActivity through its whole flow. open builds the form with or without a risk
 * area, feeds a network fix and waits until the point and the district names and codes are filled;
 * the helpers then fill tagged fields, pick dates and list options and add a gallery photo, and
 * reports() reads submissions back from the server newest first. The fields user, activity and
 * form are set by login and open and read by every helper, so open must run before any of them,
 * and a second open redirects them to the new screen. Other tests cover drafts kept in
 * GatherHisDao and resubmitted from ZQSBSaveListActivity, the submit checks, district changes that
 * clear lower codes and reports tied to a risk area.
 */
package com.telriza.yjzs.modules.zqsb;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.clfk.Session;
import com.telriza.yjzs.tools.HttpSubscriber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new quick report without a risk area: location fix, reverse geocoding and district codes, the
 * form rules (category, scale grade, optional rows), photo from the gallery, submission to the stub
 * server; a draft saved to the local DB; the submit checks.
 */
@RunWith(RobolectricTestRunner.class)
public class NewDetailActivityTest {
    /**
     * Set by login; its user id and area code find the drafts and open the draft list.
     */
    private UserEntity user;
    /**
     * Both set by open and replaced on each call.
     */
    private NewDetailActivity activity;
    private LinearLayout form;

    @Before
    public void login() throws Exception {
        user = Zqsb.login();
        // Granted before open builds the activity, so the fix open simulates can reach it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** the form as ZQSBMainActivity opens it, with or without a risk area, after a location fix near 高家镇 */
    private void open(FXFFQEntity area) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
                .putExtra("resId", "243").putExtra("resourceId", "CH0000243");
        // Without FFQENTITY the report is tied to no risk area, which shows up in the stored fid
        // -1 and tag 0.
        if (area != null) intent.putExtra("FFQENTITY", area);
        activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        form = activity.findViewById(R.id.lay_container);
        // The rows are built after setup returns; 27 is the count once all exist, and the row
        // indexes the helpers use depend on that order.
        TestUtil.waitUntil("form", () -> form.getChildCount() == 27);
        // WGS-84; the location stand-in hands it on as GCJ-02
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(28.871);
        fix.setLongitude(119.031);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        // Three signs must hold together, the point text, the town name and the left title-bar
        // view turned GONE, since the point alone can be filled before the district lookup has
        // finished.
        TestUtil.waitUntil("point and district codes", () -> text(R.id.tv_point).length() > 0 && text(R.id.tv_szz).length() > 0
                && activity.findViewById(R.id.titlebar_tv_left).getVisibility() == View.GONE);
    }

    @Test
    public void submitsAReportWithPhotoPointAndDistrictCodes() throws Exception {
        open(null);
        // The town, city and county names come from the lookup of the fix, near 高家镇 as open
        // expects.
        assertEquals("高家镇", text(R.id.tv_szz));
        assertEquals("119.031 28.871", text(R.id.tv_point));
        assertEquals("衢州市", text(R.id.tv_szs));
        assertEquals("衢江区", text(R.id.tv_szqx));
        fill("NAME", "后坞村滑坡");
        pickDate(1);
        pick(2, 0); // 滑坡
        // A scale of 150000 alone sets ZHGM to 中型, while disaterType stays 险情.
        fill("ZQGM", "150000");
        assertEquals("中型", field("ZHGM").getText().toString());
        assertEquals("险情", field("disaterType").getText().toString());
        // Entering 2 in ruinhouse moves disaterType from 险情 to 灾情, so the category follows the
        // loss fields as well as the scale.
        fill("ruinhouse", "2");
        assertEquals("灾情", field("disaterType").getText().toString());
        // 成功避让 "是" shows the optional rows
        assertEquals(View.GONE, form.getChildAt(15).getVisibility());
        pick(12, 0);
        assertEquals(View.VISIBLE, form.getChildAt(15).getVisibility());
        fill("zyrs", "12");
        addPhoto();

        // Submit opens a confirm dialog; only its OK button sends the report, after which the
        // activity finishes.
        activity.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("submitted", () -> activity.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // reports() is newest first, so index 0 is the report just sent.
        Map<String, Object> stored = reports().get(0);
        assertEquals("后坞村滑坡", stored.get("NAME"));
        // AREACODE is the town code from the district lookup, GEO wraps the point as POINT(lon
        // lat), and fid -1 with tag 0 marks a report with no risk area.
        assertEquals("330803102", stored.get("AREACODE"));
        assertEquals("POINT(119.031 28.871)", stored.get("GEO"));
        assertEquals("灾情", stored.get("disaterType"));
        assertEquals("中型", stored.get("ZHGM"));
        assertEquals("12", stored.get("zyrs"));
        assertEquals("-1", stored.get("fid"));
        assertEquals("0", stored.get("tag"));
    }

    @Test
    public void savesADraftLocally() throws Exception {
        open(null);
        fill("NAME", "草稿一");
        pickDate(1);
        pick(2, 0);
        fill("ruinfield", "2");
        addPhoto();
        // Saving keeps the draft in GatherHisDao under the user id and CH0000243 and closes the
        // form.
        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(activity.isFinishing());
        List<GatherHisEntity> drafts = GatherHisDao.getInstance(activity).getList(user.getUserid(), "CH0000243");
        // The last entry of the list is taken as the draft just saved.
        GatherHisEntity draft = drafts.get(drafts.size() - 1);
        assertEquals("草稿一", draft.getTitle());
        // The draft holds the form as JSON, with the district codes, fid and the photo paths under
        // imgs.
        Map<?, ?> data = JSON.parseObject(draft.getDataJson(), HashMap.class);
        assertEquals("330803102", data.get("AREACODE"));
        assertEquals("330803", data.get("countyCode"));
        assertEquals("-1", data.get("fid"));
        assertTrue(data.get("imgs").toString().contains("photo.png"));

        // 暂存列表 -> the draft (newest first) -> 提交: the server stores the draft's category 灾情
        ZQSBSaveListActivity saved = Robolectric.buildActivity(ZQSBSaveListActivity.class, new Intent().putExtra("areacode", user.getAreacode())).setup().get();
        ListView list = saved.findViewById(R.id.lv_list);
        TestUtil.waitUntil("drafts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        // Robolectric only records the started Intent, so the test builds LocalDetailActivity from
        // it by hand.
        LocalDetailActivity local = Robolectric.buildActivity(LocalDetailActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        LinearLayout localForm = local.findViewById(R.id.lay_container);
        TestUtil.waitUntil("draft form", () -> localForm.getChildCount() == 27);
        local.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("submitted", local::isFinishing);
        Map<String, Object> stored = reports().get(0);
        assertEquals("草稿一", stored.get("NAME"));
        // The 灾情 category the draft got from ruinfield 2 reaches the server through the resubmit.
        assertEquals("灾情", stored.get("disaterType"));
    }

    /** picks the named entry in the district picker that the view opens, saves a draft and returns its data */
    private Map<?, ?> pickAndSave(int picker, String name) throws Exception {
        // The district view opens a dialog with lv_districts; the loop walks the adapter items
        // until one equals the name, so the name must be in the list.
        activity.findViewById(picker).performClick();
        TestUtil.waitUntil("district picker", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts) != null);
        ListView districts = ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts);
        int i = 0;
        while (!name.equals(districts.getAdapter().getItem(i))) i++;
        districts.performItemClick(null, i, i);
        activity.findViewById(R.id.btn_save).performClick();
        List<GatherHisEntity> drafts = GatherHisDao.getInstance(activity).getList(user.getUserid(), "CH0000243");
        // The newest draft in the list is the one this call saved.
        return JSON.parseObject(drafts.get(drafts.size() - 1).getDataJson(), HashMap.class);
    }

    @Test
    public void anotherCityDropsTheCountyAndTownCodes() throws Exception {
        open(null);
        fill("NAME", "草稿二");
        Map<?, ?> data = pickAndSave(R.id.tv_szs, "杭州市");
        // Picking another city resets the lower levels: cityCode takes 330100 while countyCode and
        // AREACODE become empty strings.
        assertEquals("330100", data.get("cityCode"));
        assertEquals("", data.get("countyCode"));
        assertEquals("", data.get("AREACODE"));
    }

    @Test
    public void anotherCountyDropsTheTownCode() throws Exception {
        open(null);
        fill("NAME", "草稿三");
        Map<?, ?> data = pickAndSave(R.id.tv_szqx, "柯城区");
        // A new county keeps the city but empties the town code in AREACODE.
        assertEquals("330802", data.get("countyCode"));
        assertEquals("", data.get("AREACODE"));
    }

    @Test
    public void submitNeedsRequiredFieldsANumericScaleAndAPhoto() throws Exception {
        open(null);
        // Each submit shows one message, and each value entered below uncovers the next one: name,
        // then a numeric ZQGM ("很大" is rejected, 5 passes), then a photo.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入灾险情名称", ShadowToast.getTextOfLatestToast());
        fill("NAME", "无图速报");
        pickDate(1);
        pick(2, 1);
        fill("ZQGM", "很大");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("发生规模必须是小数或整数", ShadowToast.getTextOfLatestToast());
        fill("ZQGM", "5");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入图片", ShadowToast.getTextOfLatestToast());
        // No check passed, so no confirm dialog was shown and the activity is still open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reportOfARiskAreaTakesItsDistrictAndLink() throws Exception {
        FXFFQEntity area = new FXFFQEntity();
        area.setID(2);
        area.setNum("330803001001");
        area.setTag("1");
        area.setAREACODE("330803001");
        area.setSZS("衢州市");
        area.setSZQX("衢江区");
        area.setSZZ("樟潭街道");
        area.setDZ("衢州市衢江区樟潭街道塘坞");
        // The fix is still fed, but the town comes from the entity: 樟潭街道 instead of the 高家镇 the
        // lookup gives.
        open(area);
        assertEquals("樟潭街道", text(R.id.tv_szz));
        report("塘坞崩塌");

        Map<String, Object> stored = reports().get(0);
        assertEquals("塘坞崩塌", stored.get("NAME"));
        assertEquals("330803001", stored.get("AREACODE"));
        assertEquals("衢州市衢江区樟潭街道塘坞", stored.get("DZ"));
        // fid carries the area's ID, fxqNum its Num and tag its Tag, while GEO still comes from
        // the fix.
        assertEquals("2", stored.get("fid"));
        assertEquals("330803001001", stored.get("fxqNum"));
        assertEquals("1", stored.get("tag"));
        assertEquals("POINT(119.031 28.871)", stored.get("GEO"));

        // 速报 on the row of a temporary risk area (新增风险区 sends no 编号): the server numbered it as the seed's areas
        Session.login("13800000003");
        // The area is stored with AREACODE 330802101, the prefix the number checked at the end
        // must start with.
        Session.submit("CH0000351", "NAME", "石梁镇临时风险区", "AREACODE", "330802101", "SZS", "衢州市", "SZQX", "柯城区",
                "SZZ", "石梁镇", "DZ", "衢州市柯城区石梁镇", "status", "0");
        ZQSBMainActivity main = Robolectric.buildActivity(ZQSBMainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rv_data);
        // More than one row means the new area is listed; the last row is taken as that area.
        TestUtil.waitUntil("risk areas", () -> Zqsb.rows(rv) > 1);
        Zqsb.layout(rv);
        rv.getChildAt(Zqsb.rows(rv) - 1).findViewById(R.id.btn_new).performClick();
        FXFFQEntity temporary = (FXFFQEntity) shadowOf(main).getNextStartedActivity().getSerializableExtra("FFQENTITY");
        // open builds a new activity and form, so the helpers now act on the second report.
        open(temporary);
        report("临时区速报");
        String num = (String) reports().get(0).get("fxqNum");
        // The report's fxqNum must equal the number the list handed over and be 330802101 followed
        // by three digits.
        assertTrue(num, num.equals(temporary.getNum()) && num.matches("330802101\\d{3}"));
    }

    /** names the report, dates it, picks 崩塌, adds a photo and submits it */
    private void report(String name) throws Exception {
        fill("NAME", name);
        pickDate(1);
        pick(2, 1);
        addPhoto();
        activity.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("submitted", () -> activity.isFinishing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Form fields are found by a tag equal to their field name, the same keys the stored report
     * uses.
     */
    private EditText field(String id) {
        return form.findViewWithTag(id);
    }

    private void fill(String id, String value) {
        field(id).setText(value);
    }

    /**
     * updateDate takes a zero-based month, so 4 sets 1 May 2024; the positive button writes it
     * into the row.
     */
    private void pickDate(int row) {
        form.getChildAt(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2024, 4, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Opens the row's option dialog, taps the option-th item and confirms; row 2 is the category
     * and row 12 the 成功避让 choice.
     */
    private void pick(int row, int option) {
        form.getChildAt(row).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        Zqsb.layout(items);
        items.getChildAt(option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    /** "+" cell -> 相册 -> the gallery's answer */
    private void addPhoto() throws Exception {
        // An 8x8 PNG is written to the cache so the path returned as the gallery result names a
        // real file, which the draft's imgs then contains.
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView grid = form.getChildAt(26).findViewById(R.id.rv_images);
        Zqsb.layout(grid);
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        // The choice dialog reuses the lv_districts list id; item 0 starts an activity for a
        // result, and receiveResult answers it with a files list holding one path.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts);
        choices.performItemClick(null, 0, 0);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files",
                new java.util.ArrayList<>(java.util.Collections.singletonList(file.getPath()))));
    }

    /** the quick reports the server holds for the user's area, newest first */
    static List<Map<String, Object>> reports() throws Exception {
        // A one-slot array lets the anonymous callback hand back the parsed list, since a captured
        // local must be effectively final.
        final Object[] out = new Object[1];
        // "ID" and "DESC" give the newest-first order that callers rely on when they read index 0;
        // the token comes from Zqsb.login().
        HttpRequest.getList1(Zqsb.login().getToken(), "CH0000243", "", "", "ID", "DESC", "", "", 1, 20, "0", null, null,
                new HttpSubscriber<BaseResponse>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        out[0] = JSON.parseArray(response.getResult().toString());
                    }

                    @Override
                    public void onFinish() {
                    }
                });
        TestUtil.waitUntil("reports", () -> out[0] != null);
        // Unchecked cast: fastjson's parseArray yields JSON objects, which are read as maps.
        return (List<Map<String, Object>>) out[0];
    }
}
