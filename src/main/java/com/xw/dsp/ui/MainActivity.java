/*
 * Hosts a four-tab bottom bar that swaps four fragments in one container by hiding and showing
 * them rather than replacing them. Every tab except Discover first checks for a stored student;
 * without one it opens the login screen and puts the selection back on Discover. The tag of the
 * visible fragment is the shared state: initFragments sets it, switchContentFragment updates it,
 * getCurrFragment maps it back to a fragment, and onSaveInstanceState keeps it across recreation.
 * onCreate also requests runtime permissions on Android 6+ and runs the update check either at
 * once or after the permission result.
 */
package com.xw.dsp.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.xw.common.AppToast;
import com.xw.dsp.entity.Student;
import com.xw.dsp.fragment.DiscoverFragment;
import com.xw.dsp.fragment.MyselfFragment;
import com.xw.dsp.prefs.StudentInfoPrefs;
import com.xw.dsp.thread.SupExamResultThread;
import com.xw.dsp.ui.reserve.ReserveFragment;
import com.xw.dsp.ui.theory.TheoryFragment;
import com.xw.dsp.utils.AppUtil;
import com.xw.vehicle.mgr.version.update.CheckUpdateUtils;
import com.zalvino.student.R;

public class MainActivity extends FragmentActivity {

    /**
     * Intent extra key whose value is a radio button view id naming the tab to preselect.
     */
    private static final String SHOW_TAB_ID = "show_tab_id";
    private static final String SAVED_TAG_CURRENT_FRAG = "app:saved:current_fragment";
    /**
     * Tag of the fragment now visible; switchContentFragment compares against it to skip
     * re-selecting the current tab.
     */
    private String currentFragmentTag;
    /**
     * permissionGranted reports true only when all three of these are granted.
     */
    private final static String[] permissionManifest = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**********************
     * fragments
     **********************/
    private final static String TAG_FRAG_HOME = "app:fragment:home";
    /**
     * The reserve fragment is attached under this tag, the theory fragment under the next one and
     * the myself fragment under the last one.
     */
    private final static String TAG_FRAG_PRODUCT = "app:fragment:product";
    private final static String TAG_FRAG_DEMAND = "app:fragment:demand";
    private final static String TAG_FRAG_PERSONAL = "app:fragment:personal";
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's request.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    private RadioButton rbDiscover, rbSubscribe, rbTheory, rbMyself;
    private RadioGroup rg_tab;
    private DiscoverFragment fragmentDiscover;
    private ReserveFragment fragmentReserve;
    private TheoryFragment fragmentTheory;
    private MyselfFragment fragmentMyself;

    /**
     * The value -1 matches none of the tab ids checked in onCreate, so the else branch selects
     * Discover; the flags make this activity the root of a fresh task.
     */
    public static Intent actionDiscoverView(Context context) {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra(SHOW_TAB_ID, -1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * showTabId should be R.id.rb_subscribe, R.id.rb_theory or R.id.rb_myself; any other value
     * opens Discover.
     */
    public static Intent actionView(Context context, int showTabId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(SHOW_TAB_ID, showTabId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before the listener is set and a tab is checked below, since checking a tab
        // fires the listener, which uses the fragment fields and currentFragmentTag.
        initFragments(savedInstanceState);

        rbDiscover = (RadioButton) findViewById(R.id.rb_discover);
        rbSubscribe = (RadioButton) findViewById(R.id.rb_subscribe);
        rbTheory = (RadioButton) findViewById(R.id.rb_theory);
        rbMyself = (RadioButton) findViewById(R.id.rb_myself);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);

        setRadioBtnDrawableTop(this, rbDiscover, R.drawable.book_selector);
        setRadioBtnDrawableTop(this, rbSubscribe, R.drawable.reserve_selector);
        setRadioBtnDrawableTop(this, rbTheory, R.drawable.learn_selecotr);
        setRadioBtnDrawableTop(this, rbMyself, R.drawable.my_selector);

        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group1, int checkedId) {
                if (checkedId == rbDiscover.getId()) {
                    switchContentFragment(getCurrFragment(), fragmentDiscover, TAG_FRAG_HOME);
                } else if (checkedId == rbSubscribe.getId()) {
                    checkIsLoginIn(fragmentReserve, TAG_FRAG_PRODUCT);
                } else if (checkedId == rbTheory.getId()) {
                    checkIsLoginIn(fragmentTheory, TAG_FRAG_DEMAND);
                }else if (checkedId == rbMyself.getId()){
                    checkIsLoginIn(fragmentMyself, TAG_FRAG_PERSONAL);
                }
            }
        });

        // setChecked fires the listener above; on a fresh start the tag is already TAG_FRAG_HOME,
        // so checking Discover changes nothing, while the other tabs go through the login check.
        int show_tab = getIntent().getIntExtra(SHOW_TAB_ID, -1);
        if (show_tab == R.id.rb_subscribe) {
            rbSubscribe.setChecked(true);
        } else if (show_tab == R.id.rb_theory) {
            rbTheory.setChecked(true);
        } else if (show_tab == R.id.rb_myself){
            rbMyself.setChecked(true);
        } else {
            rbDiscover.setChecked(true);
        }
        //检测权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !permissionGranted()) {
            ActivityCompat.requestPermissions(this, permissionManifest,
                    PERMISSION_REQUEST_CODE);
        } else {
            CheckUpdateUtils update = new CheckUpdateUtils(this);
            update.checkUpdateVersion();
        }

        // Set on every creation of this activity, including recreation after a configuration
        // change.
        ActivityQuestion.isNeedReloadStudyTime = true;
        // A new thread is started on each onCreate.
        SupExamResultThread thread = new SupExamResultThread(this);
        thread.start();
    }

    /**
     * When no student is stored, the currently checked id, which is the tab just tapped, goes to
     * the login screen; checking Discover then fires the listener again, which is a no-op if
     * Discover was already showing.
     */
    private void checkIsLoginIn(Fragment mFragment, String tag) {
        if (this.hasLogin()) {
            switchContentFragment(getCurrFragment(), mFragment, tag);
        } else {
            int currId = rg_tab.getCheckedRadioButtonId();
            startActivity(ActivityLogin.actionLogin(this, currId));
            rbDiscover.setChecked(true);
        }
    }

    /**
     * Logged in means only that the preferences return a non-null Student.
     */
    protected boolean hasLogin() {
        Student student = StudentInfoPrefs.getInstance(this).getStudent();
        if (student == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets initFragments hide every restored fragment except the one that was visible.
        outState.putString(SAVED_TAG_CURRENT_FRAG, currentFragmentTag);
    }

    /**
     * On a fresh start all four fragments are created but only Discover is added; the others are
     * added on their first switch. After recreation the FragmentManager has already restored the
     * added fragments, so each one is looked up by tag, and one never added is just created again.
     */
    private void initFragments(Bundle savedState) {
        FragmentManager fmanger = getSupportFragmentManager();

        if (savedState == null) {
            fragmentDiscover = new DiscoverFragment();
            fragmentReserve = new ReserveFragment();
            fragmentTheory = new TheoryFragment();
            fragmentMyself = new MyselfFragment();
            currentFragmentTag = TAG_FRAG_HOME;
            fmanger.beginTransaction().add(fragmentContainerId(), fragmentDiscover, TAG_FRAG_HOME).commit();
        } else {
            currentFragmentTag = savedState.getString(SAVED_TAG_CURRENT_FRAG);

            fragmentDiscover = (DiscoverFragment) fmanger.findFragmentByTag(TAG_FRAG_HOME);
            if (fragmentDiscover == null) {
                fragmentDiscover = new DiscoverFragment();
            } else {
                // Restored fragments come back visible, so every fragment except the current one
                // is hidden, each in its own transaction.
                if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_HOME)) {
                    fmanger.beginTransaction().hide(fragmentDiscover).commit();
                }
            }

            fragmentReserve = (ReserveFragment) fmanger.findFragmentByTag(TAG_FRAG_PRODUCT);
            if (fragmentReserve == null) {
                fragmentReserve = new ReserveFragment();
            } else {
                if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_PRODUCT)) {
                    fmanger.beginTransaction().hide(fragmentReserve).commit();
                }
            }

            fragmentTheory = (TheoryFragment) fmanger.findFragmentByTag(TAG_FRAG_DEMAND);

            if (fragmentTheory == null) {
                fragmentTheory = new TheoryFragment();
            } else {
                if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_DEMAND)) {
                    fmanger.beginTransaction().hide(fragmentTheory).commit();
                }
            }

            fragmentMyself = (MyselfFragment) fmanger.findFragmentByTag(TAG_FRAG_PERSONAL);
            if (fragmentMyself == null){
                fragmentMyself = new MyselfFragment();
            }else {
                if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_PERSONAL)){
                    fmanger.beginTransaction().hide(fragmentMyself).commit();
                }
            }
        }
    }

    /**
     * @return 获取当前的 Fragment
     */
    private Fragment getCurrFragment() {
        // A null or unknown tag falls back to Discover.
        return TextUtils.equals(currentFragmentTag, TAG_FRAG_PRODUCT) ? fragmentReserve :
                (TextUtils.equals(currentFragmentTag, TAG_FRAG_DEMAND) ? fragmentTheory :
                        (TextUtils.equals(currentFragmentTag, TAG_FRAG_PERSONAL) ? fragmentMyself : fragmentDiscover));
    }

    /**
     * 转换Fragment
     */
    private void switchContentFragment(Fragment from, Fragment to, String tag) {
        // Selecting the tab already shown, for example Discover while the tag is TAG_FRAG_HOME,
        // returns without a transaction.
        if (TextUtils.equals(currentFragmentTag, tag)) {
            return;
        }

        currentFragmentTag = tag;
        FragmentManager fmanger = getSupportFragmentManager();
        FragmentTransaction ftransact = fmanger.beginTransaction();
        // A fragment already added is just shown; one added for the first time gets its tag so
        // initFragments can find it after recreation.
        if (to.isAdded()) {
            ftransact.hide(from).show(to).commit();
        } else {
            ftransact.hide(from).add(fragmentContainerId(), to, tag).commit();
        }
    }

    private void setRadioBtnDrawableTop(Context mContext, Button button, int drawableId) {
        Drawable drawableTop = mContext.getResources().getDrawable(drawableId);
        if (drawableTop != null) {
            // setCompoundDrawables draws nothing without bounds, so each icon is sized to a 22 dp
            // square; with a null drawable the button gets no top icon.
            drawableTop.setBounds(0, 0, AppUtil.dip2px(mContext, 22), AppUtil.dip2px(mContext, 22));
        }

        button.setCompoundDrawables(null, drawableTop, null, null);
    }

    private int fragmentContainerId() {
        return R.id.fragment_container;
    }

    /**
     * 双击退出------------------------------------
     */
    private boolean isSecondClick = false;

    @Override
    public void onBackPressed() {
        // The first press only arms the flag and shows a toast; a second press within 2000 ms
        // reaches super and leaves. The posted runnable disarms the flag after that delay.
        if (isSecondClick) {
            super.onBackPressed();
        } else {
            isSecondClick = true;
            AppToast.makeText(this, "再次点击，退出程序");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isSecondClick = false;
                }
            }, 2000);
        }
    }

    private boolean permissionGranted() {
        // Stays 0 only if every permission is granted; any single denial sets it to -1.
        int permission = 0;
        for (String per : permissionManifest) {
            int result = PermissionChecker.checkSelfPermission(this, per);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permission = -1;
            }
        }
        return permission == 0 ? true : false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Each denied permission among the three maps to the same message, so two denials
                // show two toasts.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        int error = 0;
                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i]) ||
                                Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) ||
                                Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                            error = R.string.no_file_permission;
                        }
                        if (error != 0) {
                            Toast.makeText(this, getString(error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // The update check runs whether or not the permissions were granted.
                CheckUpdateUtils update = new CheckUpdateUtils(this);
                update.checkUpdateVersion();
                break;
        }
    }
}
