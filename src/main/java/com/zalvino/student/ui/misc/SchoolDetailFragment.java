/*
 * Hosts the school detail web pages under a banner, inside a back-stack-aware WebView fragment.
 * The page address depends on login state. Logged out, it loads a fixed logout URL. Logged in, it
 * builds the school URL from the stored student's school id, then asks the server for school info,
 * which may swap in another URL and supplies the slogan used for sharing. Login and logout events
 * from the bus rerun the same updateUI path; the fragment registers in onCreate and unregisters in
 * onDestroy. Back-stack depth drives the banner's back button and a MainTabEvent, and the banner's
 * right icon opens a share, complain and evaluate menu.
 */
package com.zalvino.student.ui.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.common.AppToast;
import com.xw.common.menu.MenuItem;
import com.xw.common.menu.MenuPopupWindow;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.weixin.share.WechatShareManager;
import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseComplaintEvaluateConfig;
import com.zalvino.student.api.data.ResponseSchoolInfo;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.UserStatus;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.MainTabEvent;
import com.zalvino.student.event.UserStatusChangeEvent;
import com.zalvino.student.prefs.ConfigPrefs;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.evaluate.EvaluateSchoolActivity;
import com.zalvino.student.web.WebViewBackStackFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchoolDetailFragment extends WebViewBackStackFragment {

    private static final String KEY_ARG_USER_IS_LOGIN = "arg_user_is_login";

    private BannerView mBannerView;
    private String mSchoolDetailUrl = "";
    private String mSchoolSlogan = "";
    private boolean mUserIsLogin = false;
    private MenuPopupWindow menuPopupWindow;

    @Override
    protected int getFragmentContainerID() {
        return R.id.fragment_container;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave mUserIsLogin false, so the logged-out page is shown.
            mUserIsLogin = getArguments().getBoolean(KEY_ARG_USER_IS_LOGIN);
        }

        EventManager.register(SchoolDetailFragment.this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student__fragment_school_detail, container, false);
        findViewById(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has called findViewById, which assigns the banner that updateUI
        // uses.
        updateUI(mUserIsLogin);
    }


    public void findViewById(View view) {
        mBannerView = view.findViewById(R.id.banner);
        mBannerView.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // A double tap on the banner clears the back stack and reloads
        mBannerView.setOnClickListener(new View.OnClickListener() {
            private long prevOnClickTime;

            @Override
            public void onClick(View v) {
                long current = System.currentTimeMillis();
                // prevOnClickTime starts at 0, so a first click never reloads. Clicks at 1000 ms
                // and 1250 ms trigger clearAndReload because 1250 < 1300; a second click at 1400
                // ms only records its time.
                if (current < prevOnClickTime + 300) {
                    clearAndReload();
                }
                prevOnClickTime = current;
            }
        });
    }

    @Override
    protected void onPopBackStack() {
        updateBannerBack();
    }

    @Override
    protected void onAddToBackStack() {
        updateBannerBack();
    }

    private void updateBannerBack() {
        // More than one entry means the user has gone past the first page. The event is posted
        // only when visibility actually flips, so repeated pushes or pops don't resend it.
        if (getBackStackEntryCount() > 1) {
            if (!mBannerView.isBackVisible()) {
                mBannerView.setBackVisible();
                EventBus.getDefault().post(new MainTabEvent(true));
            }
        } else {
            if (mBannerView.isBackVisible()) {
                mBannerView.setBackGone();
                EventBus.getDefault().post(new MainTabEvent(false));
            }
        }
    }

    private void requestSchoolInfo() {
        AppModel.model().requestSchoolInfo(new ProgressSubscriber<ResponseSchoolInfo>(getActivity()) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(getActivity(), ex.message);
                reloadAll(mSchoolDetailUrl);
            }

            @Override
            public void onNext(ResponseSchoolInfo responseSchoolInfo) {
                // A null body still loads the URL set by updateUI but hides the right menu icon.
                // Otherwise otherUrl replaces the school URL only when isUseOtherUrl allows it,
                // and the slogan is kept for sharing.
                if (responseSchoolInfo == null) {
                    reloadAll(mSchoolDetailUrl);
                    mBannerView.setRightGone();
                } else {
                    mSchoolSlogan = responseSchoolInfo.schoolSlogan;
                    if (responseSchoolInfo.isUseOtherUrl()) {
                        mSchoolDetailUrl = responseSchoolInfo.otherUrl;
                    }
                    reloadAll(mSchoolDetailUrl);
                }
            }
        });
    }


    @Override
    protected void clearAndReload() {
        super.clearAndReload();
        // After the base class clears history and reloads, the back button and tab state are
        // synced again with the new depth.
        updateBannerBack();
    }

    @Override
    public void onDestroy() {
        EventManager.unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because the handler touches views. Statuses other than LOGIN
     * and LOGOUT are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusChangeEvent(UserStatusChangeEvent userStatusChangeEvent) {
        if (userStatusChangeEvent.userStatus == UserStatus.LOGIN) {
            updateUI(true);
        } else if (userStatusChangeEvent.userStatus == UserStatus.LOGOUT) {
            updateUI(false);
        }
    }

    private void updateUI(boolean userIsLogin) {
        if (!userIsLogin) {
            mBannerView.setRightGone();
            mSchoolDetailUrl = getString(R.string.school_detail_logout_url);
            reloadAll(mSchoolDetailUrl);
        } else {
            mBannerView.setRightIcon(getResources().getDrawable(R.mipmap.student__ic_options),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMenu();
                        }
                    });
            Student student = StudentInfoPrefs.getInstance(getActivity()).getStudent();
            // For example, a mainSchoolId of 42 gives the school_detail_url string followed by
            // "?schid=42". This stays the loaded URL unless the server response supplies another
            // one.
            mSchoolDetailUrl = getString(R.string.school_detail_url) + "?schid=" + student.mainSchoolId;
            requestSchoolInfo();
        }
    }

    private void showMenu() {
        // The menu is built once and cached, so its items reflect the activation state and
        // complaint/evaluate config at the first open; later changes don't add or remove items.
        if (menuPopupWindow == null) {
            List<MenuItem> items = new ArrayList<>();
            items.add(new MenuItem(R.mipmap.student__ic_share, "分享"));

            ResponseComplaintEvaluateConfig schoolComplaintEvaluateConfig = ConfigPrefs.getInstance(getActivity())
                    .getSchoolComplaintEvaluateConfig();

            // The complain and evaluate entries appear only for an active account with a stored
            // config, each gated by its own flag; share is always present.
            if (AppModel.model().isActive() && schoolComplaintEvaluateConfig != null) {
                if (schoolComplaintEvaluateConfig.canComplain()) {
                    items.add(new MenuItem(R.mipmap.student__ic_complaint, "投诉"));
                }
                if (schoolComplaintEvaluateConfig.canEvaluate()) {
                    items.add(new MenuItem(R.mipmap.student__ic_appraise, "评价"));
                }
            }

            menuPopupWindow = new MenuPopupWindow(getActivity(), items);
            menuPopupWindow.setOnMenuItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
                @Override
                public void onItemClick(MenuItem item, int position) {
                    // Clicks are dispatched by matching the title strings used when the list was
                    // built, so the titles here and above must stay identical.
                    if ("分享".equals(item.title)) {
                        onClickShare();
                    } else if ("投诉".equals(item.title)) {
                        ComplaintAgainstSchoolActivity.intentTo(getActivity());
                    } else if ("评价".equals(item.title)) {
                        EvaluateSchoolActivity.intentTo(getActivity());
                    }
                }
            });
        }

        if (!menuPopupWindow.isShowing()) {
            menuPopupWindow.show(mBannerView.findViewById(R.id.right_icon));
        }
    }

    private void onClickShare() {
        Student student = StudentInfoPrefs.getInstance(getContext()).getStudent();
        if (student == null) {
            AppToast.makeText(getContext(), "无法获取驾校信息");
            return;
        }
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        // Shares the current detail URL, which may be the other URL from the server. The school
        // name is the title, the slogan the description and the app logo the thumbnail.
        WechatShareManager.getInstance().shareUrlTo(getActivity(), mSchoolDetailUrl, "金牌驾校：" + student.mainSchoolName, mSchoolSlogan, bmp, -1);
    }
}
