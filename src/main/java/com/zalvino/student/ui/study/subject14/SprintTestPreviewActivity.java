/*
 * Shows a pre-test screen where the user picks one of three sprint difficulty levels for a subject
 * and then starts a mock test. onCreate first requests the mock exam topic config from the server.
 * On an error or a null response it falls back to the locally cached copy, and the views are built
 * only after that result arrives. Picking a level writes the shared level field, restyles the
 * three level panels, rewrites the tip and rebuilds sprintTestConfig, which the go button hands to
 * MockTestActivity. Logged-in users also get their past sprint records listed below.
 */
package com.zalvino.student.ui.study.subject14;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.custom.view.util.PxUtil;
import com.xw.lib.statusbar.StatusBarHelper;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseMockExamTopicResultantConfig;
import com.zalvino.student.entity.SprintTestRecord;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.ConfigPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.study.subject14.config.MockTestConfig;
import com.zalvino.student.ui.study.subject14.config.SprintTestConfig;
import com.zalvino.student.ui.study.subject14.config.SprintTestLevel;
import com.zalvino.student.ui.study.subject14.config.Subject1SprintTestConfig;
import com.zalvino.student.ui.study.subject14.config.Subject4SprintTestConfig;
import com.zalvino.student.ui.study.subject14.record.SprintRecordAdapter;

import java.util.List;

public class SprintTestPreviewActivity extends BaseActivity {
    private final int DELTA = 3;
    /**
     * The margin and padding values below are in dp and go through dip2px before use. A selected
     * panel uses the uneven left/top/right/bottom set, and unselected panels use the even
     * MARGIN_BASE.
     */
    private final int MARGIN_BASE = 10;
    private final int SHADOW_HEIGHT = 10;
    private final int MARGIN_LEFT = 7;
    private final int MARGIN_RIGHT = 13;
    private final int MARGIN_TOP = 7;
    private final int MARGIN_BOTTOM = 3;
    private final int PADDING_BASE = 10;
    private final int PADDING_BOTTOM = 20;
    private static final String KEY_SUBJECT = "subject";
    private Subject subject;
    private ViewGroup layLvl_1;
    private ViewGroup layLvl_2;
    private ViewGroup layLvl_3;
    private TextView tvTotalNum;
    private TextView tvLevelTip;
    private SprintRecordAdapter recordAdapter;
    /**
     * Starts as NORMAL, which matches the level 1 click that init simulates.
     */
    private SprintTestLevel level = SprintTestLevel.NORMAL;
    /**
     * Stays null until the first level selection runs setupConfigs, so the go button does nothing
     * before init.
     */
    private SprintTestConfig sprintTestConfig;

    /**
     * Set from the server or the cache just before init, and handed to every config that
     * setupConfigs builds.
     */
    private ResponseMockExamTopicResultantConfig mockExamConfig;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // An unknown id leaves level unchanged, but the tip and config are still rebuilt from
            // it.
            switch (v.getId()) {
                case R.id.lay_sprint_lvl_1:
                    level = SprintTestLevel.NORMAL;
                    setupSelectedLv1();
                    break;
                case R.id.lay_sprint_lvl_2:
                    level = SprintTestLevel.HARDER;
                    setupSelectedLv2();
                    break;
                case R.id.lay_sprint_lvl_3:
                    level = SprintTestLevel.FINAL;
                    setupSelectedLv3();
                    break;
                default:
                    break;
            }
            // The tip and config both read level, so they must run after the switch has updated
            // it.
            setupTip();
            setupConfigs();
        }
    };

    /**
     * The subject travels as a Serializable extra, which onCreate reads back under the same key.
     */
    public static Intent newIntent(Context context, Subject subject) {
        Intent intent = new Intent(context, SprintTestPreviewActivity.class);
        intent.putExtra(KEY_SUBJECT, subject);
        return intent;
    }

    /**
     * SUBJECT_4 gets the subject 4 config, and every other subject, including null, falls to the
     * subject 1 config. Both are built from the current train type, the selected level and
     * mockExamConfig.
     */
    private void setupConfigs() {
        if (Subject.SUBJECT_4.equals(subject)) {
            sprintTestConfig = new Subject4SprintTestConfig(subject, AppModel.model()
                    .getCurrUserTrainType(), level, mockExamConfig);
        } else {
            sprintTestConfig = new Subject1SprintTestConfig(subject, AppModel.model()
                    .getCurrUserTrainType(), level, mockExamConfig);
        }
    }

    private void setupTip() {
        // The minute value is chosen per subject from the level, so the same level can show
        // different durations for subject 1 and subject 4.
        tvLevelTip.setText(getString(R.string.student__sprint_test_tip, level.text, Subject.SUBJECT_4
                .equals(subject) ? level.subject4Minute : level.subject1Minute));
        tvLevelTip.setTextColor(getResources().getColor(level.color));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarHelper.statusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_sprint_test);
        subject = (Subject) getIntent().getSerializableExtra(KEY_SUBJECT);

        // No views are looked up or wired here. init runs only from the request callbacks, so
        // fields such as tvLevelTip stay null until the request ends.
        requestMockTestConfig();
    }

    private void requestMockTestConfig() {
        AppModel.model().requestMockExamTopicResultantConfig(AppModel.model().getCurrUserTrainType(),
                subject, new ProgressSubscriber<ResponseMockExamTopicResultantConfig>(this) {

                    @Override
                    protected void onError(ApiException ex) {
                        // Fall back to the locally cached config
                        mockExamConfig = ConfigPrefs.getInstance(SprintTestPreviewActivity.this)
                                .getMockExamTopicResultantConfig(AppModel.model().getCurrUserTrainType(), subject);
                        init();
                    }

                    @Override
                    public void onNext(ResponseMockExamTopicResultantConfig response) {
                        // A null server response is replaced by the cached config, and that value
                        // is then saved back through the same save call.
                        if (response == null) {
                            response = ConfigPrefs.getInstance(SprintTestPreviewActivity.this)
                                    .getMockExamTopicResultantConfig(AppModel.model().getCurrUserTrainType(),
                                            subject);
                        }
                        ConfigPrefs.getInstance(SprintTestPreviewActivity.this)
                                .saveMockExamTopicResultantConfig(AppModel.model().getCurrUserTrainType(), subject,
                                        response);
                        mockExamConfig = response;
                        init();
                    }
                });
    }

    private void init() {
        initViews();
        // The simulated click on level 1 selects NORMAL, styles the panels and builds the tip and
        // config. It must follow initViews, because it uses the panel fields and tvLevelTip set
        // there.
        onClickListener.onClick(layLvl_1);
        initRecordDatas();
    }

    private void initRecordDatas() {

        // Records load only when a subject is known and the user is logged in. Otherwise the
        // section is made INVISIBLE, which keeps its layout space.
        if (subject != null && AppModel.model().isLogin()) {
            findViewById(R.id.layRecords).setVisibility(View.VISIBLE);
            AppModel.model().requestSprintRecord(subject.value(),
                    new ErrorSubscriber<List<SprintTestRecord>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showProgressDialog();
                        }

                        @Override
                        protected void onError(ApiException ex) {
                            // onCompleted is called by hand here so that an error still dismisses
                            // the dialog and refreshes the empty-state view and the count.
                            onCompleted();
                            AppToast.makeText(SprintTestPreviewActivity.this, ex.message + "");
                        }

                        @Override
                        public void onCompleted() {
                            dismissProgressDialog();
                            // The count comes from the adapter, so after an error it shows
                            // whatever the list already held, which is 0 on the first load.
                            showNoData(recordAdapter.getItemCount() == 0);
                            setTotalNum(recordAdapter.getItemCount());
                        }

                        @Override
                        public void onNext(List<SprintTestRecord> sprintTestRecords) {
                            // Clearing before adding replaces the list rather than appending a
                            // second copy of the records.
                            recordAdapter.clear();
                            recordAdapter.addAll(sprintTestRecords);
                        }
                    });
        } else {
            findViewById(R.id.layRecords).setVisibility(View.INVISIBLE);
        }
    }

    private void showNoData(boolean isShow) {
        findViewById(R.id.tvNoData).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layLvl_1 = (ViewGroup) findViewById(R.id.lay_sprint_lvl_1);
        layLvl_2 = (ViewGroup) findViewById(R.id.lay_sprint_lvl_2);
        layLvl_3 = (ViewGroup) findViewById(R.id.lay_sprint_lvl_3);
        layLvl_1.setOnClickListener(onClickListener);
        layLvl_2.setOnClickListener(onClickListener);
        layLvl_3.setOnClickListener(onClickListener);
        tvTotalNum = (TextView) findViewById(R.id.tvTotalNum);
        tvLevelTip = (TextView) findViewById(R.id.tvLevelTip);
        // The count shows 0 until the record request completes.
        setTotalNum(0);
        findViewById(R.id.ivBtnGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGo();
            }
        });


        // The adapter is created here, so initRecordDatas must run after initViews, since its
        // callbacks call recordAdapter.
        recordAdapter = new SprintRecordAdapter();
        RecyclerView rvRecords = (RecyclerView) findViewById(R.id.rv_records);
        rvRecords.setLayoutManager(new LinearLayoutManager(this));
        rvRecords.setAdapter(recordAdapter);
    }

    private void onClickGo() {
        // instanceof is false for null, so the button does nothing until a MockTestConfig has been
        // built. finish removes this preview from the back stack.
        if (sprintTestConfig instanceof MockTestConfig) {
            startActivity(MockTestActivity.newSubjectIntent(this, (MockTestConfig) sprintTestConfig));
            finish();
        }
    }

    private void setTotalNum(int num) {
        tvTotalNum.setText(getString(R.string.student__sprint_test_times, num));
    }

    /**
     * Each setupSelected method selects one panel and deselects the other two, so exactly one
     * panel looks active.
     */
    private void setupSelectedLv3() {
        layLvl_3.setSelected(true);
        layLvl_1.setSelected(false);
        layLvl_2.setSelected(false);
        setSelectedPadding(layLvl_3);
        setUnSelectedPadding(layLvl_1);
        setUnSelectedPadding(layLvl_2);
    }

    private void setupSelectedLv2() {
        layLvl_3.setSelected(false);
        layLvl_1.setSelected(false);
        layLvl_2.setSelected(true);
        setSelectedPadding(layLvl_2);
        setUnSelectedPadding(layLvl_1);
        setUnSelectedPadding(layLvl_3);
    }

    private void setupSelectedLv1() {
        layLvl_1.setSelected(true);
        layLvl_3.setSelected(false);
        layLvl_2.setSelected(false);
        setSelectedPadding(layLvl_1);
        setUnSelectedPadding(layLvl_2);
        setUnSelectedPadding(layLvl_3);
    }

    /**
     * The cast requires each panel's parent to be a FrameLayout. Unselected panels get 10dp
     * margins on all sides and 10dp top and bottom padding.
     */
    private void setUnSelectedPadding(ViewGroup lay) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lay.getLayoutParams();
        layoutParams.setMargins(dip2px(MARGIN_BASE), dip2px(MARGIN_BASE), dip2px(MARGIN_BASE),
                dip2px(MARGIN_BASE));
        lay.setPadding(0, dip2px(PADDING_BASE), 0, dip2px(PADDING_BASE));
    }

    /**
     * Compared with an unselected panel, margins of 7/7/13/3 shift the panel 3dp left and 3dp up.
     * The 20dp bottom padding makes it taller by 10dp.
     */
    private void setSelectedPadding(ViewGroup lay) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lay.getLayoutParams();
        layoutParams.setMargins(dip2px(MARGIN_LEFT), dip2px(MARGIN_TOP),
                dip2px(MARGIN_RIGHT), dip2px(MARGIN_BOTTOM));
        lay.setPadding(0, dip2px(PADDING_BASE), 0, dip2px(PADDING_BOTTOM));
    }

    /**
     * Despite its name, the argument is a dp value, and the result is the pixel size for this
     * context's display density.
     */
    private int dip2px(int px) {
        return PxUtil.dip2px(this, px);
    }
}
