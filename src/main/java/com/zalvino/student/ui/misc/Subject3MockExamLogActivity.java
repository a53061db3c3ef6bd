/*
 * Lists the user's subject-three mock exam records and falls back to the lesson intro when there
 * are none. requestData asks AppModel for the Part3Process records. A non-empty result is appended
 * to mDataList, and a TrainingLogListAdapter is set on rv_data; that adapter reads mDataList
 * through the enclosing activity. A null or empty result hides tv_lesson_intro and calls
 * requestLessonIntro, which fills rv_data with a LessonIntroAdapter instead. Each row shows the
 * time range, duration, map name and a colored score, and a tap opens Subject3TrajectoryActivity
 * for that record.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.TextViewUtils;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseLessonIntro;
import com.zalvino.student.entity.Part3Process;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.trajectory.Subject3TrajectoryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 科三模考日志
 */
public class Subject3MockExamLogActivity extends BaseActivity {
    private static final String INTENT_EXTRA_TITLE = "intent_extra_title";
    private BannerView mBannerView;
    private TextView tv_lesson_intro;

    private RecyclerView rv_data;
    private List<Part3Process> mDataList = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;

    /**
     * initViews reads the title put here and shows it in the banner.
     */
    public static Intent actionView(Context context, String title) {
        return new Intent(context, Subject3MockExamLogActivity.class).putExtra(
                INTENT_EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_subject3_training_log);
        initViews();
        // Runs after initViews, because both callbacks use tv_lesson_intro and rv_data, which are
        // looked up there.
        requestData();
    }

    private void initViews() {
        // The default title is kept only when there is no intent; otherwise the extra's value
        // replaces it.
        String title = "科三模考日志";
        if (getIntent() != null) {
            title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
        }
        mBannerView = (BannerView) findViewById(R.id.banner);
        mBannerView.setTitle(title);

        tv_lesson_intro = (TextView) findViewById(R.id.tv_lesson_intro);
         tv_lesson_intro.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Opens the intro screen for SUBJECT_3_MOCK_EXAM_RECORD, the same code that the
                 // fallback intro request uses.
                 startActivity(LessonIntroActivity.actionView(Subject3MockExamLogActivity.this, StudySessionBusinessType.SUBJECT_3_MOCK_EXAM_RECORD.code));
             }
         });

        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(layoutManager);
    }

    private void requestData() {
        AppModel.model().requestPart3MockExamProcess(new ProgressSubscriber<List<Part3Process>>(Subject3MockExamLogActivity.this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(Subject3MockExamLogActivity.this, ex.message);
            }

            @Override
            public void onNext(List<Part3Process> part3ProcessesList) {
                // A null list and an empty list are handled alike: either one switches the screen
                // to the intro images.
                if (part3ProcessesList != null && !part3ProcessesList.isEmpty()) {
                    // The records are appended, not swapped in, and mDataList is filled only here
                    // before the adapter that reads it is created.
                    mDataList.addAll(part3ProcessesList);
                    mAdapter = new TrainingLogListAdapter();
                    rv_data.setAdapter(mAdapter);
                } else {
                    // Hidden because the intro images are about to be shown inline in rv_data.
                    tv_lesson_intro.setVisibility(View.GONE);
                    requestLessonIntro();
                }
            }
        });
    }

   /**
    * Called only from requestData when there are no records; on success it replaces rv_data's
    * adapter with the intro images, and a null images list leaves the list empty.
    */
   private void requestLessonIntro() {
        AppModel.model().lessonIntro(String.valueOf(StudySessionBusinessType.SUBJECT_3_MOCK_EXAM_RECORD.code), new ProgressSubscriber<ResponseLessonIntro>(Subject3MockExamLogActivity.this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(Subject3MockExamLogActivity.this, ex.message);
            }

            @Override
            public void onNext(ResponseLessonIntro responseLessonIntro) {
                if (responseLessonIntro.images != null) {
                    LessonIntroAdapter adapter = new LessonIntroAdapter();
                    adapter.addAll(responseLessonIntro.images);
                    mAdapter = adapter;
                    rv_data.setAdapter(mAdapter);
                }
            }
        });
    }

    /**
     * Reads mDataList of the enclosing activity on every call, so the shown rows follow that
     * list's current contents.
     */
    class TrainingLogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the mock-exam row layout, which must contain tv_time, tv_duration, tv_line
            // and tv_score.
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.student__list_item_mock_exam_log, parent, false);
            return new ItemViewHolder(rootView);
        }

        /**
         * The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).bind(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * A non-static inner class, so bind can start activities and reach resources through the row's
     * own views.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_duration;
        TextView tv_line;

        TextView tv_score;


        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
            tv_line = (TextView) itemView.findViewById(R.id.tv_line);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
        }

        /**
         * The start time is formatted as a full date-time and the end time only as hour and
         * minute, joined by a dash.
         */
        public void bind(final Part3Process part3Process) {
            TextViewUtils.setTextOrEmpty(tv_time, DateTimeUtils.parseDatetimeStr(part3Process.starttime)
                    + "-" + DateTimeUtils.parseHourMinute(part3Process.endtime));
            // Splits totaltime into quotient and remainder by 60; with integer arithmetic, 125
            // shows as 2'5".
            TextViewUtils.setTextOrEmpty(tv_duration, (part3Process.totaltime / 60) + "'"
                    + (part3Process.totaltime % 60) + "\"");
            TextViewUtils.setTextOrEmpty(tv_line, part3Process.mapname);

            TextViewUtils.setTextOrEmpty(tv_score, part3Process.finalscore + "分");
            // The threshold is exclusive: 89 is shown in red and 90 in green.
            if (part3Process.finalscore < 90) { // < 90分红色
                tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.status_red));
            } else {
                tv_score.setTextColor(itemView.getContext().getResources().getColor(R.color.green));
            }
            // The listener is set again on each bind, so a recycled row always opens the record it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the training log, this passes true as a third argument along with the
                    // record id.
                    v.getContext().startActivity(
                            Subject3TrajectoryActivity.newIntent(
                                    v.getContext(),
                                    part3Process.id, true));
                }
            });
        }
    }

}
