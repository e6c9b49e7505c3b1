/*
 * Narrows HttpSubscriber's single-argument onSuccess into one that also hands over
 * response.getData() typed as T.
 */
package com.telriza.yjzs.tools;

import android.content.Context;

import com.telriza.kit.httputil.BaseResponse;

/**
 * 带解析结果的网络请求回调：ObservableDecorator.decorateHttp(observable, clazz) 解析出的列表（BaseResponse.getData()）
 * 作为 data 交给 onSuccess；失败时同 HttpSubscriber（提示原因并调用 onFinish）。
 */
public abstract class HttpCallback<T> extends HttpSubscriber<T> {

    public HttpCallback(Context context) {
        super(context);
    }

    public abstract void onSuccess(BaseResponse response, T data);

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(BaseResponse response) {
        // The cast is unchecked at runtime here; a mismatched type only fails when a subclass's
        // typed override is entered.
        onSuccess(response, (T) response.getData());
    }
}
