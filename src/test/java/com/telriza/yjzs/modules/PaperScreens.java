package com.telriza.yjzs.modules;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.activity.TestLogin;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the papers, news and web page tests: stub-server login, list rows, page text. */
public class PaperScreens {

    /** Logs the seeded inspector in by phone and keeps the user; returns the token. */
    public static String login() throws Exception {
        return TestLogin.login("13800000001").getToken();
    }

    /** Logs in and starts a paper list as Main1Activity's branch does; returns it once its first page is in. */
    public static <T extends Activity> T open(Class<T> list) throws Exception {
        login();
        T a = Robolectric.buildActivity(list, new Intent()).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_data);
        TestUtil.waitUntil("list", () -> rv.getAdapter() != null);
        return a;
    }

    /** Starts a paper list as Main1Activity's branch does, checks its one row and taps it; returns the Intent the tap starts. */
    public static Intent openOnlyRow(Class<? extends Activity> list, String name) throws Exception {
        Activity a = open(list);
        RecyclerView rv = a.findViewById(R.id.rv_data);
        assertEquals("当前数据共 1 条", text(a.getWindow().getDecorView(), R.id.tv_count));
        View row = row(rv, 0);
        assertEquals(name, text(row, R.id.tv_list_name));
        row.findViewById(R.id.ll_parent).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Row view i of a RecyclerView after a layout pass. */
    public static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Drags the list up at its end and lets go: the load-more gesture. */
    public static void pullUp(View list) {
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}})
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 500, e[1], 0));
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The page the server answers at url, as the WebView would get it. */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The address of the page's first link, resolved against the page address as the WebView does. */
    public static String link(String url) throws Exception {
        String page = page(url);
        int at = page.indexOf("href=\"") + 6;
        return new URL(new URL(url), page.substring(at, page.indexOf('"', at))).toString();
    }
}
