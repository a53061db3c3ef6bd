/*
 * Renders reservation orders as list rows and handles the actions on each row. The activity fills
 * mDataList through addAll and clear, and each call redraws the whole list. Each bind resets the
 * optional views, then re-enables them according to orderStatus. Row actions run in the inner
 * ViewHolder, which reaches the adapter's mContext and OnDataChanged. Cancel goes through a
 * confirm dialog and a requestOperation check before the server call, then notifies the listener
 * so the owner reloads. Sign builds a QR payload from the stored student and the order id. Tapping
 * the class-mode text opens the dialer with the order's mobile.
 */
package com.zalvino.student.ui.reserve;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevio.student.ui.mine.MyReserveOrderQRActivity;
import com.xw.common.AppToast;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Reserve;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.StudentInfoPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 预约列表适配器
 */

public class ReserveListAdapter extends RecyclerView.Adapter<ReserveListAdapter.ViewHolder> {

    /**
     * Used for dialogs, toasts, the student prefs and startActivity, so it must be a context able
     * to start activities; the list screen passes itself.
     */
    private Context mContext;
    private static final int ITEM_RESOURCE = R.layout.student__list_item_reserve;
    /**
     * Owned by the adapter and changed only through addAll and clear.
     */
    private List<Reserve> mDataList = new ArrayList<>();
    /**
     * Stays null until set; OnDataChanged skips the call in that case.
     */
    private OnDataChangedListener mOnDataChangedListener = null;

    /**
     * Called after a row successfully cancels a reservation, so the owner can reload.
     */
    public interface OnDataChangedListener {
        void OnDataChanged();
    }

    public ReserveListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ReserveListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ReserveListAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ITEM_RESOURCE, parent, false));
    }

    @Override
    public void onBindViewHolder(ReserveListAdapter.ViewHolder holder, int position) {
        holder.bind(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * The argument must not be null, since ArrayList.addAll throws on null. The list screen turns
     * a null page into an empty list before calling.
     */
    public void addAll(List<Reserve> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Package-private so the inner ViewHolder can report a successful cancel.
     */
    void OnDataChanged() {
        if(mOnDataChangedListener != null) {
            mOnDataChangedListener.OnDataChanged();
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.mOnDataChangedListener = listener;
    }

    /**
     * Non-static inner class, so every holder shares the adapter's context and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_id;
        private TextView tv_train_type;
        private TextView tv_train_time;
        private TextView tv_subject_part;
        private TextView tv_class_mode;
        private TextView tv_coach_name;
        private TextView tv_place_name;
        private TextView tv_cost_time;

        private ImageView iv_status;
        private ImageView iv_status_cancel; //显示取消的图标

        private View btn_cancel_order;

        /**
         * The order bound last to this holder, read by the click handlers. It is null until the
         * first non-null bind.
         */
        private Reserve mReserve;


        public ViewHolder(View itemView) {
            super(itemView);
            iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
            iv_status_cancel = (ImageView) itemView.findViewById(R.id.iv_status_cancel);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            tv_train_type = (TextView) itemView.findViewById(R.id.tv_train_type);
            tv_train_time = (TextView) itemView.findViewById(R.id.tv_train_time);
            tv_subject_part = (TextView) itemView.findViewById(R.id.tv_subject_part);
            tv_class_mode = (TextView) itemView.findViewById(R.id.tv_class_mode);
            tv_coach_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
            tv_place_name = (TextView) itemView.findViewById(R.id.tv_place_name);
            tv_cost_time = (TextView) itemView.findViewById(R.id.tv_cost_time);
            btn_cancel_order = itemView.findViewById(R.id.btn_cancel_order);
            // Listeners are attached once per holder. They read mReserve at click time, so a
            // recycled holder acts on whichever order it currently shows.
            btn_cancel_order.setOnClickListener(this);
            tv_class_mode.setOnClickListener(this);

            itemView.findViewById(R.id.btn_sign_order).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(Reserve reserve) {
            // A null order returns right away, leaving the views and mReserve from the previous
            // bind unchanged.
            if (reserve == null) {
                return;
            }
            mReserve = reserve;
            // Holders are recycled, so the optional views are hidden first and each status case
            // turns on only what it needs. For example, a holder that showed DPX with both buttons
            // and is then rebound to YWC must lose those buttons.
            iv_status_cancel.setVisibility(View.GONE);
            btn_cancel_order.setVisibility(View.GONE);
            itemView.findViewById(R.id.btn_sign_order).setVisibility(View.GONE);

            if (reserve.orderStatus != null) {
                iv_status.setVisibility(View.VISIBLE);

                switch (reserve.orderStatus) {
                    // DPX is the only status that shows the cancel and sign buttons.
                    case DPX:
                        iv_status.setImageResource(R.mipmap.student__ic_order_status_dpx);
                        btn_cancel_order.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.btn_sign_order).setVisibility(View.VISIBLE);
                        break;
                    // JXQX and XYQX share the same main icon and differ only in the second,
                    // overlay icon.
                    case JXQX:
                        iv_status.setImageResource(R.mipmap.student__ic_order_status_yqx);
                        iv_status_cancel.setVisibility(View.VISIBLE);
                        iv_status_cancel.setImageResource(R.mipmap.student__ic_order_status_jxqx);
                        break;
                    case XYQX:
                        iv_status.setImageResource(R.mipmap.student__ic_order_status_yqx);
                        iv_status_cancel.setVisibility(View.VISIBLE);
                        iv_status_cancel.setImageResource(R.mipmap.student__ic_order_status_xyqx);
                        break;
                    case PXZ:
                        iv_status.setImageResource(R.mipmap.student__ic_order_status_pxz);
                        break;
                    case YGQ:
                        iv_status.setImageResource(R.mipmap.student__ic_order_status_ygq);
                        break;
                    case YWC:
                        iv_status.setImageResource(R.mipmap.student__ic_order_status_ywc);
                        break;
                    default:
                        break;
                }
            } else {
                iv_status.setVisibility(View.GONE);
            }

            tv_id.setText(reserve.id);
            if (reserve.trainType != null) {
                tv_train_type.setVisibility(View.VISIBLE);
                tv_train_type.setText(reserve.trainType.desc);
            } else {
                tv_train_type.setVisibility(View.GONE);
            }

            // The text is trainDay formatted as yyyy-MM-dd, followed by " beginTime - endTime" as
            // stored on the order.
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            tv_train_time.setText(formatDate.format(reserve.trainDay) + " " + reserve.beginTime + " - " + reserve.endTime);

            // A null subjectPart or classMode shows an empty text rather than leaving the old
            // row's text.
            tv_subject_part.setText(reserve.subjectPart == null ? "" : reserve.subjectPart.getKeMuName());
            tv_class_mode.setText(reserve.classMode == null ? "" : reserve.classMode.getText());
            tv_coach_name.setText(reserve.coachName);
            tv_place_name.setText(reserve.placeName);
            // The minute count is followed by a unit suffix; for example, costTime 60 becomes
            // "60分钟".
            tv_cost_time.setText(reserve.costTime + "分钟");
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel_order:
                    if(mReserve != null) {
                        // The confirm dialog opens only once an order is bound; the server call
                        // waits for the dialog's listener.
                        WarnDialog.submitWarn(mContext, "确认取消预约？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelReserve(mReserve.id);
                            }
                        }).show();
                    }
                    break;
                case R.id.btn_sign_order:
                    displayAuthQRCode(mReserve.id);
                    break;
                case R.id.tv_class_mode:
                    // 拨打电话
                    if (mReserve != null) {
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mReserve.mobile));
                        mContext.startActivity(intent);
                    }
                    break;
                default:
                    // 点击整行查看预约详情
                    if (mReserve != null) {
                        mContext.startActivity(ReserveDetailsActivity.newIntent(mContext, mReserve.id));
                    }
                    break;
            }
        }

        /**
         * 取消预约。
         * @param reserveId 预约订单Id */
        private void cancelReserve(String reserveId) {

            // The same check as on the detail screen: a non-null message blocks the cancel and
            // gets "，无法取消" appended.
            String msg = AppModel.model().requestOperation();
            if (msg != null) {
                AppToast.makeText(mContext, msg + "，无法取消");
                return ;
            }

            // The row is not changed locally. On success the owner reloads through OnDataChanged;
            // on error only a toast is shown.
            AppModel.model().cancelReserve(reserveId, new ProgressSubscriber<String>(mContext) {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(mContext, ex.message);
                }

                @Override
                public void onNext(String s) {
                    AppToast.makeText(mContext, "取消预约成功");
                    OnDataChanged();
                }
            });
        }

        /**
         * 生成二维码供签到使用。
         * */
        private void displayAuthQRCode(String id) {
            // No stored student means no QR code; the user is asked to log in instead.
            Student student = StudentInfoPrefs.getInstance(mContext).getStudent();
            if (student == null) {
                AppToast.makeText(mContext, "请先登录再进行签到");
                return ;
            }

            String OrderType = "1000";
            // Fields are joined with "||"; for example, student id "S1" and order "R9" give
            // "1000||S1||R9".
            String totalQRCode = OrderType + "||" + student.id + "||" + id;
            // The finished payload is passed to MyReserveOrderQRActivity through its actionView
            // intent.
            mContext.startActivity(MyReserveOrderQRActivity.actionView(mContext, totalQRCode));
        }
    }
}
