package com.zalvino.lib.polyvsdk;

/**
 * Process-wide set-up of the Polyv player, done once from the Application.
 */
public class PolyvSDKManager {

    private static boolean initialized = false;

    /**
     * The player used here needs no account settings, so set-up only records that it was done.
     */
    public static synchronized void init() {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
