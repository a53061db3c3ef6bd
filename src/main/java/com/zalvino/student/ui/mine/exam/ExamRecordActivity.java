/*
 * Shows the student's exam records in a pull-to-refresh list grouped under four subject headings,
 * and scrolls to the subject passed in the launching Intent once the first load succeeds. onCreate
 * builds the views, wires a PresenterBindPageInfo whose onLoad callback asks AppModel for one page
 * of records, then starts a refreshing load behind a loading dialog. Each successful page is split
 * into groups by ExamRecordAdapter, and finishLoading later picks the list or the no-data view
 * from the adapter's item count. A failed refresh closes the screen, while a failed load-more only
 * shows a toast.
 */
package com.zalvino.student.ui.mine.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.AppToast;
import com.xw.dialog.lib.LoadingDialog;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.lib.custom.view.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.mine.exam.entity.ExamRecord;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.List;

import rx.Subscriber;

/**
 * 考试成绩
 *
 */

public class ExamRecordActivity extends BaseActivity {
    /**
     * Key for the subject number: newIntent writes it as an int and onCreate reads it back with 1
     * as the default.
     */
    private static final String INTENT_EXTRA_SUBJECT = "intent_extra_subject";
    private RecyclerView rv_data;
    private TwinklingRefreshLayout lay_refresh;
    /**
     * 加载更多时，所显示在底部的view
     */
    private TwinklingRefreshLayoutLoadingView mLoadingView;
    private ExamRecordAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private LoadingDialog loadingDialog;
    /**
     * 无数据时的提示
     */
    private View mNoDataView;
    /**
     * Subject to jump to after the first successful load; it is set to null right after the jump
     * so later refreshes and load-more pages leave the scroll position alone.
     */
    private Subject mSubject;
    /**
     * 该滑动到具体某个位置后才开始滑动
     */
    private boolean mScrollItemToTop = false;

    public static Intent newIntent(Context context, int subject) {
        return new Intent(context, ExamRecordActivity.class)
                .putExtra(INTENT_EXTRA_SUBJECT, subject);
    }

    /**
     * 滑动到指定位置时，需要记录该位置
     */
    private int mScrollToPosition = 0;

    /**
     * Drives the paging: loadData(true) is a refresh and loadData(false) fetches the next page,
     * and each request is made through the onLoad callback set in configPresenter.
     */
    private PresenterBindPageInfo<ExamRecord> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_exam_record);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to 1; with no Intent at all, mSubject stays null and no
            // jump is made.
            mSubject = Subject.valueOf(intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1));
        }
        initViews();

        configPresenter();
        // 因是否有数据要等请求回来才知道，所以在刷新前都显示正在刷新的状态
        mNoDataView.setVisibility(View.GONE);
        lay_refresh.setVisibility(View.GONE);
        showLoadingDialog();
        // The list stays hidden until finishLoading runs for this refresh and chooses between the
        // list and the no-data view.
        presenter.loadData(true);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        mLinearLayoutManager = new LinearLayoutManager(this);
        rv_data.setLayoutManager(mLinearLayoutManager);
        mAdapter = new ExamRecordAdapter();
        rv_data.setAdapter(mAdapter);
        rv_data.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Set only by the third branch of moveToSubject, after scrollToPosition has
                // brought the target into view; it is cleared before scrollBy so the scroll event
                // that call raises does not repeat the adjustment.
                if (mScrollItemToTop) {
                    mScrollItemToTop = false;
                    // 滑动到指定位置
                    int n = mScrollToPosition - mLinearLayoutManager.findFirstVisibleItemPosition();
                    // n is the target's index among the attached children, so it is only usable
                    // when it falls inside the visible range.
                    if (0 <= n && n < rv_data.getChildCount()) {
                        // 获取要置顶的项顶部离RecyclerView顶部的距离
                        int top = rv_data.getChildAt(n).getTop();
                        // 最后的移动
                        rv_data.scrollBy(0, top);
                    }
                }
            }
        });
        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));

        mLoadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(mLoadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {//刷新
                presenter.loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {//加载更多
                presenter.loadData(false);
            }
        });
        mNoDataView = findViewById(R.id.layNoData);
    }

    private void configPresenter() {
        presenter = new PresenterBindPageInfo<>();
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<ExamRecord>() {
            @Override
            public void onSuccess(List<ExamRecord> data, boolean isRefresh) {
                // A refresh empties all four groups first so the new first page replaces the old
                // records instead of being appended to them.
                if (isRefresh) {
                    mAdapter.clearAll();
                }
                if (data != null && data.size() > 0) {
                    // The bottom hint is reset to "more" only when this page brought records;
                    // onNoneMoreData switches it to the end-of-list hint.
                    mLoadingView.setHintMoreData();
                    mAdapter.addAll(data);
                }
                // The jump is made after addAll so the subject positions include the new records.
                if (mSubject != null) {
                    moveToSubject(mSubject);
                    mSubject = null;
                }
            }

            @Override
            public void onError(boolean isRefresh, String errorMsg) {
                // Both the spinner and the refresh or load-more state are ended before the toast,
                // so the layout is never left spinning.
                finishLoading(isRefresh);
                AppToast.makeText(ExamRecordActivity.this, "网络不可用，请稍候重试");
                // 刷新失败就退出界面
                if (isRefresh) {
                    finish();
                }
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                finishLoading(isRefresh);
            }

            @Override
            public void onNoneMoreData() {
                mLoadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<ExamRecord>> subscriber, int page, int pageSize) {
                // The presenter supplies the page number and page size; results and errors come
                // back through the subscriber to the callbacks above.
                AppModel.model().requestTrainExam(page, pageSize, 0, subscriber);
            }
        });
    }

    private void finishLoading(boolean isRefresh) {
        if (isRefresh) {
            dismissLoadingDialog();
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }

        // 当没有响应数据时（只有四个科目的标题位），显示无数据
        if (mAdapter.getItemCount() <= 1 + 3) {
            mNoDataView.setVisibility(View.VISIBLE);
            lay_refresh.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.GONE);
            lay_refresh.setVisibility(View.VISIBLE);
        }
    }

    private void moveToSubject(Subject subject) {
        // This is the subject's heading slot, e.g. SUBJECT_3 with 2 and 0 records in the first two
        // groups gives position 4.
        mScrollToPosition = mAdapter.getSubjectPosition(subject);
        // 第一个可见的位置
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // 最后一个可见的位置
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        // 跳转位置在第一个可见位置之前
        if (mScrollToPosition <= firstItem) {
            rv_data.scrollToPosition(mScrollToPosition);
        }
        // 跳转位置在第一个可见位置之后
        else if (mScrollToPosition <= lastItem) {
            // 跳转位置距离top的高度
            int top = rv_data.getChildAt(mScrollToPosition - firstItem).getTop();
            // 最终的移动
            rv_data.scrollBy(0, top);
        }
        // 跳转位置在最后一个可见项之后
        else {
            // 跳过去,且继续滑动
            rv_data.scrollToPosition(mScrollToPosition);
            // 该滑动到具体某个位置后才开始滑动
            mScrollItemToTop = true;
        }

    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String msg) {
        // Does nothing when the dialog is already showing, so repeated calls do not stack dialogs;
        // a null message uses the default loading text.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            if (msg == null) {
                loadingDialog.setLoadingText("正在加载");
            } else {
                loadingDialog.setLoadingText(msg);
            }
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Safe to call when nothing is showing, since it only dismisses a visible dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
