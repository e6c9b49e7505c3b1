/*
 * Drives the policy list and its detail page under Robolectric against the test server. Opening
 * the only row starts WebDetailActivity with the row's Id and resourceId. A search that first
 * matches nothing and then matches leaves the row visible. The detail activity loads a page URL
 * built from the Id, the login token and the digits of the resource id, registers a JsToAndroid
 * bridge, hands document links to FileDetailActivity and reloads from its title bar.
 */
package com.telriza.yjzs.modules.zcfg;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.webkit.WebView;

import com.telriza.kit.httputil.Apis;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.activity.FileDetailActivity;
import com.telriza.yjzs.activity.WebDetailActivity;
import com.telriza.yjzs.modules.PaperScreens;
import com.telriza.yjzs.tools.JsToAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 政策法规: the list as Main1Activity's branch starts it, and the detail page of the 知识学习 tab with its Word document. */
@RunWith(RobolectricTestRunner.class)
public class ZCFGTest {

    @Test
    public void listsThePoliciesAndOpensTheInfoPage() throws Exception {
        // As used here, openOnlyRow yields the Intent started from the row with this name; the two
        // extras checked below are the ones the detail test feeds back in.
        Intent next = PaperScreens.openOnlyRow(ZCFGListActivity.class, "地质灾害防治条例");
        assertEquals(WebDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("Id"));
        assertEquals("CH0000327", next.getStringExtra("resourceId"));
    }

    @Test
    public void aSearchThatFindsNothingThenOneThatMatchesShowsTheRow() throws Exception {
        ZCFGListActivity a = PaperScreens.open(ZCFGListActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_data);
        EditText key = a.findViewById(R.id.et_search);
        // The empty search runs first, so the second search has to bring the RecyclerView back to
        // visible; each pass waits for the latest dialog to close so the next query does not start
        // while the previous one is still loading.
        for (String name : new String[]{"评估", "条例"}) {
            key.setText(name);
            key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            TestUtil.waitUntil("search " + name, () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals("地质灾害防治条例", PaperScreens.text(PaperScreens.row(rv, 0), R.id.tv_list_name));
    }

    @Test
    public void detailShowsThePolicyAndOpensItsWordDocument() throws Exception {
        String token = PaperScreens.login();
        // The same Id and resourceId the list puts on its Intent in the first test, so the detail
        // page starts as the list would start it.
        Intent start = new Intent().putExtra("Id", "12").putExtra("resourceId", "CH0000327");
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, start).setup().get();
        WebView wv = d.findViewById(R.id.wv_yhd);
        ShadowWebView web = shadowOf(wv);
        String url = web.getLastLoadedUrl();
        // resId is traced from CH0000327 by dropping the letters and leading zeros, giving 327;
        // the token must be the one login just returned.
        assertEquals(Apis.url("https://service.example:8699/html/modules/zcfg/net_detail.html") + "?Id=12&token=" + token + "&resId=327", url);
        assertTrue(web.getJavascriptInterface("yhdObj") instanceof JsToAndroid);

        String doc = PaperScreens.link(url);
        // The link is fed to the WebViewClient as if tapped; true means the client handled it by
        // starting an activity instead of letting the WebView navigate.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, doc));
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(FileDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(doc, next.getStringExtra("url"));
        // The file name joins zcfg, the Id 12 and the .doc extension.
        assertEquals("zcfg-12.doc", next.getStringExtra("name"));

        d.findViewById(R.id.titlebar_iv_right).performClick();
        // A count of 1 shows that the click reloaded the page and that nothing reloaded it
        // earlier.
        assertEquals(1, web.getReloadInvocations());
    }
}
