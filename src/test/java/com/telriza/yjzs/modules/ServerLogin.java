package com.telriza.yjzs.modules;

import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.concurrent.Callable;

import rx.Subscriber;

/**
 * Test helper for the module tests: logs a seed account in at the stub server (phone + the
 * server's phone-login key).
 */
public final class ServerLogin {

    public static UserEntity as(String phone) throws Exception {
        final UserEntity[] user = new UserEntity[1];
        HttpRequest.loginWithoutMessage(phone, "YOUR_MESSAGE_CODE", new Subscriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse r) {
                user[0] = JsonUtil.jsonToBean(r.getResult().toString(), UserEntity.class);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        });
        waitUntil(() -> user[0] != null);
        UserInfoKeeper.setCurrentUser(user[0]);
        return user[0];
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestUtil.waitUntil("condition", condition);
    }
}
