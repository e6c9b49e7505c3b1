/*
 * Logs a public-edition user in by SMS code, marks the edition in shared preferences, opens
 * Main1Activity and taps its 一键报警 button until it starts PublicNewDetailActivity, then fills that
 * four-row form and submits it. The submit checks are walked in order (photo, then place), a
 * network fix fills the point, and the stored report is read back from the server under CH9999999
 * with the same list request the quick-report tests use. publicLogin asks for a code, reads it
 * from the file the server writes and stores the logged-in user in UserInfoKeeper.
 */
package com.telriza.yjzs.modules.zqsb;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.yjzs.Main1Activity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The public one-key report, opened by 一键报警 on the public edition's home, (place, point from the location fix, description, gallery photo) of a
 * public-edition user, stored under CH9999999.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicNewDetailActivityTest {

    @Test
    public void publicUserReportsPlacePointDescriptionAndPhoto() throws Exception {
        publicLogin("13900000009");
        com.telriza.yjzs.modules.UserRole.yjbj_ll_role = com.telriza.yjzs.modules.UserRole.yjbj_ll; // a leader's session before: the home's roles end it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the public edition's home is Main1Activity: its 一键报警 opens the public report
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_config", Context.MODE_PRIVATE).edit().putString("edition", "公众版").commit();
        Main1Activity home = Robolectric.buildActivity(Main1Activity.class,
                new Intent().putExtra("lastTime", "2024-01-01 00:00:00").putExtra("loginCode", 1)).setup().get();
        // The button is clicked again on each poll until an activity has been started, since a
        // click does nothing before the home has set up its buttons; peek leaves the Intent in
        // place for the next line.
        TestUtil.waitUntil("the home's buttons", () -> {
            home.findViewById(R.id.yjbj).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicNewDetailActivity.class.getName(), report.getComponent().getClassName());
        PublicNewDetailActivity activity = Robolectric.buildActivity(PublicNewDetailActivity.class, report).setup().get();
        LinearLayout form = activity.findViewById(R.id.lay_container);
        // Four rows: row 2 holds the description field and row 3 the photo grid, while the place
        // is the field tagged dz.
        assertEquals(4, form.getChildCount());

        // no photo, then no place
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入图片", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = form.getChildAt(3).findViewById(R.id.rv_images);
        Zqsb.layout(grid);
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        // The choice dialog reuses lv_districts; item 0 starts an activity for a result, which is
        // answered with one photo path from ZQSBDraftsTest.
        ShadowDialog.getLatestDialog().<ListView>findViewById(R.id.lv_districts).performItemClick(null, 0, 0);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files",
                new java.util.ArrayList<>(java.util.Collections.singletonList(ZQSBDraftsTest.photo().getPath()))));
        activity.findViewById(R.id.btn_submit).performClick();
        // With a photo in place the next check is the place field, still empty.
        assertEquals("请输入发生地点", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewWithTag("dz")).setText("衢江区高家镇后坞村村口");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(28.871);
        fix.setLongitude(119.031);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TextView point = activity.findViewById(R.id.tv_point);
        TestUtil.waitUntil("fix", () -> point.getText().length() > 0);
        // This screen shows latitude first, separated by two spaces, unlike the quick report's
        // longitude-first text; the stored point is POINT(lon lat) either way.
        assertEquals("28.871  119.031", point.getText().toString());
        ((EditText) form.getChildAt(2).findViewById(R.id.et_desc)).setText("路边山体有裂缝");

        activity.findViewById(R.id.btn_submit).performClick();
        // Submit opens a confirm dialog; its OK button sends the report and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("submitted", activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Same one-slot pattern as reports() in NewDetailActivityTest, but for CH9999999 and with
        // the token of the user publicLogin stored.
        Object[] out = new Object[1];
        HttpRequest.getList1(UserInfoKeeper.getCurrentUser().getToken(), "CH9999999", "", "", "ID", "DESC", "", "", 1, 20, "0", null, null,
                new HttpSubscriber<BaseResponse>(null) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        out[0] = JSON.parseArray(response.getResult().toString());
                    }

                    @Override
                    public void onFinish() {
                    }
                });
        TestUtil.waitUntil("reports", () -> out[0] != null);
        Map<String, Object> stored = ((List<Map<String, Object>>) out[0]).get(0);
        assertEquals("衢江区高家镇后坞村村口", stored.get("dz"));
        // The place is stored as dz, the point as point and the description as remark.
        assertEquals("POINT(119.031 28.871)", stored.get("point"));
        assertEquals("路边山体有裂缝", stored.get("remark"));
    }

    /** public-edition login by SMS code (the stub's SMS gateway writes the code to a file) */
    public static UserEntity publicLogin(String phone) throws Exception {
        // Set only in onSuccess, so the code file is read after the server has answered this
        // request.
        boolean[] sent = {false};
        HttpRequest.getPublicRegisterECode(phone, new HttpSubscriber<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse response) {
                sent[0] = true;
            }

            @Override
            public void onFinish() {
            }
        });
        TestUtil.waitUntil("sms", () -> sent[0]);
        final UserEntity[] got = new UserEntity[1];
        // The server writes the code to a file named after the phone number; trim drops any line
        // break or spaces around it.
        String code = new String(Files.readAllBytes(new File("target/stub-server/sms/" + phone + ".txt").toPath())).trim();
        HttpRequest.publicLogin(phone, code, new HttpSubscriber<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse response) {
                got[0] = JSON.parseObject(response.getResult().toString(), UserEntity.class);
                // Storing the user in UserInfoKeeper is what later calls such as the report
                // read-back use to get the token.
                UserInfoKeeper.setCurrentUser(got[0]);
            }

            @Override
            public void onFinish() {
            }
        });
        // Ends only on a successful login; an error leaves got[0] null.
        TestUtil.waitUntil("login", () -> got[0] != null);
        return got[0];
    }
}
