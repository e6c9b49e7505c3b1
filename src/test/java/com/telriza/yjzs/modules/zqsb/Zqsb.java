package com.telriza.yjzs.modules.zqsb;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the quick-report tests: logs in at the stub server, lays a list out so its rows exist.
 */
final class Zqsb {

    /** 李巡查 (衢江区 330803), by phone and the server's phone-login key */
    static UserEntity login() throws Exception {
        UserInfoKeeper.setCurrentUser(null);
        HttpRequest.loginWithoutMessage("13800000001", "YOUR_MESSAGE_CODE", new HttpSubscriber<BaseResponse>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(BaseResponse response) {
                UserInfoKeeper.setCurrentUser(JsonUtil.jsonToBean(response.getResult().toString(), UserEntity.class));
            }

            @Override
            public void onFinish() {
            }
        });
        TestUtil.waitUntil("login", () -> UserInfoKeeper.getCurrentUser() != null);
        return UserInfoKeeper.getCurrentUser();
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
