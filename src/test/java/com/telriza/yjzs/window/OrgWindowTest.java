/*
 * Shows the organisation picker over a bare BaseActivity, waits for the logged-in user's
 * organisations, goes down one level with "more", back up, down again, and picks a county bureau.
 * Every check reads only the rows the RecyclerView has laid out, so names measures and lays out
 * the list first. The pick reaches the test through OnChoiceListener, and picking also closes the
 * window.
 */
package com.telriza.yjzs.window;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.activity.TestLogin;
import com.telriza.yjzs.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrgWindowTest {

    @Test
    public void picksAnOrganisationLevelByLevel() throws Exception {
        TestLogin.login("13800000004");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<OrgEntity> chosen = new ArrayList<>();
        OrgWindow window = new OrgWindow(host, 800, new OrgWindow.OnChoiceListener() {
            @Override
            public void onResult(OrgEntity entity) {
                chosen.add(entity);
            }
        });
        window.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        final RecyclerView list = window.getContentView().findViewById(R.id.rv_org);
        View back = window.getContentView().findViewById(R.id.tv_back);
        TestUtil.waitUntil("organisations", () -> names(list).contains("衢州市自然资源和规划局"));
        assertEquals(View.GONE, back.getVisibility());

        // "more" on the city bureau lists its county bureaus; the pressed look ends on the UI thread
        View more = row(list, "衢州市自然资源和规划局").findViewById(R.id.tv_more);
        more.performClick();
        // The sleep passes real time only; Robolectric's main looper runs queued work when the
        // test idles it, so the alpha reset still waits here and runs in idleFor below.
        Thread.sleep(300);
        assertEquals(0.5f, more.getAlpha(), 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1f, more.getAlpha(), 0);
        TestUtil.waitUntil("child organisations", () -> names(list).size() == 2);
        // A TreeSet sorts the names, so the check does not hang on the order the rows arrive in.
        assertEquals("[柯城区自然资源局, 衢江区自然资源局]", new java.util.TreeSet<>(names(list)).toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(View.GONE, back.getVisibility());
        row(list, "衢州市自然资源和规划局").findViewById(R.id.tv_more).performClick();
        TestUtil.waitUntil("child organisations", () -> names(list).size() == 2);

        row(list, "柯城区自然资源局").findViewById(R.id.tv_title).performClick();
        assertEquals("330802", chosen.get(0).getOrgcoding());
        assertFalse(window.isShowing());
    }

    private static List<String> names(RecyclerView list) {
        // Measuring at exactly 800 px wide and at most 2000 px high, then laying out, makes the
        // list bind rows for its current data; rows below that height are not attached and would
        // be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, list.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        return names;
    }

    private static View row(RecyclerView list, String name) {
        // A name not among the rows gives indexOf -1, getChildAt then returns null, and the caller
        // fails with a NullPointerException.
        return list.getChildAt(names(list).indexOf(name));
    }
}
