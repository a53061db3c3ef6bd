/*
 * Shows the student's reservation orders in a paged pull-to-refresh list, and lets the user cancel
 * an order or dial its coach. findView wires the views, and then configurationPresenter registers
 * one paging listener with PresenterTwinklingHelper, selects it and starts the first refresh. Each
 * page request goes through reserveOrderList, which picks the coach or group order type from the
 * radio group at the moment of the request. A successful cancellation reloads the list from the
 * first page.
 */
package com.xw.dsp.ui.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.IntentUtil;
import com.xw.dialog.lib.WarnDialog;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.entity.StudentOrder;
import com.xw.dsp.enums.AppointType;
import com.xw.dsp.ui.order.adapter.StudentOrderAdapter;
import com.xw.dsp.utils.AppUtils;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.custom.view.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.R;
import com.zalvino.ui.student.details.ui.PresenterBindPageInfo;

import java.util.List;

import rx.Subscriber;

public class StuOrderListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private StudentOrderAdapter mAppointCoachAdapter;
    private PresenterTwinklingHelper presenter;
    private RecyclerView rv_list;
    private TwinklingRefreshLayout lay_refresh;
    TwinklingRefreshLayoutLoadingView loadingView;
    private RadioGroup radioGroup;

    // 取消预约
    private StudentOrderAdapter.OnItemClickListener onClickCancelOrderListener = new StudentOrderAdapter
            .OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // One listener serves both buttons in a row, so the order is looked up first and the
            // clicked view's id picks the action.
            final StudentOrder studentOrder = mAppointCoachAdapter.getItem(position);
            if (v.getId() == R.id.btn_cancel) {
                cancelOrder(studentOrder);
            } else if (v.getId() == R.id.item_reserve_order_phone_call) {
                startActivity(IntentUtil.actionDial(studentOrder.coachMobile));
            }
        }
    };

    /**
     * Kept so that a second cancel tap dismisses the earlier confirmation before a new one is
     * shown.
     */
    private Dialog warnDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.student_activity_order_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        initHeader();

        radioGroup = (RadioGroup) findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(this);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAppointCoachAdapter = new StudentOrderAdapter();
        rv_list.setAdapter(mAppointCoachAdapter);

        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(loadingView);

        mAppointCoachAdapter.setOnItemClickListener(onClickCancelOrderListener);

        // Must run after lay_refresh and loadingView exist, because the helper attaches its
        // refresh listener to the layout and keeps the loading view.
        configurationPresenter();
    }

    private void cancelOrder(final StudentOrder studentOrder) {
        if (warnDialog != null && warnDialog.isShowing()) {
            warnDialog.dismiss();
        }
        // The order is captured as final, so the confirm button cancels the row that was tapped,
        // whatever the list holds when the user confirms.
        warnDialog = WarnDialog.cancelReserveOrder(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                postCancelOrder(studentOrder);
            }
        });
        warnDialog.show();
    }

    private void postCancelOrder(StudentOrder studentOrder) {
        // The progress dialog closes on error or on completion, and onNext shows the success toast
        // and then reloads.
        showDialog();
        AppModel.model().cancelOrder(studentOrder.id, new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                AppUtils.showToast(StuOrderListActivity.this, ex.message);
                dismissDialog();
            }

            @Override
            public void onCompleted() {
                dismissDialog();
            }

            @Override
            public void onNext(String s) {
                AppUtils.showToast(StuOrderListActivity.this, "取消成功");
                refresh();
            }
        });
    }

    private void configurationPresenter() {
        presenter = new PresenterTwinklingHelper(lay_refresh);
        presenter.setLoadingView(loadingView);
        presenter.addPresenterListener(new PresenterBindPageInfo.OnPresenterLoadListener<StudentOrder>() {
            @Override
            public void onSuccess(List<StudentOrder> data, boolean isRefresh) {
                // A refresh clears filterList before appending, while a load-more only appends, so
                // pages build up. An empty or null page adds nothing and shows a toast.
                if (isRefresh) {
                    mAppointCoachAdapter.filterList.clear();
                }
                if (data != null && data.size() > 0) {
                    mAppointCoachAdapter.filterList.addAll(data);
                } else {
                    AppUtils.showToast(StuOrderListActivity.this, "没有预约数据");
                }
                mAppointCoachAdapter.notifyDataSetChanged();
                // Closes the progress dialog opened before the first load or by a cancellation.
                dismissDialog();
            }

            @Override
            public void onError(boolean isRefresh, String errorMsg) {
                AppUtils.showToast(StuOrderListActivity.this, errorMsg);
                dismissDialog();
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                dismissDialog();
            }

            @Override
            public void onNoneMoreData() {

            }

            @Override
            public void onLoad(Subscriber<PageInfo<StudentOrder>> subscriber, int pageIndex, int pageSize) {
                // The page index and size come from the presenter; this call only adds the order
                // type.
                reserveOrderList(pageIndex, pageSize, subscriber);
            }
        });
        // Index 0 selects the only registered listener; without it, loadData would do nothing.
        presenter.setCheckedIndex(0);
        showDialog();
        refresh();
    }

    private void reserveOrderList(int page, int pageSize, Subscriber<PageInfo<StudentOrder>> subscriber) {
        // Any checked button other than rb_coach, including none (-1), selects GROUP.
        AppointType type = radioGroup.getCheckedRadioButtonId() == R.id.rb_coach
                ? AppointType.COACH : AppointType.GROUP;
        AppModel.model().reserveOrderList(page, pageSize, type, subscriber);
    }

    private void initHeader() {
        TextView barNameView = (TextView) findViewById(R.id.barname);
        barNameView.setText(getString(R.string.my_orders));

        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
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

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Keeps the only registered presenter listener selected. The order type read in
        // reserveOrderList takes effect on the next refresh or load-more.
        presenter.setCheckedIndex(0);
    }

    private void refresh() {
        // Always requests the first page, so the current rows are replaced on success.
        presenter.loadData(true);
    }
}
