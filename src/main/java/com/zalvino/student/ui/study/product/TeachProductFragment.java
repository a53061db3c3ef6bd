/*
 * Shows the teaching products as a paged list with pull-to-refresh and load-more, backed by a
 * PresenterBindPageInfo that fetches 10 items per page. onViewCreated builds the adapter, then the
 * views, then the presenter, and then starts the first refresh; that order matters because
 * initViews attaches the adapter and loadData needs the presenter. A pull calls loadData(true) and
 * load-more calls loadData(false). The presenter asks AppModel for each page and reports back
 * through the listener. A refresh replaces the adapter contents and toggles the empty-data hint,
 * while a load-more appends. The adapter's data-changed callback also triggers a full refresh.
 */
package com.zalvino.student.ui.study.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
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
import com.zalvino.student.entity.TeachProductDetails;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TeachProductFragment extends Fragment {
  private TeachProductListAdapter mAdapter;
  private TwinklingRefreshLayoutLoadingView loadingView;
  private TwinklingRefreshLayout lay_refresh;
  private View view_none_data_hint;
  private RecyclerView rv_list;
  /**
   * Holds the paging state; it is created in initPresenter before the first loadData call.
   */
  private PresenterBindPageInfo<TeachProductDetails> presenter;

  public static TeachProductFragment newInstance() {
    return new TeachProductFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.student__fragment_teach_product, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter is created before initViews because initViews attaches it to the RecyclerView
    // and registers its listener.
    mAdapter = new TeachProductListAdapter(getActivity());
    initViews(view);
    initPresenter();
    loadData(true);
  }

  private void initViews(View view) {
    lay_refresh = (TwinklingRefreshLayout) view.findViewById(R.id.lay_refresh);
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

    view_none_data_hint = view.findViewById(R.id.none_data_hint);
    rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
    rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    rv_list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    rv_list.setAdapter(mAdapter);
    mAdapter.setOnDataChangedListener(new TeachProductListAdapter.OnDataChangedListener() {
      @Override
      public void OnDataChanged() {
        // Any change reported by the adapter reloads from the first page instead of patching rows
        // in place.
        loadData(true);
      }
    });
  }

  private void initPresenter() {
    // The 10 is the page size passed on to every onLoad call.
    presenter = new PresenterBindPageInfo<>(10);
    presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TeachProductDetails>() {
      @Override
      public void onSuccess(List<TeachProductDetails> list, boolean isRefresh) {
        if (list == null) {
          // A null page is treated as empty, so a refresh with no data shows the empty hint
          // instead of failing in addAll.
          list = new ArrayList<>();
        }
        if (isRefresh) {
          mAdapter.clear();
          if (list.size() == 0) {
            view_none_data_hint.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
          } else {
            view_none_data_hint.setVisibility(View.GONE);
            rv_list.setVisibility(View.VISIBLE);
            mAdapter.addAll(list);
          }
        } else {
          // A load-more page is appended as it is, and the empty-hint state is left unchanged,
          // even for an empty page.
          mAdapter.addAll(list);
        }
      }

      @Override
      public void onError(boolean isRefresh, String errorMsg) {
        // The spinner that matches isRefresh is still stopped after an error, so the layout does
        // not stay stuck in a loading state.
        AppToast.makeText(getActivity(), errorMsg);
        loadDataFinished(isRefresh);
      }

      @Override
      public void onCompleted(boolean isRefresh) {
        loadDataFinished(isRefresh);
      }

      @Override
      public void onNoneMoreData() {
        // The footer switches to its no-more-data hint; only a later refresh resets it in
        // loadData.
        loadingView.setHintNoneMoreData();
      }

      @Override
      public void onLoad(Subscriber<PageInfo<TeachProductDetails>> subscriber, int pageIndex, int pageSize) {
        // The presenter supplies the page index and size, and the subscriber delivers the page
        // back into the presenter's callbacks.
        AppModel.model().listTeachProduct(pageIndex, pageSize, subscriber);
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
    if (isRefresh) {
      // A refresh starts from the first page again, so the footer is reset from any earlier
      // no-more-data hint.
      loadingView.setHintMoreData();
    }
    presenter.loadData(isRefresh);
  }


}
