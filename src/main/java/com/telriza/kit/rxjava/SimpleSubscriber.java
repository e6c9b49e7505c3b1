/*
 * Base RxJava subscriber whose onError logs the throwable and shows a short toast with the text
 * ErrorInfoUtils extracts, or a generic network failure message when that text is empty.
 */
package com.telriza.kit.rxjava;

import android.content.Context;

import com.telriza.kit.httputil.ErrorInfoUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.kit.tools.HYToastUtils;

import rx.Subscriber;

/**
 * 默认什么都不做的订阅者；出错时提示错误原因。子类按需覆盖并调用 super。
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    protected Context context;

    public SimpleSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        String info = ErrorInfoUtils.parseHttpErrorInfo(e);
        // A null context skips the toast, so error handling still works without a screen.
        if (context != null) {
            HYToastUtils.showSHORTToast(context, HYStringUtils.isEmpty(info) ? "网络请求失败" : info);
        }
    }

    @Override
    public void onNext(T t) {
    }
}
