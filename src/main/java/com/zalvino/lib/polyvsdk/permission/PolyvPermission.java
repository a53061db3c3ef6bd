package com.zalvino.lib.polyvsdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions a player operation needs. applyPermission asks for the missing ones (the
 * answer comes to the activity's onRequestPermissionsResult with the operation's request code),
 * or calls the response callback at once when all are granted.
 */
public class PolyvPermission {

    public enum OperationType {
        play(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

        final String[] permissions;

        OperationType(String[] permissions) {
            this.permissions = permissions;
        }

        int requestCode() {
            return 0x7e00 + ordinal();
        }
    }

    public interface ResponseCallback {
        void callback();
    }

    private ResponseCallback responseCallback;
    private Activity activity;

    public void setResponseCallback(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    /**
     * Runtime permissions exist from Android 6.0 on.
     */
    public static boolean canMakeSmores() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void applyPermission(Activity activity, OperationType type) {
        this.activity = activity;
        List<String> missing = missingPermissions(type);
        if (missing.isEmpty()) {
            if (responseCallback != null) {
                responseCallback.callback();
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), type.requestCode());
        }
    }

    /**
     * Whether the request code is an operation's whose permissions are now all granted.
     */
    public boolean operationHasPermission(int requestCode) {
        for (OperationType type : OperationType.values()) {
            if (type.requestCode() == requestCode) {
                return activity != null && missingPermissions(type).isEmpty();
            }
        }
        return false;
    }

    /**
     * Tells the user the permissions are needed, with a way to the app's settings.
     */
    public void makePostRequestSnack() {
        if (activity == null) {
            return;
        }
        View root = activity.findViewById(android.R.id.content);
        Snackbar.make(root, "请允许所需权限，否则无法观看直播", Snackbar.LENGTH_LONG)
                .setAction("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }

    private List<String> missingPermissions(OperationType type) {
        List<String> missing = new ArrayList<>();
        for (String permission : type.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
