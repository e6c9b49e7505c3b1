// Stand-in for the NetEase IM SDK entry point: holds this process's sign-in and call services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        init();
    }

    /**
     * Starts the services afresh: logged out, no call, no observers. The Application calls it in
     * onCreate, as a new process would start them.
     */
    public static void init() {
        services.clear();
        services.put(AuthService.class, new AuthService());
        services.put(AuthServiceObserver.class, new AuthServiceObserver());
        services.put(AVChatManager.class, new AVChatManager());
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
