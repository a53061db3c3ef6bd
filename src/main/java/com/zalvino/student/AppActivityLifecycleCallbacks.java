/*
 * Tracks whether any activity of the app is visible by counting activities that have started but
 * not yet stopped. When the count goes from zero to one, the app is marked active. When it drops
 * back to zero, the app is marked inactive. Each change updates BaseApplication.isBackground and
 * resumes or pauses the study heartbeat. init must be called once, from the Application.
 */
package com.zalvino.student;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xw.dsp.BaseApplication;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;

import timber.log.Timber;

/**
 * 监听当前App是否处于活跃状态
 */
class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static AppActivityLifecycleCallbacks instance;

    /**
     * Registers itself with the Application, so each call to init adds another listener that
     * counts separately.
     */
    private AppActivityLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(this);
        activeCount = 0;
    }

    public static void init(Application app) {
        instance = new AppActivityLifecycleCallbacks(app);
    }

    public static AppActivityLifecycleCallbacks getInstance() {
        return instance;
    }

    private void onAppActive() {
        Timber.v("App is active");
        BaseApplication.isBackground = false;
        // The heartbeat is resumed or paused only when StudyHttpHelper is not already listening.
        if (!StudyHttpHelper.getInstance().isListening()) {
            StudyHttpHelper.getInstance().resumeHeartbeat();
        }
    }

    private void onAppInactive() {
        Timber.v("App is inactive");
        BaseApplication.isBackground = true;
        if (!StudyHttpHelper.getInstance().isListening()) {
            StudyHttpHelper.getInstance().pauseHeartbeat();
        }
    }

    /**
     * The number of activities that are started and not yet stopped. It is zero when the app is in
     * the background.
     */
    private int activeCount;

    @Override
    public void onActivityStarted(Activity activity) {
        Timber.v(activity.getLocalClassName() + ":::::: %s", "onActivityStarted");
        // The check comes before the increment, so only the first start triggers onAppActive. For
        // example, A starts (0 to 1, active), then B starts (1 to 2, no call).
        if (activeCount == 0) {
            onAppActive();
        }
        activeCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Timber.v(activity.getLocalClassName() + ":::::: %s", "onActivityStopped");
        // The decrement comes first, so onAppInactive runs only when the last started activity
        // stops (1 to 0).
        activeCount--;
        if (activeCount == 0) {
            onAppInactive();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Timber.v(activity.getLocalClassName() + ":::::: %s", "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Timber.v(activity.getLocalClassName() + ":::::: %s", "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Timber.v(activity.getLocalClassName() + ":::::: %s", "onActivityPaused");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Timber.v(activity.getLocalClassName() + ":::::: %s", "onActivityDestroyed");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Timber.v(activity.getLocalClassName() + ":::::: %s", "onActivityCreated");
    }
}
