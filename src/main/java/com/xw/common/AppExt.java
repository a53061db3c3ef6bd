package com.xw.common;

import android.app.Activity;

/**
 * Hooks the application gives the shared modules: opening the login screen and renewing an
 * expired token.
 */
public interface AppExt {

    void toLoginActivity(Activity activity);

    void tokenRenewal();
}
