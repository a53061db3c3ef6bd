package com.xw.common;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents for system screens.
 */
public class IntentUtil {

    /**
     * Opens the dialer with the number filled in; nothing is called until the user confirms.
     */
    public static Intent actionDial(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
