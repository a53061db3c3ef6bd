/*
 * Hosts a fragment whose class name arrives in the intent extras, and forwards activity results to
 * it. Pressing back does not simply close the screen. It starts a runtime-permission check, then
 * logs in again with the stored credentials, and then goes to the main page. That login chain is
 * started by onBackPressed or by the permission result with request code 256. Both paths run
 * through onLoadEnd, which chooses between the login call and checkImageTextTopicUpdate.
 */
package com.elbevio.student.ui.misc;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xw.common.AppToast;
import com.xw.common.prefs.LoginInfoPrefs;
import com.xw.common.util.AppPermission;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.MainActivity;

public class AdsActivity extends BaseActivity {
    public static final String FRAGMENT_PARAM = "fragment";
    private Fragment fragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_container);

        getSupportFragmentManager();
        Bundle extra = getIntent().getExtras();
        // If the name under FRAGMENT_PARAM is null or empty, the activity finishes without adding
        // any fragment.
        String fragmentClassName = extra.getString(FRAGMENT_PARAM);
        if(TextUtils.isEmpty(fragmentClassName)) {
            finish();
        } else {
            // The fragment gets the whole extras bundle as its arguments, FRAGMENT_PARAM entry
            // included. It is also tagged with its class name, so it can be found by that name
            // later.
            fragment = Fragment.instantiate(this, fragmentClassName);
            fragment.setArguments(extra);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(com.xw.common.R.id.content, fragment, fragmentClassName)
                    .commit();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the hosted fragment; super.onActivityResult is not called.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity here; finishing happens only after the login result
        // leads to toNextPage.
        checkPermission();
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the helper returns false, onLoadEnd runs at once. When it returns true, nothing
            // more happens here, and the flow can continue only through
            // onRequestPermissionsResult.
            boolean ifAllPermissionsGranted = AppPermission.requestAllUnGrantedPermission(this);
            if (!ifAllPermissionsGranted) {
                onLoadEnd();
            }
        } else {
            onLoadEnd();
        }
    }

    /**
     * Either stored value being empty skips login and calls checkImageTextTopicUpdate(false),
     * whose body is empty in this class. Otherwise a login request is made.
     */
    protected void onLoadEnd() {
        String username = LoginInfoPrefs.getInstance(AdsActivity.this).getUserName();
        String password = LoginInfoPrefs.getInstance(AdsActivity.this).getPassword();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            checkImageTextTopicUpdate(false);
        } else {
            requestLogin(username, password);
        }
    }

    private void requestLogin(String username, String password) {
        showProgressDialog();
        AppModel.model().login(username, password, new NoneProgressSubscriber<Student>() {
            @Override
            protected void onError(ApiException apiException) {
                // A failed login clears the saved student info before moving on, so the main page
                // starts without it.
                StudentInfoPrefs.getInstance(AdsActivity.this).clear();
                toNextPage();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Student student) {
                // A successful login calls checkImageTextTopicUpdate(true), which does nothing
                // here. On this path the progress dialog is not dismissed and no navigation
                // happens.
                checkImageTextTopicUpdate(true);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 256:
                // onLoadEnd runs before the grant results are checked, so the login flow continues
                // even when permissions are denied.
                onLoadEnd();
                for (int i = 0; i < permissions.length; i++) {
                    // One toast is shown for each denied entry, so two denied permissions give two
                    // toasts.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        AppToast.makeText(this, "部分权限被禁用，可能导致部分功能无法正常使用");
                    }
                }
                break;
        }
    }

    private void checkImageTextTopicUpdate(boolean isLogin) {
    }

    private void bindTopicRegionAndDownload(boolean doBind) {
    }

    private void toNextPage() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and everything under it, so back
        // from the main page cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
