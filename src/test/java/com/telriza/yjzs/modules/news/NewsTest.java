/*
 * Follows the 整体智治 news from NewsListActivity, started with a title and a catalogue code, to
 * NewsDetailMainActivity. The list shows three items and no search bar. A pull-up adds no loading
 * footer, because everything arrives in one page. A row tap passes the title and page URL on. The
 * detail screen loads that URL and, on its right title-bar button, clears the cache and reloads.
 */
package com.telriza.yjzs.modules.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.PaperScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 整体智治 news, as Main1Activity starts the list, and the news page it opens. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void listsTheCataloguesNewsAndReadsOneWithRefresh() throws Exception {
        PaperScreens.login();
        Intent start = new Intent().putExtra("title", "整体智治").putExtra("code", "CH0000367");
        NewsListActivity a = Robolectric.buildActivity(NewsListActivity.class, start).setup().get();
        View root = a.getWindow().getDecorView();
        RecyclerView rv = a.findViewById(R.id.rv_data);
        // The adapter is set only after the news request returns, so its presence marks the end of
        // loading.
        TestUtil.waitUntil("news", () -> rv.getAdapter() != null);
        assertEquals("整体智治", PaperScreens.text(root, R.id.titlebar_tv));
        // Started with a catalogue code, the list hides its search bar.
        assertEquals(View.GONE, a.findViewById(R.id.ll_search).getVisibility());
        assertEquals("当前数据共 3 条", PaperScreens.text(root, R.id.tv_count));
        View row = PaperScreens.row(rv, 1);
        assertEquals("整体智治：地质灾害防治数字化改革", PaperScreens.text(row, R.id.tv_list_name));
        assertEquals("来源：浙江省自然资源厅\n发布时间: 2024-04-20 09:00:00", PaperScreens.text(row, R.id.tv_list_content));
        // all the news is in one page: a pull-up leaves no footer loading over the list
        PaperScreens.pullUp(a.findViewById(R.id.pullToRefreshLayout));
        // A translationY of 0, compared with no tolerance, shows that the list was not pushed up
        // to make room for a loading footer.
        assertEquals(0, rv.getTranslationY(), 0);

        row.findViewById(R.id.ll_parent).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("整体智治：地质灾害防治数字化改革", next.getStringExtra("title"));

        NewsDetailMainActivity d = Robolectric.buildActivity(NewsDetailMainActivity.class, next).setup().get();
        ShadowWebView web = shadowOf((WebView) d.findViewById(R.id.wv_yhd));
        // The detail screen loads exactly the urlStr extra that the list put in the intent.
        assertEquals(next.getStringExtra("urlStr"), web.getLastLoadedUrl());
        assertTrue(PaperScreens.page(web.getLastLoadedUrl()).contains("<title>整体智治：地质灾害防治数字化改革</title>"));
        assertEquals("整体智治：地质灾害防治数字化改革", PaperScreens.text(d.getWindow().getDecorView(), R.id.titlebar_tv));
        d.findViewById(R.id.titlebar_iv_right).performClick();
        // The refresh button clears the WebView cache and reloads exactly once.
        assertTrue(web.wasClearCacheCalled());
        assertEquals(1, web.getReloadInvocations());
    }
}
