package com.xw.common.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at once for every runtime (dangerous) permission of the manifest that is not granted yet;
 * other permissions are granted at install and need no asking.
 */
public class AppPermission {

    /** The answer comes to onRequestPermissionsResult with this code. */
    public static final int REQUEST_CODE = 256;

    /**
     * Returns true when a request was made (the answer arrives later), false when every
     * permission is already granted.
     */
    public static boolean requestAllUnGrantedPermission(Activity activity) {
        String[] requested;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (requested == null) {
            return false;
        }
        List<String> unGranted = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        for (String permission : requested) {
            if (isDangerous(pm, permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                unGranted.add(permission);
            }
        }
        if (unGranted.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, unGranted.toArray(new String[0]), REQUEST_CODE);
        return true;
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
