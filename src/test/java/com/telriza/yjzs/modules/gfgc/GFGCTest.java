/*
 * Exercises the 规范规程 screens through the PaperScreens helpers. The first test checks the list with
 * its item count, a name search sent from the keyboard's search action, and a row tap that opens
 * WebDetailActivity on the item's info page. The second checks the guard on a blank search and the
 * message shown on an expired token. The third checks DetailActivity's web page, its JavaScript
 * bridge, and how it routes a document link. The detail test takes the token returned by
 * PaperScreens.login() and uses it to build the URL it expects.
 */
package com.telriza.yjzs.modules.gfgc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telriza.kit.httputil.Apis;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.activity.FileDetailActivity;
import com.telriza.yjzs.activity.WebDetailActivity;
import com.telriza.yjzs.modules.PaperScreens;
import com.telriza.yjzs.tools.JsToAndroid;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 规范规程: the list (as Main1Activity's branch starts it), its search, its info page, and the detail page of the 知识学习 tab. */
@RunWith(RobolectricTestRunner.class)
public class GFGCTest {

    @Test
    public void listsSearchesByNameAndOpensTheInfoPage() throws Exception {
        GFGCListActivity a = PaperScreens.open(GFGCListActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_data);
        TextView count = a.findViewById(R.id.tv_count);
        // The count label reads "当前数据共 N 条", with N the number of items loaded.
        assertEquals("当前数据共 1 条", count.getText().toString());
        View row = PaperScreens.row(rv, 0);
        assertEquals("地质灾害危险性评估规范", PaperScreens.text(row, R.id.tv_list_name));
        // Only the source and the start of the publish time are compared, so the exact time does
        // not matter.
        assertTrue(PaperScreens.text(row, R.id.tv_list_content).startsWith("来源：自然资源部\n发布时间: 2024-0"));

        EditText search = a.findViewById(R.id.et_search);
        search.setText("滑坡");
        // onEditorAction with IME_ACTION_SEARCH runs the search the same way the keyboard's search
        // key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestUtil.waitUntil("no match", () -> count.getText().toString().equals("当前数据共 0 条"));
        // An empty result hides the list rather than showing an empty one.
        assertEquals(View.GONE, rv.getVisibility());
        search.setText("评估");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestUtil.waitUntil("match", () -> rv.getVisibility() == View.VISIBLE);
        assertEquals("当前数据共 1 条", count.getText().toString());

        // The click listener sits on ll_parent inside the row, so the tap goes there and not to
        // the row's root view.
        PaperScreens.row(rv, 0).findViewById(R.id.ll_parent).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), next.getComponent().getClassName());
        WebDetailActivity info = Robolectric.buildActivity(WebDetailActivity.class, next).setup().get();
        assertEquals("规范规程详情", PaperScreens.text(info.getWindow().getDecorView(), R.id.titlebar_tv));
        String url = shadowOf((WebView) info.findViewById(R.id.wv_yhd)).getLastLoadedUrl();
        // The info page path combines the resource code CH0000328 with the item id 13.
        assertEquals(Apis.HOST + "infopage/art_info_CH0000328_13.html", url);
        // PaperScreens.page fetches the URL so the test can check that the right article was
        // served.
        assertTrue(PaperScreens.page(url).contains("<title>地质灾害危险性评估规范</title>"));
    }

    @Test
    public void emptySearchAsksForTextAndAnExpiredSessionSaysSo() throws Exception {
        GFGCListActivity a = PaperScreens.open(GFGCListActivity.class);
        EditText search = a.findViewById(R.id.et_search);
        // A search of spaces only is treated as empty and sends no request; the toast appears at
        // once, without waiting.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // Replacing the token makes the reload from the right title-bar button fail with the
        // expired-session message.
        UserInfoKeeper.getCurrentUser().setToken("expired");
        a.findViewById(R.id.titlebar_iv_right).performClick();
        TestUtil.waitUntil("failure", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the loading dialog shown for the request must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void detailShowsThePaperPageWithTheBridgeAndOpensItsDocument() throws Exception {
        String token = PaperScreens.login();
        Intent start = new Intent().putExtra("Id", "13").putExtra("resourceId", "CH0000328");
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, start).setup().get();
        WebView wv = d.findViewById(R.id.wv_yhd);
        ShadowWebView web = shadowOf(wv);
        String url = web.getLastLoadedUrl();
        // The resId query value is the numeric tail of the resourceId extra, so CH0000328 becomes
        // 328, and the token is appended in clear.
        assertEquals(Apis.HOST + "html/modules/gfgc/net_detail.html?Id=13&token=" + token + "&resId=328", url);
        assertTrue(web.getJavascriptInterface("yhdObj") instanceof JsToAndroid);

        String doc = PaperScreens.link(url);
        // Returning true means the WebView does not load the document itself. DetailActivity
        // instead starts FileDetailActivity with the link and the file name gfgc-13.pdf.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, doc));
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(FileDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(doc, next.getStringExtra("url"));
        assertEquals("gfgc-13.pdf", next.getStringExtra("name"));
        // The document link starts exactly one activity.
        assertNull(shadowOf(d).getNextStartedActivity());
    }
}
