/*
 * Tracks the most recently created or resumed Activity through a weak reference, cleared when that
 * same Activity is destroyed.
 */
package com.telriza.yjzs.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录当前位于前台的 Activity；在 Application 中 registerActivityLifecycleCallbacks(getInstance())
 */
public class MyActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final MyActivityManager instance = new MyActivityManager();

    /**
     * A weak reference so a finished Activity is not kept alive; get() may return null after
     * collection.
     */
    private WeakReference<Activity> current;

    public static MyActivityManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        // Null before any Activity appears, after the tracked one is destroyed, or once it is
        // collected.
        return current == null ? null : current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A new Activity counts as current from creation, before it resumes.
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only if the destroyed Activity is the tracked one; destroying A behind a resumed
        // B leaves B tracked.
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}
