/*
 * Shows a paged, pull-to-refresh list of training reservations, filtered by coach name, phase and
 * order date chosen in a slide-in filter panel. loadData delegates to a PresenterBindPageInfo with
 * a page size of 20. Its onLoad callback asks AppModel for a page using the current filter fields,
 * and onSuccess either replaces the list on a refresh or appends to it on load-more. Confirming
 * the filter stores the new values and reloads from the start. Back closes an open filter panel
 * before it leaves the screen.
 */
package com.zalvino.student.ui.journey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.lib.custom.view.BannerView;
import com.xw.lib.custom.view.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.TrainingReservation;
import com.zalvino.student.enums.AppointType;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.List;

import rx.Subscriber;

/**
 * 培训预约列表
 */
public class TrainingReservationListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created with the field so that it already exists when rv_reserve is bound and the
     * presenter's onSuccess fills it.
     */
    private TrainingReservationListAdapter mAdapter = new TrainingReservationListAdapter();
    private BannerView mBannerView;
    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private RecyclerView rv_reserve;
    private View view_none_data_hint;
    private CoachFilterView filter_view;

    private PresenterBindPageInfo<TrainingReservation> presenter;

    /**
     * Filter state that every page request reads. The defaults (empty name, phase -1, date 0) are
     * sent until the filter panel confirms new values.
     */
    private String mCoachName = "";
    private int mSelectedPhase = -1;
    private long mOrderDate = 0;

    public static Intent actionView(Context context) {
        return new Intent(context, TrainingReservationListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_training_reservation_list);

        initViews();
        initPresenter();

        // The first load is a refresh, so the presenter starts from its first page and the
        // empty-list check in onSuccess applies.
        loadData(true);
    }

    private void initViews() {
        mBannerView = findViewById(R.id.banner);
        mBannerView.setRightBtn("筛选", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the filter panel in and calls onInAnimationEnd once the slide finishes.
                // Visibility is switched on right after the animation starts.
                Animation inAnimation = AnimationUtils.makeInAnimation(TrainingReservationListActivity.this, false);
                inAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        filter_view.onInAnimationEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                filter_view.startAnimation(inAnimation);
                filter_view.setVisibility(View.VISIBLE);
            }
        });
        lay_refresh = findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(loadingView);
        // Pulling down reloads from the first page, and pulling up fetches the next page.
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

        view_none_data_hint = findViewById(R.id.none_data_hint);


        rv_reserve = findViewById(R.id.rv_reserve);
        rv_reserve.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_reserve.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_reserve.setAdapter(mAdapter);

        filter_view = findViewById(R.id.filter_view);
        filter_view.setOnBtnClickListener(new CoachFilterView.OnBtnClickListener() {
            @Override
            public void onConfirm(String coachName, int selectedPhase, long orderDate) {
                // All three filter values are stored before the reload, so the following onLoad
                // request sends them.
                mCoachName = coachName;
                mSelectedPhase = selectedPhase;
                mOrderDate = orderDate;
                loadData(true);
            }

            @Override
            public void onBack() {
                // Animates out only while the panel is visible, so a repeated back press does not
                // replay the exit animation.
                if (filter_view.getVisibility() == View.VISIBLE) {
                    Animation out = AnimationUtils.makeOutAnimation(TrainingReservationListActivity.this, true);
                    filter_view.startAnimation(out);
                    filter_view.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initPresenter() {
        // 20 items per page; this value reaches onLoad as pagesize.
        presenter = new PresenterBindPageInfo<>(20);
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TrainingReservation>() {
            @Override
            public void onSuccess(List<TrainingReservation> tList, boolean bindHolderRefresh) {
                // Group-mode items without a photo get a fixed default image address. This changes
                // the item itself before it reaches the adapter.
                for (TrainingReservation trainingReservation : tList) {
                    if (trainingReservation.mode == AppointType.GROUP && TextUtils.isEmpty(trainingReservation.photoUrl)) {
                        trainingReservation.photoUrl = "http://images.example/pic/default-img/coach_group.png";
                    }
                }

                // On a refresh the list is replaced. An empty result hides the whole refresh
                // layout and shows the no-data hint, which also removes pull-to-refresh until
                // another load fills the list. On load-more the items are appended, so an empty
                // page adds nothing.
                if (bindHolderRefresh) {
                    mAdapter.clear();
                    if (tList.size() == 0) {
                        view_none_data_hint.setVisibility(View.VISIBLE);
                        lay_refresh.setVisibility(View.GONE);
                    } else {
                        view_none_data_hint.setVisibility(View.GONE);
                        lay_refresh.setVisibility(View.VISIBLE);
                        mAdapter.addAll(tList);
                    }
                } else {
                    mAdapter.addAll(tList);
                }
            }

            @Override
            public void onError(boolean bindHolderRefresh, String msg) {
                AppToast.makeText(TrainingReservationListActivity.this, msg);
                // An error stops the refresh or load-more indicator in the same way a completion
                // does.
                loadDataFinished(bindHolderRefresh);
            }

            @Override
            public void onCompleted(boolean bindHolderRefresh) {
                loadDataFinished(bindHolderRefresh);
            }

            @Override
            public void onNoneMoreData() {
                // Marks the footer to say that no more pages exist.
                loadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<TrainingReservation>> subscriber, int index, int pagesize) {
                AppModel.model().getTrainingReservationList(index, pagesize, mCoachName, mSelectedPhase, mOrderDate, subscriber);
            }
        });
    }


    /**
     * Stops whichever indicator matches the kind of request: the header for a refresh, the footer
     * for load-more.
     */
    private void loadDataFinished(boolean bindHolderRefresh) {
        if (bindHolderRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    private void loadData(boolean bindHolderRefresh) {
        presenter.loadData(bindHolderRefresh);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the filter panel is open, Back goes through filter_view.onBack and is consumed.
        // Otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (filter_view.getVisibility() == View.VISIBLE) {
                filter_view.onBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
