/*
 * Connects a TwinklingRefreshLayout to a list of paging presenters, and only the one at the
 * checked index loads. Pull-to-refresh calls loadData(true) and load-more calls loadData(false).
 * The chosen PresenterBindPageInfo then reports back through a PresenterHelper wrapper, which
 * first ends the layout's refresh or load-more animation and then forwards to the listener the
 * caller registered. The loading view should be set before any load-more finishes, because
 * finishLoad uses it on that path.
 */
package com.xw.dsp.ui.order;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.lib.custom.view.TwinklingRefreshLayoutLoadingView;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PresenterTwinklingHelper {

    private TwinklingRefreshLayout refreshLayout;
    private TwinklingRefreshLayoutLoadingView loadingView;
    /**
     * Presenters keep their registration order, so the index given to setCheckedIndex is the order
     * in which addPresenterListener was called.
     */
    private List<PresenterBindPageInfo> presenters = new ArrayList<>();
    private final TwinklingRefreshLayout.OnRefreshListener onRefreshListener = new TwinklingRefreshLayout
            .OnRefreshListener() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadData(true);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadData(false);
        }
    };

    /**
     * Starts at -1, so nothing loads until setCheckedIndex is given a valid index.
     */
    private int checkedIndex = -1;

    /**
     * A refresh only stops the header animation. A load-more also sets the bottom view's more-data
     * hint before it stops the footer.
     */
    private void finishLoad(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefreshing();
        } else {
            loadingView.setHintMoreData();
            refreshLayout.finishLoadmore();
        }
    }

    public PresenterTwinklingHelper(TwinklingRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(onRefreshListener);
    }

    public TwinklingRefreshLayoutLoadingView getLoadingView() {
        return loadingView;
    }

    public void setLoadingView(TwinklingRefreshLayoutLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public <H> void addPresenterListener(PresenterBindPageInfo.OnPresenterLoadListener<H> listener) {
        // Each call creates a new presenter whose callbacks pass through PresenterHelper, so the
        // layout animation is finished before the caller's listener sees the result.
        PresenterBindPageInfo<H> presenter = new PresenterBindPageInfo<>();
        presenter.setLoadDataListener(new PresenterHelper<>(listener));
        presenters.add(presenter);
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;
    }

    private boolean checkIndex() {
        return checkedIndex >= 0 && checkedIndex < presenters.size();
    }

    /**
     * Does nothing when the checked index is out of range, for example -1 or a value past the last
     * registered presenter.
     */
    public void loadData(boolean isRefresh) {
        if (checkIndex()) {
            presenters.get(checkedIndex).loadData(isRefresh);
        }
    }

    private class PresenterHelper<T> implements PresenterBindPageInfo.OnPresenterLoadListener<T> {

        private PresenterBindPageInfo.OnPresenterLoadListener<T> onPresenterLoadListener;

        private PresenterHelper(PresenterBindPageInfo.OnPresenterLoadListener<T> onPresenterLoadListener) {
            this.onPresenterLoadListener = onPresenterLoadListener;
        }

        @Override
        public void onSuccess(List<T> data, boolean isRefresh) {
            finishLoad(isRefresh);
            if (onPresenterLoadListener != null) {
                onPresenterLoadListener.onSuccess(data, isRefresh);
            }
        }

        @Override
        public void onError(boolean isRefresh, String errorMsg) {
            finishLoad(isRefresh);
            if (onPresenterLoadListener != null) {
                onPresenterLoadListener.onError(isRefresh, errorMsg);
            }
        }

        @Override
        public void onCompleted(boolean isRefresh) {
            finishLoad(isRefresh);
            if (onPresenterLoadListener != null) {
                onPresenterLoadListener.onCompleted(isRefresh);
            }
        }

        @Override
        public void onNoneMoreData() {
            if (loadingView != null) {
                loadingView.setHintNoneMoreData();
            }
            if (onPresenterLoadListener != null) {
                onPresenterLoadListener.onNoneMoreData();
            }
        }

        @Override
        public void onLoad(Subscriber<PageInfo<T>> subscriber, int pageIndex, int pageSize) {
            if (onPresenterLoadListener != null) {
                onPresenterLoadListener.onLoad(subscriber, pageIndex, pageSize);
            }
        }
    }
}
