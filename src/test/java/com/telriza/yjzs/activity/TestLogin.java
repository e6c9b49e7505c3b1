package com.telriza.yjzs.activity;

import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;

/**
 * Logs a seeded account in on the stub server (auto-login by phone) and keeps it as the current user.
 */
public final class TestLogin {

    public static UserEntity login(String phone) throws Exception {
        // the user is replaced, never cleared: late answers of an earlier test's screens still find one
        final UserEntity[] got = new UserEntity[1];
        HttpRequest.loginWithoutMessage(phone, "YOUR_MESSAGE_CODE", new HttpSubscriber<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse response) {
                got[0] = JsonUtil.jsonToBean(response.getResult().toString(), UserEntity.class);
                UserInfoKeeper.setCurrentUser(got[0]);
            }

            @Override
            public void onFinish() {
            }
        });
        TestUtil.waitUntil("login", () -> got[0] != null);
        return got[0];
    }
}
