package com.zalvino.lib.floatwindow.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalvino.lib.floatwindow.FloatWindowManager;

/**
 * Runs for as long as a float window is set (FloatWindowManager starts it with the window and
 * stops it when the window is removed), so the process keeps a running service while its window
 * floats above other apps. When it stops, the window is taken off the screen and marked hidden.
 */
public class FloatWindowService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted after the process is killed: the window belongs to the screens that set it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        FloatWindowManager.hideFloatWindow();
        super.onDestroy();
    }
}
