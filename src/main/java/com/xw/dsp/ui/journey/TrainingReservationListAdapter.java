/*
 * RecyclerView adapter that keeps TrainingReservation items in its own list and shows one row per
 * item. addAll appends and clear empties the list, and both redraw every row. Each row shows the
 * coach and training details, and tapping it opens TrainingReservationActivity for that item.
 */
package com.xw.dsp.ui.journey;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.PicassoHelper;
import com.xw.dsp.enums.AppointType;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可预约培训信息的列表
 */
public class TrainingReservationListAdapter extends RecyclerView.Adapter<TrainingReservationListAdapter.ViewHolder> {

    private static final int ITEM_RESOURCE = R.layout.student__list_item_training_reservation;
    private List<TrainingReservation> mDataList;

    public TrainingReservationListAdapter(){
        super();
        mDataList = new ArrayList<>();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with the parent for layout params but not attached; RecyclerView
        // attaches it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_RESOURCE, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.bind(mDataList.get(position));

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_avatar;
        TextView tv_name, tv_teach_permitted, tv_teach_year, tv_subject, tv_school, tv_location, tv_order_date;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_teach_permitted = (TextView) itemView.findViewById(R.id.tv_teach_permitted);
            tv_teach_year = (TextView) itemView.findViewById(R.id.tv_teach_year);
            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            tv_school = (TextView) itemView.findViewById(R.id.tv_school);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            tv_order_date = (TextView) itemView.findViewById(R.id.tv_order_date);


        }


        /**
         * Rows are recycled, so each view is set in both branches to overwrite state left from an
         * earlier item.
         */
        public void bind(final TrainingReservation trainingReservation){

            // With no photo URL no load is started, so the default avatar is set directly
            // to replace any avatar left from a previous item.
            if (!TextUtils.isEmpty(trainingReservation.photoUrl)) {

                PicassoHelper.loadUserAvatar(iv_avatar.getContext(), trainingReservation.photoUrl, iv_avatar, R.mipmap.user_def);
            } else {
                iv_avatar.setImageResource(R.mipmap.user_def);
            }
            tv_name.setText(trainingReservation.coachName);
            tv_teach_permitted.setText(trainingReservation.getTrainTypesString());
            //根据教练类型进行不同处理
            if (trainingReservation.mode == AppointType.COACH){
                tv_teach_permitted.setBackgroundResource(R.drawable.student__shape_left_rounded_rectangle_white_2);
                tv_teach_year.setVisibility(View.VISIBLE);
                // For example, teachYears 5 shows "5年教龄".
                tv_teach_year.setText(trainingReservation.teachYears+"年教龄");
            } else {
                tv_teach_permitted.setBackgroundResource(R.drawable.student__shape_rounded_rectangle_white_2);
                tv_teach_year.setVisibility(View.GONE);
            }


            tv_subject.setText(trainingReservation.getSubjectsString());
            tv_school.setText(trainingReservation.orgName);
            tv_location.setText(trainingReservation.placeName);
            tv_order_date.setText("最近可预约时间："+ DateTimeUtils.formatDate(trainingReservation.orderDate));
            //点击条目跳转到对应的预约页面
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.getContext().startActivity(TrainingReservationActivity.newIntent(itemView.getContext(), trainingReservation));
                }
            });
        }

    }


    /**
     * The incoming items are appended after any existing ones, and the whole list is redrawn; a
     * null list makes addAll throw.
     */
    public void addAll(List<TrainingReservation> dataList){

        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws, which is how the list activity resets before a refreshed first
     * page.
     */
    public void clear(){
        mDataList.clear();
        notifyDataSetChanged();
    }
}
