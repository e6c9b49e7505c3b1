/*
 * Static holders shared across the video module; the Context must be set before
 * PhoneCallStateObserver asks for the telephony service.
 */
package com.telriza.yjzs.modules.video;

import android.content.Context;

/**
 * 视频通话的全局缓存：登录的视频账号、来电方昵称，以及来电时启动通话界面用的 Context
 * （BaseApplication.onCreate 中设为应用本身）
 */
public class MyCache {

    /**
     * Read by PhoneCallStateObserver.telephony(); a null value there throws.
     */
    public static Context context;

    private static String account;

    private static String incomingNickName;

    public static void setAccount(String account) {
        MyCache.account = account;
    }

    public static void setIncomingNickName(String nickName) {
        MyCache.incomingNickName = nickName;
    }
}
