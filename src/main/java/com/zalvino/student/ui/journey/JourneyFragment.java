/*
 * Shows the user's journey list with pull-to-refresh paging when signed in, or a login prompt when
 * signed out. The sign-in flag starts from the "arg_user_is_login" argument and is updated by
 * UserStatusChangeEvent through the event bus. updateUI switches between the two layouts, and when
 * signed in it also triggers a refresh. Loading uses the same presenter and adapter flow as
 * JourneyActivity, but always requests part 0. The fragment registers for events in onCreate and
 * unregisters in onDestroy.
 */
package com.zalvino.student.ui.journey;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.lib.custom.view.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Journey2;
import com.zalvino.student.entity.UserStatus;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.JourneyListUpdateEvent;
import com.zalvino.student.event.UserStatusChangeEvent;
import com.zalvino.student.ui.message.MessageActivity;
import com.zalvino.student.ui.misc.LoginActivity;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 行程列表
 */
public class JourneyFragment extends Fragment implements View.OnClickListener {

    private TwinklingRefreshLayout lay_refresh;
    private RecyclerView rv_journey;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private View lay_unlogin;

    private JourneyListAdapter2 mJourneyListAdapter;
    private PresenterBindPageInfo<Journey2> presenter;
    private LayoutInflater mInflater;
    /**
     * Stays false when no arguments are given, so the login prompt shows first.
     */
    private boolean mUserIsLogin = false;


    public JourneyFragment() {
    }

    public static Fragment newInstance() {
        return new JourneyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so the same adapter is reattached
        // whenever initViews runs.
        mJourneyListAdapter = new JourneyListAdapter2(getActivity());
        if (getArguments() != null) {
            mUserIsLogin = getArguments().getBoolean("arg_user_is_login");
        }
        // Paired with the unregister in onDestroy, so events are received for the fragment's whole
        // lifetime.
        EventManager.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return inflater.inflate(R.layout.student__fragment_journey, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        initPresenter();
        // Must come after initViews and initPresenter, because the signed-in branch calls
        // loadData, which uses the refresh layout, the footer and the presenter.
        updateUI(mUserIsLogin);
    }

    private void initViews(View view) {
        // top bar
        view.findViewById(R.id.iv_filter).setOnClickListener(this);
        view.findViewById(R.id.iv_more).setOnClickListener(this);
        view.findViewById(R.id.lay_message).setOnClickListener(this);

        // un login view
        lay_unlogin = view.findViewById(R.id.lay_unlogin);
        view.findViewById(R.id.btn_login).setOnClickListener(this);

        // content
        lay_refresh = view.findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));
        loadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        rv_journey = view.findViewById(R.id.rv_journey);
        rv_journey.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_journey.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 1 px gap below every row.
                outRect.bottom = 1;
            }
        });
        rv_journey.setAdapter(mJourneyListAdapter);
    }

    private void initPresenter() {
        presenter = new PresenterBindPageInfo<>(10);
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<Journey2>() {
            @Override
            public void onSuccess(List<Journey2> list, boolean isRefresh) {
                // Drops null entries in place; the i-- re-checks the index the next element slid
                // into after each removal.
                for (int i = 0; i < list.size(); i++) {
                    if (null == list.get(i)) {
                        list.remove(i);
                        i--;
                    }
                }
                // A refresh page replaces the list, while a load-more page is appended to it.
                if (isRefresh)
                    mJourneyListAdapter.clear();
                mJourneyListAdapter.addAll(list);
            }

            @Override
            public void onError(boolean isRefresh, String errorMsg) {
                // Only toasts the error and stops the animation, so rows already shown stay
                // visible.
                AppToast.makeText(getActivity(), errorMsg);
                loadDataFinished(isRefresh);
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
            }

            @Override
            public void onNoneMoreData() {
                // The footer keeps this hint until the next refresh resets it in loadData.
                loadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<Journey2>> subscriber, int pageIndex, int pageSize) {
                // Part 0 requests every part, matching the "all" option of JourneyActivity.
                AppModel.model().requestHistoryEvent(pageIndex, pageSize, 0, subscriber);
            }
        });
    }

    private void loadDataFinished(boolean isRefresh) {
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    private void loadData(boolean isRefresh) {
        // A refresh clears the list, resets the footer hint and asks the adapter for banners
        // before the presenter fetches the first page.
        if (isRefresh) {
            mJourneyListAdapter.clear();
            loadingView.setHintMoreData();
            mJourneyListAdapter.requestBannerList();
        }
        presenter.loadData(isRefresh);
    }

    private void updateUI(boolean userIsLogin) {
        // Signing out only hides the list behind the login prompt; signing in shows the list and
        // reloads it from the first page.
        if (!userIsLogin) {
            lay_refresh.setVisibility(View.GONE);
            lay_unlogin.setVisibility(View.VISIBLE);
        } else {
            lay_refresh.setVisibility(View.VISIBLE);
            lay_unlogin.setVisibility(View.GONE);
            loadData(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_filter:
                break;

            case R.id.iv_more:
                // A non-null message means booking is not allowed: it is toasted with a suffix
                // saying reservation is unavailable, and the reservation list is not opened.
                String msg = AppModel.model().requestOperation();
                if (null != msg) {
                    AppToast.makeText(getActivity(), msg + "，无法预约");
                    return;
                }
                startActivity(TrainingReservationListActivity.actionView(getActivity()));
                break;

            case R.id.btn_login:
                getActivity().startActivity(LoginActivity.actionView(getActivity()));
                break;

            case R.id.lay_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJourneyListUpdateEvent(JourneyListUpdateEvent journeyListUpdateEvent) {
        // Re-runs updateUI, which reloads only if the user is signed in.
        updateUI(mUserIsLogin);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusChangeEvent(UserStatusChangeEvent userStatusChangeEvent) {
        // Statuses other than LOGIN and LOGOUT leave the current state unchanged.
        if (userStatusChangeEvent.userStatus == UserStatus.LOGIN) {
            mUserIsLogin = true;
            updateUI(mUserIsLogin);
        } else if (userStatusChangeEvent.userStatus == UserStatus.LOGOUT) {
            mUserIsLogin = false;
            updateUI(mUserIsLogin);
        }
    }

}
