/*
 * Covers the 科普知识 screens. The list's only row opens WebDetailActivity with the item's Id,
 * resource code and title. DetailActivity loads the item's web page with the JavaScript bridge
 * attached. Its WebViewClient keeps links on the portal's host inside the WebView and hands any
 * other link to an ACTION_VIEW intent.
 */
package com.telriza.yjzs.modules.kpzs;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.telriza.kit.httputil.Apis;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.WebDetailActivity;
import com.telriza.yjzs.modules.PaperScreens;
import com.telriza.yjzs.tools.JsToAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 科普知识: the list as Main1Activity's branch starts it, and the detail page of the 知识学习 tab. */
@RunWith(RobolectricTestRunner.class)
public class KPZSTest {

    @Test
    public void listsTheItemsAndOpensTheInfoPage() throws Exception {
        // PaperScreens.openOnlyRow returns the intent started by tapping the list's single row
        // with this title.
        Intent next = PaperScreens.openOnlyRow(KPZSListActivity.class, "滑坡前兆的识别与避险");
        assertEquals(WebDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("Id"));
        assertEquals("CH0000329", next.getStringExtra("resourceId"));
        assertEquals("科普知识详情", next.getStringExtra("title"));
    }

    @Test
    public void detailFollowsPortalLinksInPlaceAndOthersInTheBrowser() throws Exception {
        String token = PaperScreens.login();
        Intent start = new Intent().putExtra("Id", "11").putExtra("resourceId", "CH0000329");
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, start).setup().get();
        WebView wv = d.findViewById(R.id.wv_yhd);
        ShadowWebView web = shadowOf(wv);
        String url = web.getLastLoadedUrl();
        // The detail URL is the portal page from Apis.url, followed by Id, the session token and
        // resId. resId is the numeric tail of CH0000329, which is 329.
        assertEquals(Apis.url("https://portal.example:8699/html/modules/kpzs/net_detail.html") + "?Id=11&token=" + token + "&resId=329", url);
        assertTrue(web.getJavascriptInterface("yhdObj") instanceof JsToAndroid);
        assertTrue(PaperScreens.page(url).contains("<title>滑坡前兆的识别与避险</title>"));

        // The portal link keeps the detail page's scheme, host and port, with another path and no
        // query.
        String portal = Uri.parse(url).buildUpon().path("html/modules/kpzs/more.html").clearQuery().toString();
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, portal));
        // A portal link is loaded in place and starts no activity.
        assertEquals(portal, web.getLastLoadedUrl());
        assertNull(shadowOf(d).getNextStartedActivity());

        // A link to any other host is still overridden, but it goes to an ACTION_VIEW intent
        // instead of the WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, "https://www.example.org/guide"));
        Intent browser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/guide", browser.getDataString());
    }
}
