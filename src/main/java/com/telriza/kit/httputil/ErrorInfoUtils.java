/*
 * Turns an exception from a Retrofit call into text to show: the exception's own message by
 * default, or a fixed cannot-connect message when the host name could not be resolved.
 */
package com.telriza.kit.httputil;

import android.text.TextUtils;

import com.telriza.kit.entity.ErrorResponse;

import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ErrorInfoUtils {
    public static String parseHttpErrorInfo(Throwable e) {
        // The message can be null, and it is then returned as is for any case but
        // UnknownHostException.
        String errorInfo = e.getMessage();
        if (e instanceof HttpException) {
            ((HttpException) e).response().errorBody().contentType();
        } else if (e instanceof UnknownHostException) {
            errorInfo = "无法连接到服务器";
        }
        return errorInfo;
    }

    private static String getLocalErrorInfo(ErrorResponse response) {
        // Starts empty, so the branch below is always taken and the server's error text is
        // returned.
        String errorInfo = "";
        if (TextUtils.isEmpty(errorInfo)) { //没有本地错误信息时使用服务端返回的 error
            errorInfo = response.getError();
        }
        return errorInfo;
    }

}
