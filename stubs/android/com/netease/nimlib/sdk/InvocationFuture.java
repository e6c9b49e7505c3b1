// Stand-in for the NetEase IM SDK's request future: a finished request whose result goes to the callback.
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {

    public static final int OK = 200;

    private final T result;
    private final int code;

    public InvocationFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (code == OK) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }
}
