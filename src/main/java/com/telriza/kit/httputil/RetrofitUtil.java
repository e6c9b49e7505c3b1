/*
 * Builds one OkHttp client and one Retrofit instance in a static initializer and hands out
 * ApiService proxies built on them. Each outgoing request has its full URL passed through Apis.url
 * before it is sent, and replies come back as scalar values inside RxJava observables. fileUpload
 * compresses each given image into a multipart part named files.
 */
package com.telriza.kit.httputil;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.telriza.kit.tools.HYImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Subscriber;

/**
 * Retrofit网络请求帮助类
 */

public class RetrofitUtil {
    /**
     * Assigned once in the static block and shared by all callers of the getters below.
     */
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;

    static {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // 请求中含有密码等敏感信息，不输出到日志
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // The 30-minute read timeout covers long-running calls such as getFxqRainId. Connect and
        // write timeouts stay at the OkHttp defaults.
        // Every address, the base below, absolute paths and @Url ones alike, goes through Apis.url.
        httpClient = new OkHttpClient().newBuilder().addInterceptor(interceptor)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(Apis.url(chain.request().url().toString())).build()))
                .readTimeout(30, TimeUnit.MINUTES)
                .build();
        // Relative service paths resolve against this base; the resolved URL is then still
        // rewritten by the interceptor.
        String basePath = "https://api.example:8699/";
        retrofit = new Retrofit.Builder()
                .baseUrl(basePath)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient)
                .callbackExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                .build();
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static ApiService getApiService() {
        // Builds a new proxy on each call, but every proxy uses the same client, so its
        // interceptors and timeouts apply to all of them.
        return retrofit.create(ApiService.class);
    }

    public static void fileUpload(final Context context, List<Uri> uris, Subscriber<Object> subscriber) {
        RetrofitUtil.getApiService();

        // Computed once before the loop, so every part carries the same filename.
        String filename = "avatar_" + System.currentTimeMillis() + ".jpg";

        List<MultipartBody.Part> parts = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                byte[] bytes = HYImageUtils.getCompressImageBytes(context, uri);
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), bytes);
                parts.add(MultipartBody.Part.createFormData("files", filename, requestBody));
            }
        } catch (Exception e) {
            // A compression failure stops the loop and is only printed; the subscriber receives no
            // callback here.
            e.printStackTrace();
        }
    }
}
