package com.telriza.yjzs.modules.zqsb;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telriza.kit.entity.UserEntity;
import com.telriza.yjzs.activity.TestLogin;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the quick-report tests: logs in at the stub server, lays a list out so its rows exist.
 */
final class Zqsb {

    /** 李巡查 (衢江区 330803) */
    static UserEntity login() throws Exception {
        return TestLogin.login("13800000001");
    }

    static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static int rows(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }
}
