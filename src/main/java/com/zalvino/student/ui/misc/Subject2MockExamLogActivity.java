/*
 * Shows the lesson-intro images for the subject-two mock exam record type as a vertical list under
 * a titled banner. onCreate inflates the layout, looks up the views in initViews and only then
 * calls requestData. requestData hides tv_lesson_intro and asks AppModel for the intro of
 * SUBJECT_2_MOCK_EXAM_RECORD. On success the returned images go into a LessonIntroAdapter that is
 * set on rv_data. On failure the error message is shown as a toast and the list gets no adapter.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseLessonIntro;
import com.zalvino.student.entity.Part3Process;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 科二模考日志
 */
public class Subject2MockExamLogActivity extends BaseActivity {
    private static final String INTENT_EXTRA_TITLE = "intent_extra_title";
    private BannerView mBannerView;
    private TextView tv_lesson_intro;

    private RecyclerView rv_data;
    private List<Part3Process> mDataList = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;

    /**
     * Builds the launch intent; initViews reads the title extra put here and shows it in the
     * banner.
     */
    public static Intent actionView(Context context, String title) {
        return new Intent(context, Subject2MockExamLogActivity.class).putExtra(
                INTENT_EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide banner, tv_lesson_intro and rv_data, because initViews uses each
        // view right after looking it up by id.
        setContentView(R.layout.student__activity_subject3_training_log);
        // initViews has to run before requestData, which hides tv_lesson_intro and whose callback
        // sets an adapter on rv_data; both fields are assigned only in initViews.
        initViews();
        requestData();
    }

    private void initViews() {
        // The fallback title is kept only when there is no intent at all; otherwise the extra's
        // value replaces it.
        String title = "科二模考日志";
        if (getIntent() != null) {
            title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
        }
        mBannerView = (BannerView) findViewById(R.id.banner);
        mBannerView.setTitle(title);

        tv_lesson_intro = (TextView) findViewById(R.id.tv_lesson_intro);
         tv_lesson_intro.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Opens the intro screen for the same record type code that requestLessonIntro
                 // sends, so both show the same intro.
                 startActivity(LessonIntroActivity.actionView(Subject2MockExamLogActivity.this, StudySessionBusinessType.SUBJECT_2_MOCK_EXAM_RECORD.code));
             }
         });

        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(layoutManager);
    }

    private void requestData() {
        // The intro link stays hidden whenever this screen lists the intro images itself.
        tv_lesson_intro.setVisibility(View.GONE);
        requestLessonIntro();
    }

   private void requestLessonIntro() {
        AppModel.model().lessonIntro(String.valueOf(StudySessionBusinessType.SUBJECT_2_MOCK_EXAM_RECORD.code), new ProgressSubscriber<ResponseLessonIntro>(Subject2MockExamLogActivity.this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(Subject2MockExamLogActivity.this, ex.message);
            }

            @Override
            public void onNext(ResponseLessonIntro responseLessonIntro) {
                // If images is null no adapter is set and the list stays blank, with no message
                // shown.
                if (responseLessonIntro.images != null) {
                    LessonIntroAdapter adapter = new LessonIntroAdapter();
                    adapter.addAll(responseLessonIntro.images);
                    mAdapter = adapter;
                    rv_data.setAdapter(mAdapter);
                }
            }
        });
    }

}
