/*
 * Hosts the journey list as web pages in a WebView back stack, under a banner with a back button.
 * The sign-in flag comes from the arguments and from UserStatusChangeEvent. It decides which URL
 * resource reloadAll opens and whether the banner's right icon links to the reservation list.
 * updateBannerBack shows the banner's back button and posts MainTabEvent(true) while the back
 * stack is deeper than one, and hides it and posts false at the root. It runs after every push,
 * pop and clearAndReload. Two banner taps within 300 ms clear and reload the stack.
 */
package com.zalvino.student.ui.journey;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.R;
import com.zalvino.student.entity.UserStatus;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.JourneyListUpdateEvent;
import com.zalvino.student.event.MainTabEvent;
import com.zalvino.student.event.UserStatusChangeEvent;
import com.zalvino.student.web.WebViewBackStackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 行程列表
 */
public class JourneyFragmentForWeb extends WebViewBackStackFragment {

    private BannerView mBannerView;

    @Override
    protected int getFragmentContainerID() {
        return R.id.fragment_container;
    }

    private boolean mUserIsLogin = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserIsLogin = getArguments().getBoolean("arg_user_is_login");
        }
        EventManager.register(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.student__fragment_journey_web, container, false);
        // Binds the banner while inflating, so mBannerView exists before onViewCreated calls
        // updateUI.
        findViewById(inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has set up its view, so reloadAll works on a ready back stack.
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
        mBannerView.setOnClickListener(new View.OnClickListener() {
            private long prevOnClickTime;

            @Override
            public void onClick(View v) {
                long current = System.currentTimeMillis();
                // A tap within 300 ms of the previous one reloads, e.g. taps at 1000 and 1250 ms
                // reload because 1250 < 1300; every tap updates the time, so three quick taps
                // reload twice.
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
        // A depth above one means a page sits above the root; the isBackVisible checks post
        // MainTabEvent only when the state changes.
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

    @Override
    protected void clearAndReload() {
        // The banner is updated after the base class has cleared the stack, so it reflects the new
        // depth.
        super.clearAndReload();
        updateBannerBack();
    }

    @Override
    public void onDestroy() {
        EventManager.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJourneyListUpdateEvent(JourneyListUpdateEvent journeyListUpdateEvent) {
        updateUI(mUserIsLogin);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusChangeEvent(UserStatusChangeEvent userStatusChangeEvent) {
        if (userStatusChangeEvent.userStatus == UserStatus.LOGIN) {
            mUserIsLogin = true;
            updateUI(mUserIsLogin);
        } else if (userStatusChangeEvent.userStatus == UserStatus.LOGOUT) {
            mUserIsLogin = false;
            updateUI(mUserIsLogin);
        }
    }

    private void updateUI(boolean userIsLogin) {
        if (!userIsLogin) {
            mBannerView.setRightGone();
            reloadAll(getString(R.string.journey_list_logout_url));
        } else {
            // Signed-in users get a right icon that opens the training reservation list.
            mBannerView.setRightIcon(getResources().getDrawable(R.mipmap.student__ic_journey_more), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(TrainingReservationListActivity.actionView(getActivity()));
                }
            });
            reloadAll(getString(R.string.journey_list_url));
        }
    }
}
