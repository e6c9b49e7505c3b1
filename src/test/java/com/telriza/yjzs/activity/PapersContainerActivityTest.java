/*
 * Drives the paper library screen through its three tabs against the stub server, waiting with
 * TestUtil.waitUntil because each list arrives asynchronously. The helper open finds whichever
 * fragment is visible and waits for its list to have rows. It then checks the count label, lays
 * the list out so a row view exists, taps that row and inspects the Intent the activity started.
 * The second test seeds twenty extra records through the API. A finally block sets their status to
 * 99, so they leave the library again even when an assertion fails.
 */
package com.telriza.yjzs.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.PaperScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * P1: the knowledge library tabs (科普 CH0000329, 政策法规 CH0000327, 规范规程 CH0000328) from the stub
 * server, keyword search, and the detail screen each tab opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PapersContainerActivityTest {

    /**
     * Logging in first gives the screen a current user before it loads. Each header click makes a
     * different fragment visible, and open locates that fragment on its own rather than by index.
     */
    @Test
    public void listsEachTabSearchesAndOpensTheDetailOfThatLibrary() throws Exception {
        TestLogin.login("13800000001");
        PapersContainerActivity activity = Robolectric.buildActivity(PapersContainerActivity.class).setup().get();
        // No header is clicked yet, so the tab shown right after setup is the one expected to list
        // the 科普 record with id 11.
        open(activity, "滑坡前兆的识别与避险", "当前数据共 1 条", com.telriza.yjzs.modules.kpzs.DetailActivity.class, "11", "CH0000329");

        activity.findViewById(R.id.lv_zcfg).performClick();
        open(activity, "地质灾害防治条例", "当前数据共 1 条", com.telriza.yjzs.modules.zcfg.DetailActivity.class, "12", "CH0000327");

        activity.findViewById(R.id.lv_gfgc).performClick();
        EditText search = activity.findViewById(R.id.et_search);
        // An empty box is refused with a toast. Only after text is set does the second search
        // action run, and it must narrow the tab to the single matching row.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search.setText("评估规范");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        open(activity, "地质灾害危险性评估规范", "当前数据共 1 条", com.telriza.yjzs.modules.gfgc.DetailActivity.class, "13", "CH0000328");
    }

    @Test
    public void loadMoreAfterASearchKeepsTheKeyAndRefreshListsAll() throws Exception {
        // One map is reused for every submit and, in the finally block, every edit. Between calls
        // only NAME, and later status and ID, are changed.
        HashMap<String, String> row = new HashMap<>();
        row.put("token", TestLogin.login("13800000001").getToken());
        row.put("resourceid", "CH0000328");
        row.put("AREACODE", "330000");
        row.put("departTime", "1714528800000");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 20; i++) { // 21 规范规程: two pages
            row.put("NAME", "规程" + i);
            // The blocking first() waits for the submit answer. The regex keeps only the digits
            // after "ID": in the response text, with (?s) letting .* cross line breaks, so each
            // record can be edited back in the finally block.
            ids.add(RetrofitUtil.getApiService().sumbitGather(row, new ArrayList<>()).toBlocking().first().replaceFirst("(?s).*\"ID\":(\\d+).*", "$1"));
        }
        // Cleanup sits in finally, so a failed wait or assertion still removes the twenty seeded
        // rows and other tests keep seeing a count of 1.
        try {
            PapersContainerActivity activity = Robolectric.buildActivity(PapersContainerActivity.class).setup().get();
            activity.findViewById(R.id.lv_gfgc).performClick();
            // Running the pending main-looper tasks lets the tab switch create the fragment's view
            // before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            // Unlike open, this takes fragment index 1 as the 规范规程 tab, which relies on the order
            // the fragment manager reports.
            View tab = activity.getSupportFragmentManager().getFragments().get(1).getView();
            RecyclerView rv = tab.findViewById(R.id.rv_data);
            // Twenty rows on the first page with 21 records stored means one record is left for a
            // second page.
            TestUtil.waitUntil("first page", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
            EditText search = activity.findViewById(R.id.et_search);
            search.setText("评估规范");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            TestUtil.waitUntil("search", () -> rv.getAdapter().getItemCount() == 1);
            // A pull-up asks for the next page with the keyword still applied. The search has only
            // one result, so the count must stay 1 instead of growing toward 21. A translationY
            // back at 0 is taken as the sign that the load-more answer arrived.
            PaperScreens.pullUp(tab.findViewById(R.id.pullToRefreshLayout));
            TestUtil.waitUntil("load more answered", () -> rv.getTranslationY() == 0);
            assertEquals(1, rv.getAdapter().getItemCount());

            // The right title-bar icon refreshes without the keyword. The list returns to the
            // first 20 rows, while the label reports all 21 stored records.
            activity.findViewById(R.id.titlebar_iv_right).performClick();
            TestUtil.waitUntil("refresh", () -> rv.getAdapter().getItemCount() == 20);
            assertEquals("当前数据共 21 条", ((TextView) tab.findViewById(R.id.tv_count)).getText().toString());
        } finally {
            // Status 99 sent through editGather takes each seeded record back out of the library.
            row.put("status", "99"); // out of the library again
            for (String id : ids) {
                row.put("ID", id);
                RetrofitUtil.getApiService().editGather(row, new ArrayList<>()).toBlocking().first();
            }
        }
    }

    /** the visible tab's first row, then a tap on it */
    private static void open(PapersContainerActivity activity, String name, String count, Class<?> detail, String id, String resourceId) throws Exception {
        // A one-element array lets the lambda hand the found view out, since a local captured by a
        // lambda must be effectively final.
        View[] tab = new View[1];
        TestUtil.waitUntil(name, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The array is refilled on every poll and the last visible fragment wins, so a tab
                // that becomes visible late is still picked up.
                if (f.isVisible()) tab[0] = f.getView();
            }
            RecyclerView rv = tab[0] == null ? null : tab[0].findViewById(R.id.rv_data);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        // The count label is read only after rows exist, so it already reflects the loaded answer.
        assertEquals(count, ((TextView) tab[0].findViewById(R.id.tv_count)).getText().toString());
        RecyclerView rv = tab[0].findViewById(R.id.rv_data);
        // A RecyclerView has no child views until it is measured and laid out. Without the exact
        // 1080×1920 pass below, getChildAt(0) would return null.
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.getChildAt(0);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_list_name)).getText().toString());
        // The click goes to ll_parent, the row's container. The started Intent must name the tab's
        // own detail class and carry its Id and resourceId extras.
        row.findViewById(R.id.ll_parent).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("Id"));
        assertEquals(resourceId, next.getStringExtra("resourceId"));
    }
}
