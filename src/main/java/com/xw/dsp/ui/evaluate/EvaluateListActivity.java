/*
 * Shows the signed-in student's evaluations in a vertical pull-to-refresh list. View setup reads
 * the student id from StudentInfoPrefs and at once runs a first refresh with the progress dialog
 * shown. Pulling down runs the same refresh without the dialog. Each refresh resets the paging
 * counters and asks AppModel for the list, and the result replaces the adapter's content. A
 * RefreshListEvent on the event bus, such as the one SubmitEvaluateActivity sends after a
 * successful submission, triggers another refresh with the dialog.
 */
package com.xw.dsp.ui.evaluate;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.event.RefreshListEvent;
import com.xw.dsp.prefs.StudentInfoPrefs;
import com.xw.dsp.ui.evaluate.adapter.EvaluateListAdapter;
import com.xw.dsp.ui.evaluate.entity.Evaluate;
import com.xw.dsp.utils.AppUtils;
import com.xw.dsp.utils.EventManager;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluateListActivity extends BaseActivity{

    private RecyclerView recyclerView;
    private TwinklingRefreshLayout lay_refresh;
    private EvaluateListAdapter mAdapter;
    /**
     * -1 means no student id yet; getEvaluateList sends no request while this stays negative.
     */
    private long stuId = -1;

    /**
     * Paging state: currentPage counts pages already loaded, and totalPageNum stays -1 until a
     * page count is known; loadMore picks its branch from these two.
     */
    private int totalPageNum = -1;
    private int currentPage = 0;

    private final int DATA_SIZE_PER_PAGE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        setContentView(R.layout.activity_evaluate_list);
        // Registering lets the bus deliver RefreshListEvent to onRefreshListEvent.
        EventManager.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        initHeader();
        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        lay_refresh.setBottomView(new LoadingView(this));
        lay_refresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                refresh();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                loadMore();
            }
        });
        // With load-more disabled, the layout offers only pull-down refresh.
        lay_refresh.setEnableLoadmore(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new EvaluateListAdapter();
        recyclerView.setAdapter(mAdapter);
        // Long.parseLong throws NumberFormatException if the stored id is not numeric, and this
        // runs before the first request.
        stuId = Long.parseLong(StudentInfoPrefs.getInstance(this).getStudent().id);

        // The first load shows the blocking dialog; later pull-downs go through refresh() and show
        // only the header animation.
        refresh(true);
    }

    private void initHeader(){
        TextView barNameView = (TextView)findViewById(R.id.barname);
        barNameView.setText("我的评价");
        //返回
        ImageButton backBtn = (ImageButton)findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void setListener() {

    }

    private void refresh() {
        refresh(false);
    }
    /**
     * Resets paging to before the first page, so the request is always for page 1 (currentPage 0 +
     * 1).
     */
    private void refresh(boolean isShow) {
        currentPage = 0;
        totalPageNum = -1;
        if (isShow) {
            showDialog();
        }
        getEvaluateList(currentPage + 1, DATA_SIZE_PER_PAGE);
    }
    /**
     * With totalPageNum 4 and currentPage 2, page 3 is requested. With totalPageNum still -1, the
     * list restarts from page 1. With currentPage equal to totalPageNum (both 4), the user is told
     * everything is loaded.
     */
    private void loadMore() {

        if (totalPageNum > 0 && currentPage < totalPageNum) {
            getEvaluateList(currentPage + 1, DATA_SIZE_PER_PAGE);
        } else if (totalPageNum < 0) {
            this.refresh();
        } else {
            AppUtils.showToast(this, "已加载全部");
            // Closes the load-more footer after a 1000 ms delay, posted on a handler for the
            // current (UI) thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lay_refresh.finishLoadmore();
                }
            }, 1000);
        }
    }

    private void getEvaluateList(int page, int dataSizePerPage) {
        // With no valid student id nothing is requested, but a dialog opened by refresh(true)
        // still has to be dismissed.
        if (stuId < 0) {
            dismissDialog();
            return;
        }
        // Both onError and onCompleted dismiss the dialog and stop the refresh animation, so the
        // UI is released whether the call succeeds or fails.
        AppModel.model().getEvaluateList( new ErrorSubscriber<List<Evaluate>>() {
            @Override
            protected void onError(ApiException ex) {
                dismissDialog();
                lay_refresh.finishRefreshing();
            }

            @Override
            public void onCompleted() {
                dismissDialog();
                lay_refresh.finishRefreshing();
            }

            @Override
            public void onNext(List<Evaluate> evaluates) {
                // Each delivered list replaces the current content instead of being appended; a
                // null list leaves the adapter empty.
                mAdapter.clear();
                if (evaluates != null) {
                    mAdapter.addAll(evaluates);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void finishLoading() {
        lay_refresh.finishRefreshing();
        lay_refresh.finishLoadmore();
        dismissDialog();
    }

    /**
     * MAIN thread mode makes the bus deliver on the UI thread, which refresh needs for the dialog
     * and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListEvent(RefreshListEvent refreshListEvent) {
        refresh(true);
    }
}
