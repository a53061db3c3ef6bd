/*
 * Lists the student's training reservations in a pull-to-refresh, load-more list, with a popup
 * filter by phase. PresenterBindPageInfo drives paging with 20 items per page. loadData asks it
 * for the first or the next page, and it calls back onLoad, which fetches through AppModel.
 * onSuccess, onError, onCompleted or onNoneMoreData then update the adapter, the empty hint, the
 * footer and the refresh layout. Picking a filter entry stores its phase in mSelectedPhase and
 * reloads from the first page, so every later page uses the same filter.
 */
package com.xw.dsp.ui.reserve;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.AppToast;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseFragment;
import com.xw.dsp.enums.Phase;
import com.xw.dsp.ui.journey.TrainingReservation;
import com.xw.dsp.ui.journey.TrainingReservationListAdapter;
import com.xw.dsp.widget.PopWindowTypeFilter;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.lib.custom.view.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.R;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ReserveFragment extends BaseFragment {
    private TwinklingRefreshLayout lay_refresh;
    private RecyclerView rv_reserve;
    /**
     * Created with the fragment and kept across loads; onSuccess either clears and refills it or
     * appends to it.
     */
    private TrainingReservationListAdapter mAdapter = new TrainingReservationListAdapter();
    private View view_none_data_hint;
    private PresenterBindPageInfo<TrainingReservation> presenter;
    private PopWindowTypeFilter<ReservePhase> mPopWindowReservePhaseFilter;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private TextView mRightTv;
    /**
     * Null means no phase filter, which onLoad sends to the server as -1.
     */
    private Phase mSelectedPhase = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reserve, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: loadData uses the presenter and the loading footer, which the two init
        // calls create.
        initViews(view);
        initPresenter();
        loadData(true);
    }

    private void initViews(View view) {
        {
            // One entry per Phase value, followed by a null-phase entry that ReservePhase labels
            // "全部" and that clears the filter.
            List<ReservePhase> reservePhaseList = new ArrayList<>();
            for (Phase phases : Phase.values()) {
                reservePhaseList.add(new ReservePhase(phases));
            }
            reservePhaseList.add(new ReservePhase(null));

            mPopWindowReservePhaseFilter = new PopWindowTypeFilter<>(getActivity(), reservePhaseList);
            mPopWindowReservePhaseFilter.setOnItemClickListener(new PopWindowTypeFilter.OnItemClickListener<ReservePhase>() {
                @Override
                public void onItemClick(ReservePhase value, int position) {
                    // The bar text becomes the chosen label, and the list restarts at the first
                    // page with the new phase.
                    mRightTv.setText(value.text());
                    mSelectedPhase = value.phase;
                    mPopWindowReservePhaseFilter.dismiss();
                    loadData(true);
                }

                @Override
                public void dissMissClick() {
                    mPopWindowReservePhaseFilter.dismiss();
                }
            });
        }
        ((TextView) view.findViewById(R.id.barname)).setText(R.string.reserve);
        view.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        mRightTv = (TextView) view.findViewById(R.id.bar_txt);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("选择科目");
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindowReservePhaseFilter.showAsDropDown(v);
            }
        });
        lay_refresh = (TwinklingRefreshLayout) view.findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));
        loadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
        lay_refresh.setBottomView(loadingView);
        // Pulling down reloads from the first page; pulling up asks the presenter for the next
        // page.
        lay_refresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        view_none_data_hint = view.findViewById(R.id.none_data_hint);
        rv_reserve = (RecyclerView) view.findViewById(R.id.rv_reserve);
        rv_reserve.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_reserve.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rv_reserve.setAdapter(mAdapter);
    }

    private void initPresenter() {
        // 20 is the page size the presenter passes to onLoad as pageSize.
        presenter = new PresenterBindPageInfo<>(20);
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TrainingReservation>() {
            @Override
            public void onSuccess(List<TrainingReservation> list, boolean isRefresh) {
                // On a refresh the adapter is cleared first. An empty first page shows the no-data
                // view and hides the whole refresh layout, and a non-empty one reverses that.
                // Later pages are only appended.
                if (isRefresh) {
                    mAdapter.clear();
                    if (list.size() == 0) {
                        view_none_data_hint.setVisibility(View.VISIBLE);
                        lay_refresh.setVisibility(View.GONE);
                    } else {
                        view_none_data_hint.setVisibility(View.GONE);
                        lay_refresh.setVisibility(View.VISIBLE);
                        mAdapter.addAll(list);
                    }
                } else {
                    mAdapter.addAll(list);
                }
            }

            @Override
            public void onError(boolean isRefresh, String errorMsg) {
                // Errors and completion both end whichever animation is running, refresh or
                // load-more, as chosen by isRefresh.
                AppToast.makeText(getActivity(), errorMsg);
                loadDataFinished(isRefresh);
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
            }

            @Override
            public void onNoneMoreData() {
                loadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<TrainingReservation>> subscriber, int pageIndex, int pageSize) {
                // With a phase selected, its sort value is sent instead of -1.
                int phase = -1;
                if (mSelectedPhase != null) {
                    phase = mSelectedPhase.getSort();
                }
                AppModel.model().getTrainingReservationList(pageIndex, pageSize, phase, subscriber);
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
        // A refresh switches the footer from the no-more-data hint, which onNoneMoreData sets,
        // back to the load-more hint.
        if (isRefresh) {
            loadingView.setHintMoreData();
        }
        presenter.loadData(isRefresh);
    }

    @Override
    public void lazyLoad() {

    }
}
