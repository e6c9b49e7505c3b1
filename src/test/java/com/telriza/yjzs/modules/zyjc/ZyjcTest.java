/*
 * Walks the monitoring tile from the web app to a single station page. The main activity loads the
 * address in the yjzs.server system property, and its title-bar button starts the station list. A
 * row of that list starts the detail activity on a local asset page whose query holds the station
 * id, data source and token. The list is then searched twice to check an empty keyword and a
 * keyword that matches nothing.
 */
package com.telriza.yjzs.modules.zyjc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.activity.TestLogin;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitoring tile: the web app through the address setting, its station list (county user:
 * 衢江区, all towns) and the station page from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class ZyjcTest {

    @Test
    public void webAppStationListAndStationPage() throws Exception {
        TestLogin.login("13800000001");
        String token = UserInfoKeeper.getCurrentUser().getToken();

        ZyjcMainActivity main = Robolectric.buildActivity(ZyjcMainActivity.class, new Intent()).setup().get();
        // The loaded URL is the server setting plus #/, so the yjzs.server system property must be
        // set for the test run.
        assertEquals(System.getProperty("yjzs.server") + "#/", shadowOf((WebView) main.findViewById(R.id.wv_yhd)).getLastLoadedUrl());
        main.findViewById(R.id.titlebar_tv_right).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ZyceListAcitvity.class.getName(), list.getComponent().getClassName());

        // The role is set before the list activity is built, because the list's scope, the county
        // with all towns, follows it.
        UserRole.currentDis = UserRole.countyUser;
        ZyceListAcitvity stations = Robolectric.buildActivity(ZyceListAcitvity.class, list).setup().get();
        RecyclerView rv = (RecyclerView) stations.findViewById(R.id.rv_data);
        TextView count = (TextView) stations.findViewById(R.id.tv_count);
        // Stations arrive asynchronously, so the count label is the wait condition.
        TestUtil.waitUntil("stations", () -> count.getText().toString().equals("当前数据共 1 条"));
        // The RecyclerView needs a measure and layout pass before findViewHolderForAdapterPosition
        // returns a holder for row 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("后坞村滑坡监测站", ((TextView) row.findViewById(R.id.tv_list_name)).getText().toString());

        row.performClick();
        Intent detail = shadowOf(stations).getNextStartedActivity();
        String path = detail.getStringExtra(ZyjcDetailActivity.PATH_NAME);
        // The detail address is an asset file URL, so the page must exist in the app's assets; the
        // check below opens it and looks for station_id in its source.
        assertEquals("file:///android_asset/modules/zyjc/zyjc_detail.html?station_id=ST001&dataSources=gnss&token=" + token, path);
        ZyjcDetailActivity page = Robolectric.buildActivity(ZyjcDetailActivity.class, detail).setup().get();
        assertEquals(path, shadowOf((WebView) page.findViewById(R.id.wv_yhd)).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open("modules/zyjc/zyjc_detail.html")) {
            // A Scanner with the \A delimiter reads the whole stream as a single token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("station_id"));
        }

        // an empty keyword is refused; a keyword of another county finds nothing
        EditText search = (EditText) stations.findViewById(R.id.et_search);
        // An empty search field is refused with a toast. A keyword from another county then leaves
        // no rows, which shows as the list being hidden.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search.setText("静岩");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestUtil.waitUntil("no station (empty view)", () -> rv.getVisibility() == View.GONE);
    }
}
