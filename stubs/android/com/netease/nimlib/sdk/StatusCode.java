// Stand-in for the NetEase IM SDK's online status of the account.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, PWD_ERROR;

    /** True where the SDK would not log in again by itself. */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
