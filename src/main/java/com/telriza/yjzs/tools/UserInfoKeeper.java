/*
 * Holds the signed-in user in memory and mirrors it to SharedPreferences as JSON. init must run
 * first, or reads and writes touch memory only.
 */
package com.telriza.yjzs.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.json.JsonUtil;

/**
 * 当前登录用户；同时以 JSON 存进 sp_config 的 currentUser，进程被系统回收重建后仍可取到
 */
public class UserInfoKeeper {

    /**
     * Preference key under the sp_config file holding the user JSON.
     */
    private static final String KEY = "currentUser";

    private static Context context;
    private static UserEntity currentUser;

    /**
     * 在 Application.onCreate 中调用
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static UserEntity getCurrentUser() {
        // Loads from storage only when nothing is cached and init has run; after a process restart
        // the first call restores the user.
        if (currentUser == null && context != null) {
            currentUser = JsonUtil.jsonToBean(prefs().getString(KEY, ""), UserEntity.class);
        }
        return currentUser;
    }

    public static void setCurrentUser(UserEntity user) {
        currentUser = user;
        if (context != null) {
            // A null user is stored as an empty string; commit writes synchronously on the calling
            // thread.
            prefs().edit().putString(KEY, user == null ? "" : JsonUtil.toJson(user)).commit();
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("sp_config", Activity.MODE_PRIVATE);
    }
}
