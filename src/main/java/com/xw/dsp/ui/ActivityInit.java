/*
 * Splash screen that fades in the welcome image, asks for missing runtime permissions and then
 * routes the user. With a saved user name and password it logs in first. On success it stores the
 * returned student and school path; on failure it clears the student info. Either way it then
 * opens the main screen and finishes. The permission step continues either directly from
 * checkPermission or from onRequestPermissionsResult.
 */
package com.xw.dsp.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.xw.common.prefs.LoginInfoPrefs;
import com.xw.common.util.AppPermission;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.entity.Student;
import com.xw.dsp.prefs.StudentInfoPrefs;
import com.xw.dsp.utils.AppUtils;
import com.xw.dsp.utils.DataManager;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.R;
import com.zalvino.ui.student.details.StudentDetailsModel;

public class ActivityInit extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_init_page);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		ImageView imageView = (ImageView) findViewById(R.id.init_page_img);
		imageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		imageView.setBackgroundResource(R.mipmap.student__welcome_bg);
		// Clears the WebView cache each time this screen is created.
		DataManager.cleanWebViewCache(this);

		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(2000);
		imageView.setAnimation(animation);
		// Routing starts only when the 2-second fade ends, through checkPermission.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				checkPermission();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	private void checkPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// A true result leaves onLoadEnd to onRequestPermissionsResult. A false result
			// continues at once, as do devices below Android 6.0.
			boolean permission = AppPermission.requestAllUnGrantedPermission(ActivityInit.this);
			if (permission == false) {
				onLoadEnd();
			}
		} else {
			onLoadEnd();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Only request code 256 continues to onLoadEnd.
			case 256:
				// Navigation proceeds whether or not the permissions were granted, and the toast
				// is shown once for each denied permission.
				onLoadEnd();
				for (int i = 0 ; i < permissions.length ; i++){
					if(grantResults[i] == PackageManager.PERMISSION_DENIED){
						AppUtils.showToast(ActivityInit.this,"部分权限被禁用，可能导致部分功能无法正常使用");
					}
				}
				break;
			default:
				break;
		}
	}

	protected void onLoadEnd() {
		String userName = LoginInfoPrefs.getInstance(this).getUserName();
		String pwd = LoginInfoPrefs.getInstance(this).getPassword();
		// Both values must be non-empty to try an automatic login. Otherwise the main screen opens
		// without a login.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
			requestLogin(userName, pwd);
		} else {
			startActivity(MainActivity.actionDiscoverView(this));
			finish();
		}
	}

	private void requestLogin(final String name, final String pwd) {
		AppModel.model().login(name,pwd, new ProgressSubscriber<Student>(this, getString(R.string.network_load_hint)) {

			@Override
			protected void onError(ApiException ex) {
				// A failed login clears the stored student info but keeps the saved credentials,
				// and still opens the main screen.
				StudentInfoPrefs.getInstance(ActivityInit.this).clear();
				startActivity(MainActivity.actionDiscoverView(ActivityInit.this));
				finish();
			}

			@Override
			public void onNext(Student student) {
				// Stores the credentials, the student and its school path, then finishes so the
				// splash screen is not left on the back stack.
				LoginInfoPrefs.getInstance(ActivityInit.this).saveLoginInfo(name,pwd);
				StudentInfoPrefs.getInstance(ActivityInit.this).saveStudent(student);
				StudentDetailsModel.setSchoolPath(student.mainSchoolPath);
				startActivity(MainActivity.actionDiscoverView(ActivityInit.this));
				finish();
			}
		});
	}

	@Override
	protected void findView() {
		//只是为了提取子类的共性必须实现的方法。这里不做实现。
	}

	@Override
	protected void setListener() {
	}

}
