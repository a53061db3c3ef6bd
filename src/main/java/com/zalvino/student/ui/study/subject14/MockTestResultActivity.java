/*
 * Shows the outcome of a finished mock or sprint exam passed in as a MockTestResult extra: time
 * used, score ring, ranking, a score-tier label, and the wrong and unanswered counts. The pass
 * flag picks the theme and the share button text. The config type chooses between the sprint-level
 * block and the ranking block. The score alone picks the tier texts. The buttons share a link with
 * score-based wording, open the ranking, open the wrong questions as an exercise set, or restart
 * the same exam after a confirmation.
 */
package com.zalvino.student.ui.study.subject14;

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

import com.xw.common.AppToast;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.weixin.share.WechatShareManager;
import com.zalvino.student.R;
import com.zalvino.student.api.data.RequestMockResult;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.mine.ScoreRankingActivity;
import com.zalvino.student.ui.study.subject14.config.CollectionQuestionConfig;
import com.zalvino.student.ui.study.subject14.config.SprintTestConfig;
import com.zalvino.student.ui.study.subject14.question.MockTestResult;
import com.zalvino.student.ui.widget.RingPercentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 模拟考试成绩
 *
 */

public class MockTestResultActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_RESULT = "resultData";

    private static final String SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zalvino.student";

    private MockTestResult mockTestResult;

    private RingPercentView rpv_progress;

    private TextView tv_use_time;

    private TextView tv_ranking;

    private TextView tv_score;

    private TextView tv_score_desc;

    private TextView tv_pass;

    private TextView tv_description;

    private TextView tv_errors_and_undone;

    private TextView tv_sprint_level;

    private ViewGroup layMockRank;

    private ViewGroup laySprintLevel;

    private TextView tv_title;

    public static Intent newIntent(Context context, MockTestResult result) {
        Intent intent = new Intent(context, MockTestResultActivity.class);
        intent.putExtra(KEY_RESULT, result);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The result is read before super.onCreate because setTheme has to run before the layout
        // is inflated.
        mockTestResult = (MockTestResult) getIntent().getSerializableExtra(KEY_RESULT);

        if(!mockTestResult.isPassed()) {
            setTheme(R.style.AppTheme_MockTestNoPass);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.student__activity_mock_test_result);


        initViews();

        initDatas();
    }

    private void initViews() {
        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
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

        tv_sprint_level = (TextView) findViewById(R.id.tv_sprint_level);

        layMockRank = (ViewGroup) findViewById(R.id.lay_mock_rank);

        laySprintLevel = (ViewGroup) findViewById(R.id.lay_sprint_level);

        tv_title = (TextView) findViewById(R.id.tv_title);

        TextView btnShare = (TextView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        View btnCheckRanking = findViewById(R.id.btn_check_ranking);
        btnCheckRanking.setOnClickListener(this);
        findViewById(R.id.btn_check_errors).setOnClickListener(this);
        findViewById(R.id.btn_restart_test).setOnClickListener(this);

        if (mockTestResult.isPassed()) {
            btnShare.setText(R.string.student__share_mock_test_pass);
        } else {
            btnShare.setText(R.string.student__share_mock_test_not_pass);
        }

        // Sprint results show their level instead of a ranking, and the ranking button is hidden.
        if (mockTestResult.mockTestConfig instanceof SprintTestConfig) {
            laySprintLevel.setVisibility(View.VISIBLE);
            layMockRank.setVisibility(View.GONE);
            // 隐藏
            btnCheckRanking.setVisibility(View.GONE);
        } else {
            laySprintLevel.setVisibility(View.GONE);
            layMockRank.setVisibility(View.VISIBLE);
            btnCheckRanking.setVisibility(View.VISIBLE);
        }

    }


    private void initDatas() {

        int useTime = mockTestResult.mockResult.useTime;

        int score = mockTestResult.mockResult.score;

        // useTime is in seconds: 125 gives "02:05".
        tv_use_time.setText(String.format(Locale.CHINA, "%02d:%02d", useTime/60, useTime%60));

        // Without a server response, the ranking shows a dash placeholder.
        if (mockTestResult.responseMockResult == null) {
            tv_ranking.setText(" - 位");
        }else{
            tv_ranking.setText(mockTestResult.responseMockResult.ranking + "位");
        }

        // The ring runs from 0 to 100, so the score maps straight onto it.
        rpv_progress.setMax(100);
        rpv_progress.setFirstProress(score);

        tv_score.setText(String.valueOf(score));

        if (isSprintTest()) {
            tv_sprint_level.setText(((SprintTestConfig) mockTestResult.mockTestConfig).getSprintTestLevel().text);
            tv_title.setText("冲刺成绩");
        } else {
            tv_title.setText("考试成绩");
        }

        // Tiers depend on the score alone: 100, then 96 to 99, then 90 to 95, and below 90 shown
        // as not passed. This text does not consult isPassed(), which chose the theme.
        if (score == 100) {
            tv_score_desc.setText("马路车神");
            tv_pass.setText("合格");
            tv_description.setText("恭喜你获得满分通过，马路车神就是你啦！");
        } else if (score > 95) {
            tv_score_desc.setText("马路司机");
            tv_pass.setText("合格");
            tv_description.setText("考得不错哦，很快你就能成为马路车神了！");
        } else if (score >= 90) {
            tv_score_desc.setText("马路菜鸟");
            tv_pass.setText("合格");
            tv_description.setText("恭喜你考试合格了，继续保持再进一步哦！");
        } else {
            tv_score_desc.setText("马路杀手");
            tv_pass.setText("不合格");
            tv_description.setText("这次没有合格啊，你需要继续再加把劲了！");
        }

        tv_errors_and_undone.setText("做错"+ mockTestResult.mockResult.wrongNum +"题，未做"+ mockTestResult.mockResult.undoNum + "题");

    }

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
                // The share tiers use score >= 95, so a score of 95 gets the second share wording
                // while its on-screen tier is the third.
                if (score == 100) {
                    title = "满分任性！学车就是这么简单！";
                    description = String.format(Locale.CHINA,
                            "%s，任性地轻松满分通过，你也来挑战一下吧！",
                            isSprintTest() ? "考前冲刺" : "模拟考试");
                }else if (score >= 95) {
                    title = String.format(Locale.CHINA,
                            "无压力！轻轻松松通过%s！",
                            isSprintTest() ? "考前冲刺" : "模拟考试");
                    description = "驾考无难事，学车好容易，你也快来试试吧！";
                }else if (score >= 90) {
                    title = String.format( "有惊无险，通过%s！",
                            isSprintTest() ? "考前冲刺" : "模考");
                    description = "小试牛刀，涉险过关，你也快来试试吧！";
                } else {
                    title = String.format("%s没过，宝宝求安慰！",
                            isSprintTest() ?  "考前冲刺" : "模考");
                    description = String.format("驾考%s未及格，宝宝蓝瘦，香菇，求安慰！",
                            isSprintTest() ? "考前冲刺" : "模拟考试");
                }

                // The logo is decoded on each tap and passed to the share call together with the
                // fixed link, title and description.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);

                WechatShareManager.getInstance().shareUrlTo(this,
                        SHARE_URL,
                        title,
                        description,
                        bmp,
                        -1);
                break;
            case R.id.btn_check_ranking:

                // The ranking screen opens for the value of the exam's subject.
                startActivity(ScoreRankingActivity.newIntentToAc(this,
                        mockTestResult.mockTestConfig.getSubject().value()));

                break;
            case R.id.btn_check_errors:
                // Opens an exercise set only when at least one answer was wrong. Otherwise a toast
                // says there were no wrong questions, worded for a sprint or a mock exam.
                if (mockTestResult.mockResult.wrongNum > 0) {
                    startActivity(ExercisesActivity.newSubjectIntent(this, getErrorQuestionConfig()));
                } else {
                    AppToast.makeText(MockTestResultActivity.this, String.format("这次%s没有错题", isSprintTest() ? "考前冲刺" : "模考"));
                }

                break;
            case R.id.btn_restart_test:
                // Confirming starts a new exam with the same config and closes this screen.
                WarnDialog.normal(this,
                        "提示",
                        "重新开始考试？",
                        "确定",
                        "取消",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(MockTestActivity.newSubjectIntent(MockTestResultActivity.this,
                                mockTestResult.mockTestConfig));
                        finish();
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Collects, in topic order, the id of each topic whose right field equals 2. For example,
     * right values 1, 2, 2 with ids 5, 7, 9 give [7, 9]. These ids and the exam subject form the
     * config for the exercise screen.
     */
    private CollectionQuestionConfig getErrorQuestionConfig(){
        List<Integer> errorIdList = new ArrayList<>();
        RequestMockResult.MockRecordItem recordItem;
        for (int i = 0; i < mockTestResult.mockResult.topics.size(); i ++) {
            recordItem = mockTestResult.mockResult.topics.get(i);
            if (recordItem.right == 2) {
                errorIdList.add(recordItem.id);
            }
        }
        CollectionQuestionConfig config = new CollectionQuestionConfig(mockTestResult.mockTestConfig.getSubject(), errorIdList);
        return config;
    }
}
