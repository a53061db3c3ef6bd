/*
 * Shows the outcome of a finished mock test from a UighurMockTestResult carried in the launching
 * intent. onCreate picks the failing theme when needed, then binds views and fills the time,
 * ranking, score ring and tiered labels. The share button sends a WeChat link whose text depends
 * on the score. The check-errors button opens UighurExerciseActivity with the ids of wrongly
 * answered topics. The restart button asks for confirmation, then relaunches the test with the
 * same config and closes this screen.
 */
package com.elbevio.student.ui.study.subject14;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbevio.student.ui.study.subject14.config.UighurCollectionQuestionConfig;
import com.xw.common.AppToast;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.weixin.share.WechatShareManager;
import com.zalvino.student.R;
import com.zalvino.student.api.data.RequestMockResult;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.study.subject14.config.SprintTestConfig;
import com.zalvino.student.ui.widget.RingPercentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 模考结果界面
 */
public class UighurMockTestResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Link sent in every WeChat share from this screen, whatever the score.
     */
    private static final String SHARE_URL = "http://share.example/framework-web/static/newQrCode.html";
    private static final String KEY_RESULT = "resultData";

    public static Intent newIntent(Context context, UighurMockTestResult result) {
        Intent intent = new Intent(context, UighurMockTestResultActivity.class);
        intent.putExtra(KEY_RESULT, result);
        return intent;
    }

    private RingPercentView rpv_progress;
    private TextView tv_pass, tv_ranking, tv_score, tv_score_desc, tv_description, tv_errors_and_undone, tv_title;
    private ViewGroup laySprintLevel, layMockRank;
    private TextView tv_sprint_level, tv_use_time;

    private UighurMockTestResult mockTestResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mockTestResult = (UighurMockTestResult) getIntent().getSerializableExtra(KEY_RESULT);
        // setTheme has to run before super.onCreate and setContentView, or the inflated layout
        // would keep the default theme.
        if (!mockTestResult.isPassed()) {
            setTheme(R.style.AppTheme_MockTestNoPass);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_uighur_mock_test_result);

        initViews();
        initDatas();
    }

    private void initViews() {
        findViewById(com.xw.common.R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rpv_progress = (RingPercentView) findViewById(R.id.rpv_progress);
        tv_use_time = (TextView) findViewById(R.id.tv_use_time);
        tv_ranking = (TextView) findViewById(R.id.tv_ranking);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_score_desc = (TextView) findViewById(R.id.tv_score_desc);
        tv_pass = (TextView) findViewById(R.id.tv_pass);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_errors_and_undone = (TextView) findViewById(R.id.tv_errors_and_undone);
        tv_title = (TextView) findViewById(com.xw.common.R.id.tv_title);

        TextView btnShare = (TextView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);

        findViewById(R.id.btn_check_errors).setOnClickListener(this);
        findViewById(R.id.btn_restart_test).setOnClickListener(this);
        // Only a failed result relabels the share button; a passed result keeps the label from the
        // layout.
        if (!mockTestResult.isPassed()) {
            btnShare.setText("ھېسداشلىق تەلەپ قىلىش");
        }

        if (mockTestResult.mockTestConfig instanceof SprintTestConfig) {
        }
    }

    private void initDatas() {
        int useTime = mockTestResult.mockResult.useTime;
        int score = mockTestResult.mockResult.score;

        // useTime is split as minutes and seconds; for example, 2705 gives 45 and 5, shown as
        // 45:05, and a value of 100 minutes or more prints three minute digits.
        tv_use_time.setText(String.format(Locale.CHINA, "%02d:%02d", useTime / 60, useTime % 60));
        tv_ranking.setText(mockTestResult.responseMockResult.ranking + "位");
        // With the maximum fixed at 100, the ring's fill equals the raw score.
        rpv_progress.setMax(100);
        rpv_progress.setFirstProress(score);
        tv_score.setText(String.valueOf(score));

        if (isSprintTest()) {
            tv_title.setText("冲刺成绩");
        } else {
            tv_title.setText(" ئىمتىھان نەتىجە");
        }

        // Tiers are 100, 96 to 99, 90 to 95, and below 90. They use fixed thresholds rather than
        // mockTestConfig.getPassScore(), so the theme and button label come from isPassed while
        // these texts come from the raw score.
        if (score == 100) {
            tv_score_desc.setText("تاشيول ئىلاھى");
            tv_pass.setText("لاياقەتلىك");
            tv_description.setText("تولۇق نومۇر بىلەن ئۆتۈپ ، تاشيول ئىلاھى بولغانلىقىڭىزنى تەبرىكلەيمىز !");
        } else if (score > 95) {
            tv_score_desc.setText("لاياقەتلىك شوپۇر");
            tv_pass.setText("لاياقەتلىك");
            tv_description.setText("ئىمتىھاننى ياخشى بەردىڭىز ، داۋاملىق تىرىشسىڭىز تاشيول ئىلاھى بولالايسىز !");
        } else if (score >= 90) {
            tv_score_desc.setText("يېڭى ئۆگەنگۈچى");
            tv_pass.setText("لاياقەتلىك");
            tv_description.setText("ئىمتىھاندا لاياقەتلىك بولغانلىقىڭىزنى تەبرىكلەيمىز ، داۋاملىق تىرىشىڭ !");
        } else {
            tv_score_desc.setText("تاشيول قاتىلى");
            tv_pass.setText("لاياقەتسىز");
            tv_description.setText("بۇ قېتىم لاياقەتلىك بولالممىدىڭىز ، داۋاملىق غەيرەت قىلىڭ !");
        }
        tv_errors_and_undone.setText(mockTestResult.mockResult.undoNum + "سوئال ئىشلەنمىدى ، "+mockTestResult.mockResult.wrongNum+"سوئال خاتا ئىشلەندى");
    }

    /**
     * Decides whether the title, share text and no-errors toast use sprint or mock test wording.
     */
    private boolean isSprintTest() {
        return mockTestResult.mockTestConfig instanceof SprintTestConfig;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                int score = mockTestResult.mockResult.score;
                String title;
                String description;
                // Share tiers are 100, 95 to 99, 90 to 94, and below 90, so a score of 95 lands in
                // the second tier here but in the third tier of the on-screen labels.
                if (score == 100) {
                    title = "满分任性！学车就是这么简单！";
                    description = String.format(Locale.CHINA, "%s，任性地轻松满分通过，你也来挑战一下吧！", isSprintTest() ? "考前冲刺" : "模拟考试");
                } else if (score >= 95) {
                    title = String.format(Locale.CHINA, "无压力！轻轻松松通过%s！", isSprintTest() ? "考前冲刺" : "模拟考试");
                    description = "驾考无难事，学车好容易，你也快来试试吧！";
                } else if (score >= 90) {
                    title = String.format("有惊无险，通过%s！", isSprintTest() ? "考前冲刺" : "模考");
                    description = "小试牛刀，涉险过关，你也快来试试吧！";
                } else {
                    title = String.format("%s没过，宝宝求安慰！", isSprintTest() ? "考前冲刺" : "模考");
                    description = String.format("驾考%s未及格，宝宝蓝瘦，香菇，求安慰！", isSprintTest() ? "考前冲刺" : "模拟考试");
                }
                // The logo is decoded on every share click and handed to the share manager
                // together with the title and description.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                WechatShareManager.getInstance().shareUrlTo(this, SHARE_URL, title, description, bmp, -1);
                break;

            case R.id.btn_check_errors:
                // Only wrongNum decides whether the review screen opens; the ids it shows come
                // from the topics list in getErrorQuestionConfig.
                if (mockTestResult.mockResult.wrongNum > 0) {
                    startActivity(UighurExerciseActivity.newSubjectIntent(this, getErrorQuestionConfig()));
                } else {
                    AppToast.makeText(this, String.format("这次%s没有错题", isSprintTest() ? "考前冲刺" : "模考"));
                }

                break;
            case R.id.btn_restart_test:
                // The positive button restarts with the same config; finish keeps back navigation
                // from returning to this old result.
                WarnDialog.normal(this,"ئەسكەرتىش","ئىمتىھاننى قايتىدىن بېرەمسىز؟"," مۇقىملاشتۇرۇش","بىكار قىلىش",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(UighurMockTestActivity.newSubjectIntent(UighurMockTestResultActivity.this,mockTestResult.mockTestConfig));
                        finish();
                    }
                }).show();
                break;


        }
    }

    /**
     * Builds a collection config for the test's subject from the ids of topic records whose right
     * field equals 2, kept in the order of the topics list.
     */
    private UighurCollectionQuestionConfig getErrorQuestionConfig() {
        List<String> errorIdList = new ArrayList<>();
        // collect the ids of the topics answered wrongly
        for (RequestMockResult.MockRecordItem recordItem : mockTestResult.mockResult.topics) {
            if (recordItem.right == 2) {
                // Ids are turned into strings by concatenation, and a repeated id is added again
                // each time it occurs.
                errorIdList.add(recordItem.id + "");
            }
        }
        UighurCollectionQuestionConfig config = new UighurCollectionQuestionConfig(mockTestResult.mockTestConfig.getSubject(), errorIdList);

        return config;
    }


}
