/*
 * Wraps observables of raw response text. Both decorateHttp variants map the text through parse
 * into a BaseResponse. decorate then moves the subscription to the io scheduler and delivery to
 * the Android main thread. The mapping therefore also runs on the io thread, and any exception
 * thrown while parsing reaches the subscriber's onError.
 */
package com.telriza.kit.rxjava;

import com.alibaba.fastjson.JSON;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.json.JsonUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 请求在 io 线程执行、结果回到主线程；decorateHttp 还把应答文本解析成 BaseResponse（不是 JSON 时走 onError）
 */
public class ObservableDecorator {

    public static Observable<BaseResponse> decorateHttp(Observable<String> observable) {
        return decorate(observable.map(new Func1<String, BaseResponse>() {
            @Override
            public BaseResponse call(String s) {
                return parse(s);
            }
        }));
    }

    /**
     * 同上，另把 result 解析成 List<clazz> 放进 BaseResponse.getData()
     */
    public static Observable<BaseResponse> decorateHttp(Observable<String> observable, final Class<?> clazz) {
        return decorate(observable.map(new Func1<String, BaseResponse>() {
            @Override
            public BaseResponse call(String s) {
                BaseResponse response = parse(s);
                // A null result leaves data null rather than an empty list.
                if (response.getResult() != null) {
                    // result holds whatever fastjson produced (array or text), and toString turns
                    // it back into JSON text for a second parse. If that parse fails, jsonToList
                    // returns null and data stays null without an error.
                    response.setData(JsonUtil.jsonToList(response.getResult().toString(), clazz));
                }
                return response;
            }
        }));
    }

    public static <T> Observable<T> decorate(Observable<T> observable) {
        // subscribeOn decides where the source and the map step run; observeOn only affects
        // delivery to the subscriber.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static BaseResponse parse(String s) {
        BaseResponse response = JSON.parseObject(s, BaseResponse.class);
        // fastjson returns null for empty text; throwing here sends that case to onError instead
        // of emitting a null item.
        if (response == null) {
            throw new IllegalStateException("服务端无应答内容");
        }
        return response;
    }
}
