/*
 * Shows training reservations as rows in a RecyclerView, backed by an internal list that callers
 * fill with addAll and empty with clear. Each row's ViewHolder copies the reservation's coach,
 * school, place and next bookable date into its views. It switches the training-type badge and the
 * teaching-years label by appointment mode. Tapping a row opens TrainingReservationActivity for
 * that reservation. Both mutators call notifyDataSetChanged, so every change rebinds the whole
 * list.
 */
package com.zalvino.student.ui.journey;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.PicassoHelper;
import com.zalvino.student.R;
import com.zalvino.student.entity.TrainingReservation;
import com.zalvino.student.enums.AppointType;

import java.util.ArrayList;
import java.util.List;

public class TrainingReservationListAdapter extends RecyclerView.Adapter<TrainingReservationListAdapter.ViewHolder> {

    /**
     * Backing list owned by the adapter. getItemCount and onBindViewHolder read it directly, so
     * change it only through addAll or clear, which notify the view.
     */
    private List<TrainingReservation> mDataList = new ArrayList<>();

    @Override
    public TrainingReservationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself. The
        // parent is still passed so the row layout's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(ITEM_RESOURCE, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrainingReservationListAdapter.ViewHolder holder, int position) {
        // RecyclerView gives a position in 0..getItemCount()-1, which holds as long as the list
        // only changes through the notifying mutators.
        holder.bind(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private static final int ITEM_RESOURCE = R.layout.student__list_item_training_reservation;

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_teach_permitted;
        TextView tv_teach_year;
        TextView tv_subject;
        TextView tv_school;
        TextView tv_location;
        TextView tv_order_date;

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

        public void bind(final TrainingReservation trainingReservation) {
            PicassoHelper.loadUserAvatar(iv_avatar.getContext(), trainingReservation.photoUrl, iv_avatar, R.mipmap.user_def);
            tv_name.setText(trainingReservation.coachName);
            tv_teach_permitted.setText(trainingReservation.getTrainTypesString());
            // In COACH mode the teaching-years label sits beside the badge, so the badge uses the
            // left-rounded shape. Other modes hide the label with GONE, which keeps no space, and
            // use the fully rounded shape. Both branches set the background and the visibility,
            // because a recycled holder keeps the values of the row it showed before.
            if (trainingReservation.mode == AppointType.COACH) {
                tv_teach_permitted.setBackgroundResource(R.drawable.student__shape_left_rounded_rectangle_white_2);
                tv_teach_year.setVisibility(View.VISIBLE);
                tv_teach_year.setText(trainingReservation.teachYears + "年教龄");
            } else {
                tv_teach_permitted.setBackgroundResource(R.drawable.student__shape_rounded_rectangle_white_2);
                tv_teach_year.setVisibility(View.GONE);
            }
            tv_subject.setText(trainingReservation.getSubjectsString());
            tv_school.setText(trainingReservation.orgName);
            tv_location.setText(trainingReservation.placeName);
            tv_order_date.setText("最近可预约时间：" + DateTimeUtils.formatDate(trainingReservation.orderDate));
            // A new listener is set on every bind so the click captures this row's reservation,
            // not the one from an earlier binding of the same recycled view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(
                            TrainingReservationActivity.newIntent(itemView.getContext(), trainingReservation)
                    );
                }
            });
        }

    }

    public void addAll(List<TrainingReservation> dataList) {
        // Appends rather than replaces, so call clear first to reload. A null list makes addAll
        // throw NullPointerException.
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
