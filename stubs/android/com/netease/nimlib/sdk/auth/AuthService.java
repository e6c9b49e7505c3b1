// Stand-in for the NetEase IM SDK's sign-in service: no IM server, so an account with a token is signed in.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    /** Code of a refused login (no account or no token). */
    public static final int LOGIN_REFUSED = 302;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        AuthServiceObserver status = NIMClient.getService(AuthServiceObserver.class);
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            status.onStatus(StatusCode.PWD_ERROR);
            return new InvocationFuture<>(null, LOGIN_REFUSED);
        }
        status.onStatus(StatusCode.LOGINED);
        return new InvocationFuture<>(info, InvocationFuture.OK);
    }

    public void logout() {
        NIMClient.getService(AuthServiceObserver.class).onStatus(StatusCode.UNLOGIN);
    }
}
