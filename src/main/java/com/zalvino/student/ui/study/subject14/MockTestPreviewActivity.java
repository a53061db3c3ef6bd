/*
 * The screen shown before a mock exam: it fetches the exam rules for the current training type and
 * subject, then shows them with the student's name, region, avatar and licence type. The rules
 * come from the server when possible and are cached in ConfigPrefs. On an error or a null
 * response, the cached copy is used instead. Only after a config arrives does init build the
 * subject-specific MockTestConfig, bind the views and fill them, so the buttons respond only from
 * then on. Logging in from here refreshes the student fields on return.
 */
package com.zalvino.student.ui.study.subject14;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.xw.common.util.PicassoHelper;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.statusbar.StatusBarHelper;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseMockExamTopicResultantConfig;
import com.zalvino.student.entity.ImageTextTopicVersionInfo;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.ConfigPrefs;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.misc.LoginActivity;
import com.zalvino.student.ui.study.subject14.config.MockTestConfig;
import com.zalvino.student.ui.study.subject14.config.Subject1MockTestConfig;
import com.zalvino.student.ui.study.subject14.config.Subject4MockTestConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 模拟考试预览界面
 *
 */

public class MockTestPreviewActivity extends BaseActivity {

    public final static String KEY_SUBJECT = "subject";

    /**
     * Request code that lets onActivityResult pick out the login result from any other result.
     */
    private final static int REQUEST_LOGIN_CODE = 0x66;

    private MockTestConfig mockTestConfig;

    private Subject subject;

    private TextView tv_subject, tv_name, tv_login_tip, tv_strategy, tv_login, tv_region_name, mock_test_license_type, mock_test_tv_qualified;
    private ImageView iv_avatar;

    /**
     * Gson target for the city-region asset: the "city" array, where each entry gives a numeric
     * region under "did" and a display name under "dv".
     */
    private class CityRegion {

        @SerializedName("city")
        public List<CityRegionBean> cityRegion = new ArrayList<CityRegionBean>();

        class CityRegionBean {

            @SerializedName("did")
            public int region;

            @SerializedName("dv")
            public String cityName;
        }
    }

    public static Intent newIntent(Context context, Subject subject) {
        Intent intent = new Intent(context, MockTestPreviewActivity.class);
        // A null subject falls back to subject 1, so an intent built here always carries a subject
        // extra.
        if(subject != null) {
            intent.putExtra(KEY_SUBJECT, subject);
        } else {
            intent.putExtra(KEY_SUBJECT, Subject.SUBJECT_1);
        }

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarHelper.statusBarLightMode(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.student__activity_mock_test_preview);

        // The subject drives the config request, the choice of config class and the title text.
        subject = (Subject) getIntent().getSerializableExtra(KEY_SUBJECT);

        requestMockTestConfig();
    }

    private void requestMockTestConfig() {
        AppModel.model().requestMockExamTopicResultantConfig(AppModel.model().getCurrUserTrainType(), subject,
                new ProgressSubscriber<ResponseMockExamTopicResultantConfig>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        // 出错时使用本地保存的配置
                        ResponseMockExamTopicResultantConfig mockExamConfig =
                                ConfigPrefs.getInstance(MockTestPreviewActivity.this).getMockExamTopicResultantConfig(
                                        AppModel.model().getCurrUserTrainType(),
                                        subject);
                        init(mockExamConfig);
                    }

                    @Override
                    public void onNext(ResponseMockExamTopicResultantConfig response) {
                        if (response == null) {
                            // 无返回时使用本地保存的配置
                            response = ConfigPrefs.getInstance(MockTestPreviewActivity.this).getMockExamTopicResultantConfig(
                                            AppModel.model().getCurrUserTrainType(),
                                            subject);
                        }
                        // The config is saved even when it came from the cache, so a null server
                        // reply rewrites the cached copy with itself.
                        ConfigPrefs.getInstance(MockTestPreviewActivity.this).saveMockExamTopicResultantConfig(
                                AppModel.model().getCurrUserTrainType(),
                                subject, response);
                        init(response);

                    }
                });
    }

    private void init(ResponseMockExamTopicResultantConfig mockExamConfig) {

        // Subject 4 gets its own config class. Every other subject, including a null one, uses the
        // subject 1 config. Both receive the same duration, pass mark and question counts.
        if (Subject.SUBJECT_4.equals(subject)) {
            mockTestConfig = new Subject4MockTestConfig(subject, AppModel.model().getCurrUserTrainType(),
                    mockExamConfig.duration, mockExamConfig.passingMark,mockExamConfig.judgeCount,
                    mockExamConfig.singleChoiceCount,mockExamConfig.multipleChoiceCount);
        } else {
            mockTestConfig = new Subject1MockTestConfig(subject, AppModel.model().getCurrUserTrainType(),
                    mockExamConfig.duration, mockExamConfig.passingMark,mockExamConfig.judgeCount,
                    mockExamConfig.singleChoiceCount,mockExamConfig.multipleChoiceCount);
        }

        // initViews must run first, because initData writes into the fields that initViews binds.
        initViews();

        initData();
    }

    private void initData() {
        if (subject != null) {
            tv_subject.setText(subject.getKeMuName());
        }

        // Logged in: hides the login prompt and shows the stored student's name, region and
        // avatar, with the default avatar resource as fallback. Logged out: shows the prompt, a
        // placeholder name and an empty region.
        if (AppModel.model().isLogin()) {
            tv_login.setVisibility(View.INVISIBLE);
            tv_login_tip.setVisibility(View.INVISIBLE);

            Student student = StudentInfoPrefs.getInstance(this).getStudent();
            tv_name.setText(student.name);
            setRegionName(tv_region_name,student.region);
            PicassoHelper.loadUserAvatar(this, student.photourl, iv_avatar, R.mipmap.student__common_def_avatar);
        } else {
            tv_login.setVisibility(View.VISIBLE);
            tv_login_tip.setVisibility(View.VISIBLE);
            tv_name.setText("驾校学员");
            tv_region_name.setText("");
        }

        // The licence type comes from the saved topic info, not from the fetched config.
        ImageTextTopicVersionInfo imageTextTopicVersionInfo = TopicInfoPrefs.instance().getImageTextTopicInfo();
        String trainType = imageTextTopicVersionInfo.trainType;
        mock_test_license_type.setText(trainType);

        // The question count and minutes, and the pass mark shown against a fixed full score of
        // 100, all come from the config built in init.
        tv_strategy.setText(getString(R.string.student__question_strategy, mockTestConfig.getQuestionNum(), mockTestConfig.getTestMinute()));
        mock_test_tv_qualified.setText(getString(R.string.student__question_score, 100, mockTestConfig.getPassScore()));
    }

    private void initViews() {
        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConfirm();
            }
        });

        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLogin();
            }
        });

        tv_region_name = (TextView) findViewById(R.id.tv_region_name);

        tv_subject = (TextView) findViewById(R.id.tv_subject);

        mock_test_license_type = (TextView) findViewById(R.id.mock_test_license_type);

        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_login_tip = (TextView) findViewById(R.id.tv_login_tip);

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);

        tv_strategy = (TextView) findViewById(R.id.tv_strategy);

        mock_test_tv_qualified = (TextView) findViewById(R.id.mock_test_tv_qualified);

    }

    private void onClickLogin() {
        startActivityForResult(LoginActivity.actionView(this), REQUEST_LOGIN_CODE);
    }

    private void onClickConfirm() {
        startActivity(MockTestActivity.newSubjectIntent(this, mockTestConfig));
        // Finishing here means that backing out of the exam does not return to this preview.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN_CODE) {
            if (resultCode == RESULT_OK) {
                // Only a successful login refreshes the fields. initData re-reads the login state
                // and the stored student.
                initData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Reloads and parses the whole asset on each call, then shows the first entry whose region
     * matches. With no match, the view keeps whatever text it already had.
     */
    private void setRegionName(TextView tv_region_name, int region) {

        List<CityRegion.CityRegionBean> cityRegionBeans = initCityRegionData();

        for (CityRegion.CityRegionBean cityRegionBean : cityRegionBeans) {

            if (cityRegionBean.region == region) {
                tv_region_name.setText(cityRegionBean.cityName);
                break;
            }

        }
    }

    private List<CityRegion.CityRegionBean> initCityRegionData() {

        List<CityRegion.CityRegionBean> list = new ArrayList<>();
        try {
            //解决乱码问题
            StringBuffer sb = new StringBuffer();
            InputStream is = getAssets().open("city_region.json");
            // The buffer is sized by available(). Each chunk read is decoded as GB2312 and
            // appended.
            byte[] by = new byte[is.available()];
            int len = 0;
            while ((len = is.read(by)) != -1) {
                sb.append(new String(by,0,len,"gb2312"));
            }
            is.close();
            Gson gson = new Gson();
            CityRegion cityRegion = gson.fromJson(sb.toString(), CityRegion.class);
            list = cityRegion.cityRegion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
