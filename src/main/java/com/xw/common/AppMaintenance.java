package com.xw.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the application when the system restarts it to restore saved activities: the first
 * activity created with a saved state in a new process means the process was killed and
 * brought back.
 */
public class AppMaintenance {

    public interface OnAppRestartCallback {
        void beforeAppRestart();
    }

    public static void registerApp(Application app, final OnAppRestartCallback callback) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean firstActivity = true;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (firstActivity) {
                    firstActivity = false;
                    if (savedInstanceState != null && callback != null) {
                        callback.beforeAppRestart();
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
            }
        });
    }
}
