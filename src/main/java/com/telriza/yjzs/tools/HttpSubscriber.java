/*
 * Base RxJava subscriber for calls that emit BaseResponse. Each onNext goes to onSuccess;
 * onCompleted does nothing. onError shows a toast, when a Context is present, with the message
 * chosen by errorInfo, then calls onFinish.
 */
package com.telriza.yjzs.tools;

import android.content.Context;

import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.ErrorInfoUtils;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.kit.tools.HYToastUtils;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 网络请求回调：应答（不论 code）交给 onSuccess；请求失败（或 onSuccess 抛出异常）时提示原因并调用 onFinish。
 * 成功时不调用 onFinish，子类在 onSuccess 里自行关闭进度框或调用 onFinish。
 */
public abstract class HttpSubscriber<T> extends Subscriber<BaseResponse> {

    /**
     * May be null, in which case errors are not shown but onFinish still runs.
     */
    private Context context;

    public HttpSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(BaseResponse response);

    public abstract void onFinish();

    @Override
    public void onNext(BaseResponse response) {
        // Every response goes to onSuccess whatever its business code; checking it is the
        // subclass's job.
        onSuccess(response);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (context != null) {
            HYToastUtils.showSHORTToast(context, errorInfo(e));
        }
        onFinish();
    }

    /**
     * 失败原因：服务端错误应答（如 401 登录失效）里的 message，否则 ErrorInfoUtils 的说明
     */
    static String errorInfo(Throwable e) {
        String info = null;
        if (e instanceof HttpException && ((HttpException) e).response() != null
                && ((HttpException) e).response().errorBody() != null) {
            try {
                // Reading errorBody().string() consumes the body, so it cannot be read again
                // later. Parse errors are swallowed so the fallbacks still apply.
                BaseResponse response = JsonUtil.jsonToBean(((HttpException) e).response().errorBody().string(), BaseResponse.class);
                if (response != null) {
                    info = response.getMessage();
                }
            } catch (Exception ignored) {
            }
        }
        if (HYStringUtils.isEmpty(info)) {
            info = ErrorInfoUtils.parseHttpErrorInfo(e);
        }
        // Guarantees a non-empty message even when both sources give nothing.
        return HYStringUtils.isEmpty(info) ? "网络请求失败，请稍后重试" : info;
    }
}
