/*
 * Drives the quick-report statistics flow across three activities. It counts the reports the
 * server already holds for area 330802, posts three more through the app's own upload call, and
 * then opens the browser activity. There it calls the JavaScript bridge the way the page would and
 * follows the started intent into the report list. Expected counts are that earlier count plus the
 * two new 330802 posts, so reports stored by other tests don't break the check. post() reads its
 * token from UserInfoKeeper, so a login must come first.
 */
package com.telriza.yjzs.modules.zqsb;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The statistics page (user's area and token in its address), its drill-down through the
 * page bridge into the report history, the submitted reports newest first with their count, the
 * local tab, area search and add new; a row opens the submitted report's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ZQSBListActivityTest {

    @Test
    public void statisticsPageOpensTheHistoryOfAnAreaAndPeriod() throws Exception {
        String token = Zqsb.login().getToken();
        // reports of 柯城区 that other tests stored (NetDetailActivityTest posts one)
        int before = com.alibaba.fastjson.JSON.parseObject(com.telriza.kit.httputil.RetrofitUtil.getApiService().getList1(token, "CH0000243",
                "0,1,2,3,4,5,11,13,16,17,18", "330802", "occurdate", "DESC", "", "", 1, 1, "0", null, null).toBlocking().first()).getIntValue("count");
        // Two of the three posts have town codes starting 330802 and one is in 330803. The
        // 2024-06-01 post is the newest, so with occurdate sorted descending it must head the
        // list, and its returned ID is checked later on the detail intent.
        post("2024-05-01", "330802101", "2");
        int returned = post("2024-06-01", "330802101", "0");
        post("2024-04-01", "330803001", "2");

        ZQSBBrowserActivity browser = Robolectric.buildActivity(ZQSBBrowserActivity.class).setup().get();
        WebView web = browser.findViewById(R.id.wv_yhd);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page address carries the user's area code, token, city and county names, and an
        // empty town. The port is matched with \d+ because the test doesn't fix it.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/YZT/zqsb\\.html\\?areacode=330803000&token=" + token + "&city=衢州市&county=衢江区&town="));
        // the page's script: yhdObj.openList(areacode, startTime, endTime)
        Object bridge = shadowOf(web).getJavascriptInterface("yhdObj");
        // Reflection calls the method exactly as the page script would, and setAccessible lets the
        // call go through whatever the bridge class's visibility. The date range is wide enough to
        // include every posted report.
        Method openList = bridge.getClass().getMethod("openList", String.class, String.class, String.class);
        openList.setAccessible(true);
        openList.invoke(bridge, "330802", "2000-01-01 00:00:00", "2099-12-31 23:59:59");
        // openList must start ZQSBListActivity. That same intent, with whatever extras openList
        // put in, is handed to the list activity so the area and period reach it.
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(ZQSBListActivity.class.getName(), intent.getComponent().getClassName());

        ZQSBListActivity activity = Robolectric.buildActivity(ZQSBListActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_data);
        // Rows arrive after the network answer, so the wait compares the count with the baseline
        // plus the two new 330802 reports. The 330803 post must not be counted.
        TestUtil.waitUntil("reports", () -> Zqsb.rows(rv) == before + 2);
        Zqsb.layout(rv);
        assertEquals("当前速报" + (before + 2) + " 起", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        // Row 0's title joins the occurrence date, an avoidance note in brackets, disaster type,
        // hazard type and scale in that order. The location line joins city, county and town.
        assertEquals("发生日期：2024-06-01(成功避让)_灾情_崩塌_大型", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_list_name)).getText().toString());
        assertEquals("地区: 衢州市柯城区石梁镇", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_list_content)).getText().toString());
        // Clicking the row's parent layout opens NetDetailActivity in edit mode (isEdit 1), with
        // the server ID that post() returned.
        rv.getChildAt(0).findViewById(R.id.ll_parent).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(returned, detail.getIntExtra("Id", -1));
        assertEquals(1, detail.getIntExtra("isEdit", 0));
        assertEquals("CH0000243", detail.getStringExtra("resourceId"));

        // area search: the user's county
        activity.findViewById(R.id.tv_search).performClick();
        // Confirming the search dialog as opened searches the user's own county, so the first row
        // must turn into a 衢江区 report. The wait lays the list out again on each try because the
        // rows change only after the reload.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("search", () -> {
            Zqsb.layout(rv);
            return ((TextView) rv.getChildAt(0).findViewById(R.id.tv_list_content)).getText().toString().startsWith("地区: 衢州市衢江区");
        });

        // the local tab has no search; add new
        activity.findViewById(R.id.lv_not_uploaded).performClick();
        // Switching to the local tab leaves work on the main looper; idling it makes the tab
        // change take effect before search is tried.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("本地数据暂不支持查询", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.lv_addnew).performClick();
        assertEquals(NewDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** a quick report submitted as the form sends it, with one photo; returns its ID */
    static int post(String date, String town, String status) throws Exception {
        // The fields mirror what the report form submits. SZQX and SZZ follow the town code
        // prefix, so each report's place names fit its area code.
        HashMap<String, String> p = new HashMap<>();
        String[] kv = {"token", UserInfoKeeper.getCurrentUser().getToken(), "resourceid", "CH0000243", "NAME", "速报" + date, "occurdate", date,
                "zhType", "崩塌", "disaterType", "灾情", "ZQGM", "200000", "ZHGM", "大型", "sfcgbr", "是", "AREACODE", town,
                "SZS", "衢州市", "SZQX", town.startsWith("330802") ? "柯城区" : "衢江区", "SZZ", town.startsWith("330802") ? "石梁镇" : "樟潭街道",
                "GEO", "POINT(118.823 29.031)", "status", status};
        // Keys sit at even indexes with each value right after its key, so the loop steps by two.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        // A one-element array lets the anonymous callback write the ID back. Zero means no answer
        // yet, which is the condition the wait at the end polls.
        final int[] id = {0};
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(ZQSBDraftsTest.photo());
        HttpRequest.submitData(RuntimeEnvironment.getApplication(), p, photos, 0, new HttpCallback<Object>(null) {
            @Override
            public void onSuccess(BaseResponse response, Object data) {
                // The server result is parsed as JSON and its ID string is turned into an int, so
                // the upload's answer must carry a numeric ID.
                id[0] = Integer.parseInt(com.alibaba.fastjson.JSON.parseObject(response.getResult().toString()).getString("ID"));
            }

            @Override
            public void onFinish() {
            }
        });
        TestUtil.waitUntil("posted", () -> id[0] != 0);
        return id[0];
    }
}
