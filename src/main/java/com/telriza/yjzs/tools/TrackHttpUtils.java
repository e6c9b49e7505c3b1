package com.telriza.yjzs.tools;

import com.telriza.kit.httputil.HttpRequest;

import rx.Subscriber;

/**
 * 轨迹点上报：POST ReportServer/rest/display/igeo，表单字段 data 为轨迹点 JSON 数组
 * （deviceId、direction、geo、speed、tel、timelong、createId）。在后台服务里调用，失败只记日志。
 */
public class TrackHttpUtils {

    /**
     * @param jsonArray 轨迹点 JSON 数组
     * @param token     当前用户 token（接口只收 data 字段，点里已带 createId/tel）
     * @param third     保留，调用方传 ""
     */
    public static void uploadPositions(String jsonArray, String token, String third) {
        HttpRequest.updataT(jsonArray, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println("-------uploadPositions error-->>" + e);
            }

            @Override
            public void onNext(String s) {
                System.out.println("-------uploadPositions-->>" + s);
            }
        });
    }
}
