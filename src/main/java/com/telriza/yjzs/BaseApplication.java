package com.telriza.yjzs;

import android.app.Application;

import com.telriza.kit.tools.HYFileConstant;
import com.telriza.mapbuild.constants.MapConstants;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MapConstants.setApp(this, R.drawable.map_transparent_tile);
        new HYFileConstant(this, "dzzf");
    }
}
