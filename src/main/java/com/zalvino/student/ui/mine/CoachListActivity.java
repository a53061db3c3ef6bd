/*
 * Loads the coaches of the stored student through AppModel and shows them in a vertical
 * RecyclerView with dividers. When the result is empty or the request fails, it switches to a
 * no-data hint view instead. onCreate builds the views first and then requests, and each
 * pull-to-refresh runs the same request again. A successful result replaces the adapter's rows,
 * and every path stops the refresh spinner. Tapping a row opens the coach detail screen with the
 * row's avatar bitmap, and tapping the phone icon opens the dialer.
 */
package com.zalvino.student.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.PicassoHelper;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Coach;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.misc.CoachDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the student's coaches, reloaded on pull-to-refresh. Nothing is requested when no
 * student is stored, so the list stays empty and the spinner is stopped at once.
 */
public class CoachListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created with the activity so initViews can attach it to the RecyclerView; its rows are
     * replaced on each non-empty load.
     */
    private CoachListAdapter mCoachListAdapter = new CoachListAdapter();
    private SwipeRefreshLayout lay_refresh;
    private View view_none_data_hint;
    private RecyclerView rv_coaches;

    /**
     * Builds the Intent that opens this screen; callers start it themselves.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, CoachListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_coach_list);
        // The views must exist before the request, because its callbacks change their visibility
        // and the spinner.
        initViews();
        requestCoachList();
    }

    private void initViews() {
        lay_refresh = (SwipeRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setColorSchemeResources(
                R.color.colorAccent, R.color.red,
                R.color.colorPrimary, R.color.blue);
        // The activity itself is the listener, so a pull calls onRefresh and reloads the list.
        lay_refresh.setOnRefreshListener(this);

        view_none_data_hint = findViewById(R.id.view_none_data_hint);

        rv_coaches = (RecyclerView) findViewById(R.id.rv_coaches);
        rv_coaches.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_coaches.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_coaches.setAdapter(mCoachListAdapter);
    }

    private void requestCoachList() {
        Student student = StudentInfoPrefs.getInstance(getApplicationContext()).getStudent();
        if (student != null) {
            // The stored id is a string and is parsed to a long for the request, so "42" becomes
            // 42L.
            AppModel.model().requestCoachList(Long.parseLong(student.id), new ProgressSubscriber<List<Coach>>(this) {
                @Override
                protected void onError(ApiException ex) {
                    // The error code is appended in parentheses to the toast text, and the list is
                    // hidden in favour of the hint.
                    AppToast.makeText(CoachListActivity.this, "未获取到教练信息(" + ex.code + ")");
                    rv_coaches.setVisibility(View.GONE);
                    view_none_data_hint.setVisibility(View.VISIBLE);
                    lay_refresh.setRefreshing(false);
                }

                @Override
                public void onNext(List<Coach> dataList) {
                    // A null list and an empty list are treated alike and show the hint instead of
                    // the list.
                    if (dataList == null || dataList.size() == 0) {
                        rv_coaches.setVisibility(View.GONE);
                        view_none_data_hint.setVisibility(View.VISIBLE);
                    } else {
                        view_none_data_hint.setVisibility(View.GONE);
                        rv_coaches.setVisibility(View.VISIBLE);
                        // Clearing before adding makes a refresh replace the rows rather than
                        // append to them: with 3 rows shown and 2 returned, 2 remain.
                        mCoachListAdapter.clear();
                        mCoachListAdapter.addAll(dataList);
                    }
                    lay_refresh.setRefreshing(false);
                }
            });
        } else {
            // Without a stored student no request runs, so the spinner started by a pull must be
            // stopped here or it would keep spinning.
            lay_refresh.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        requestCoachList();
    }

    /**
     * Non-static inner adapter backed by its own list; each change to that list is followed by
     * notifyDataSetChanged, which redraws every row.
     */
    class CoachListAdapter extends RecyclerView.Adapter<CoachViewHolder> {

        private static final int RESOURCE = R.layout.student__list_item_coach;

        private List<Coach> mDataList = new ArrayList<>();

        @Override
        public CoachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CoachViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(CoachViewHolder holder, int position) {
            // Holders are reused across positions, so setData must reset every view and listener
            // for the new coach.
            holder.setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void addAll(List<Coach> dataList) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    class CoachViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_teach_years;
        private TextView tv_student_number;
        private TextView tv_school_name;
        private View iv_phone;

        public CoachViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_teach_years = (TextView) itemView.findViewById(R.id.tv_teach_years);
            tv_student_number = (TextView) itemView.findViewById(R.id.tv_student_number);
            tv_school_name = (TextView) itemView.findViewById(R.id.tv_school_name);
            iv_phone = itemView.findViewById(R.id.iv_phone);
        }

        /**
         * Called on each bind; the listeners are set anew each time, so a recycled row acts on the
         * coach it now shows.
         */
        public void setData(final Coach coach) {
            PicassoHelper.loadUserAvatar(itemView.getContext(), coach.photoUrl, iv_avatar, R.mipmap.user_def);
            tv_name.setText(coach.name);
            // The counts are joined to fixed text, so a teachYears of 5 is shown as 5 followed by
            // the years suffix.
            tv_teach_years.setText(coach.teachYears + "年教龄");
            tv_student_number.setText("累计带教学员：" + coach.studentCount + "人");
            tv_school_name.setText(coach.mainSchoolName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar's current drawable is cast to BitmapDrawable, and its bitmap is
                    // passed to the detail screen along with the coach.
                    itemView.getContext().startActivity(
                            CoachDetailActivity.actionView(
                                    itemView.getContext(), coach, ((BitmapDrawable) iv_avatar.getDrawable()).getBitmap()));
                }
            });
            iv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with "tel:" plus the mobile number filled in
                    // and leaves placing the call to the user; startActivity here is the enclosing
                    // activity's method.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + coach.mobile));
                    startActivity(intent);
                }
            });
        }
    }
}
