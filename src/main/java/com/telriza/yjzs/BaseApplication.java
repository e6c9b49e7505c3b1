package com.telriza.yjzs;

import android.app.Application;

import com.netease.nimlib.sdk.NIMClient;
import com.telriza.kit.tools.HYFileConstant;
import com.telriza.mapbuild.constants.MapConstants;
import com.telriza.yjzs.service.MPositionService;
import com.telriza.yjzs.service.PositionLocationListener;
import com.telriza.yjzs.tools.CrashHandler;
import com.telriza.yjzs.tools.MyActivityManager;
import com.telriza.yjzs.tools.UserInfoKeeper;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // init 只能调用一次（再次调用会把自己存为上一个处理器）
        if (Thread.getDefaultUncaughtExceptionHandler() != CrashHandler.getInstance()) {
            CrashHandler.getInstance().init(this);
        }
        UserInfoKeeper.init(this);
        registerActivityLifecycleCallbacks(MyActivityManager.getInstance());
        MapConstants.setApp(this, R.drawable.map_transparent_tile);
        new HYFileConstant(this, "dzzf");
        NIMClient.init();
        // 视频来电监听（VideoInit.registerAVChatIncomingCallObserver(true)）由视频模块接入时在此注册
    }

    /**
     * 开启轨迹上报（签到后、登录时已签到）
     */
    public void startTrack() {
        PositionLocationListener.flag = 0;
        MPositionService.start(this);
    }

    /**
     * 停止轨迹上报（签退）
     */
    public void stopTrack() {
        PositionLocationListener.flag = 0;
        MPositionService.stop(this);
    }
}
