package com.xw.dsp;

/**
 * What the screens read of the app: whether it is in the background. The program's activity
 * lifecycle (AppActivityLifecycleCallbacks) keeps the flag.
 */
public class BaseApplication {

    /**
     * True from the moment the last started activity stops until one starts again.
     */
    public static boolean isBackground = false;
}
