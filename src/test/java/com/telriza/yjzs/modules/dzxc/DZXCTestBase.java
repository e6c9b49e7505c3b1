package com.telriza.yjzs.modules.dzxc;

import com.telriza.yjzs.activity.TestLogin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telriza.kit.constants.Constant;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import rx.Subscriber;

import static com.telriza.yjzs.TestUtil.waitUntil;

/**
 * Hazard patrol tests: each logs in as the patroller 李巡查 (phone 13800000001, risk points 1 and 2 of
 * the stub server) through the phone-login key, with no sticky events, drafts or tracked position left.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DZXCTestBase {

    protected Context app;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().removeAllStickyEvents();
        Constant.currentLocation = null;
        DZXCMainActivity.YhdList.clear();
        TestLogin.login("13800000001");
        // the drafts database outlives a test (the DAO is a singleton)
        GatherHisDao dao = GatherHisDao.getInstance(app);
        for (GatherHisEntity draft : dao.getList(UserInfoKeeper.getCurrentUser().getUserid(), "CH0000224")) dao.del(draft.getSqlId());
    }

    /** The patrol records the stub server holds for a risk point, newest last. */
    static JSONArray records(String yhdId) throws Exception {
        String url = System.getProperty("yjzs.server") + "ReportServer/rest/ext_universal/getData1?resourceid=CH0000224&field=yhdId&value="
                + yhdId + "&token=" + UserInfoKeeper.getCurrentUser().getToken();
        try (InputStream in = new URL(url).openStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("result");
        }
    }

    /** Submits a patrol record of a risk point through HttpRequest.submitData, with one photo; returns its ID. */
    static int submitRecord(String yhdId, String memo) throws Exception {
        java.util.HashMap<String, String> values = new java.util.HashMap<>();
        values.put("token", UserInfoKeeper.getCurrentUser().getToken());
        values.put("resourceid", "CH0000224");
        values.put("collector_id", UserInfoKeeper.getCurrentUser().getUserid());
        values.put("status", "2");
        values.put("yhdId", yhdId);
        values.put("yhdGEO", "POINT(119.031 28.871)");
        values.put("xcGEO", "POINT(119.041 28.871)");
        values.put("XC_StartDate", "2024-05-01 09:00:00");
        values.put("XC_EndDate", "2024-05-01 10:00:00");
        values.put("XC_Person", "李巡查");
        values.put("SZS", "衢州市");
        values.put("SZQX", "衢江区");
        values.put("SZZ", "高家镇");
        values.put("AREACODE", "330803102");
        values.put("XC_Memo", memo);
        values.put("angles", "[]");
        final BaseResponse[] answer = new BaseResponse[1];
        java.util.List<android.net.Uri> photos = java.util.Collections.singletonList(android.net.Uri.fromFile(photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "r.png"))));
        HttpRequest.submitData(RuntimeEnvironment.getApplication(), values, photos, 0, new Subscriber<BaseResponse>() {
            public void onNext(BaseResponse r) { answer[0] = r; }
            public void onCompleted() { }
            public void onError(Throwable e) { throw new AssertionError(e); }
        });
        waitUntil("record", () -> answer[0] != null);
        return JSON.parseObject(answer[0].getResult().toString()).getIntValue("ID");
    }

    /** A 1x1 PNG file, as the camera leaves one. */
    static File photo(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1,
                    8, 2, 0, 0, 0, (byte) 0x90, 0x77, 0x53, (byte) 0xDE, 0, 0, 0, 12, 'I', 'D', 'A', 'T', 8, (byte) 0xD7, 99, (byte) 0xF8,
                    (byte) 0xCF, (byte) 0xC0, 0, 0, 3, 1, 1, 0, 0x18, (byte) 0xDD, (byte) 0x8D, (byte) 0xB0, 0, 0, 0, 0, 'I', 'E', 'N', 'D',
                    (byte) 0xAE, 0x42, 0x60, (byte) 0x82});
        }
        return f;
    }

    /** The form field whose view carries the config id as its tag. */
    static android.view.View field(android.app.Activity form, String id) {
        return form.getWindow().getDecorView().findViewWithTag(id);
    }

    /** The row view at a position, after a layout pass. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
