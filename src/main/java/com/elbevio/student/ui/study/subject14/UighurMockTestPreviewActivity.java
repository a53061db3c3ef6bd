/*
 * Shows the screen shown before a mock test starts. onCreate reads the subject from the launching
 * intent and requests the exam's result config from the server. Once a config is in hand, init
 * builds a Subject1UighurMockTestConfig, then binds the views and fills the student panel. The
 * config comes from the response, or from the copy cached in ConfigPrefs when the request fails or
 * returns null. The confirm button hands that config to UighurMockTestActivity and closes this
 * screen. The login link opens LoginActivity for a result, so the panel can be refilled after a
 * successful login.
 */
package com.elbevio.student.ui.study.subject14;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevio.student.ui.study.subject14.config.Subject1UighurMockTestConfig;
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

public class UighurMockTestPreviewActivity extends BaseActivity {
    /**
     * Matched in onActivityResult to tell the login result apart from any other request this
     * activity receives.
     */
    private static final int REQUEST_LOGIN_CODE = 102;
    public static final String KEY_SUBJECT = "subject";
    private ImageView iv_avatar;
    private TextView tv_name, tv_login_tip, mock_test_tv_qualified, tv_login, tv_strategy, tv_subject, mock_test_license_type;
    private Subject subject;
    /**
     * Assigned in init only when the subject is not SUBJECT_4, and passed unchanged to the test
     * screen on confirm.
     */
    private Subject1UighurMockTestConfig mockTestConfig;

    /**
     * A null subject is replaced by SUBJECT_1, so onCreate always finds a subject extra when it
     * reads it back with getSerializableExtra.
     */
    public static Intent newIntent(Context context, Subject subject) {
        Intent intent = new Intent(context, UighurMockTestPreviewActivity.class);
        if (subject != null) {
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
        setContentView(R.layout.student__activity_uighur_mock_test_preview);
        subject = (Subject) getIntent().getSerializableExtra(KEY_SUBJECT);
        // No view is looked up or given a listener here; that waits for init, which runs only
        // after the request reports success or error.
        requestMockTestConfig();
    }

    private void requestMockTestConfig() {
        // Both callbacks end in init, so the screen is filled whether the network call succeeds or
        // not.
        AppModel.model().requestMockExamTopicResultantConfig(AppModel.model().getCurrUserTrainType(), subject, new ProgressSubscriber<ResponseMockExamTopicResultantConfig>(this) {
            @Override
            protected void onError(ApiException ex) {
                // fall back to the cached config when the request fails
                ResponseMockExamTopicResultantConfig mockExamConfig = ConfigPrefs.getInstance(UighurMockTestPreviewActivity.this).getMockExamTopicResultantConfig(AppModel.model().getCurrUserTrainType(), subject);
                init(mockExamConfig);
            }

            @Override
            public void onNext(ResponseMockExamTopicResultantConfig response) {
                // A null response falls back to the cached config; saving it on the next line then
                // writes the same cached value back.
                if (response == null) {
                    response = ConfigPrefs.getInstance(UighurMockTestPreviewActivity.this).getMockExamTopicResultantConfig(AppModel.model().getCurrUserTrainType(), subject);
                }
                // Caching every delivered response is what gives onError a copy to fall back on
                // during a later failed request.
                ConfigPrefs.getInstance(UighurMockTestPreviewActivity.this).saveMockExamTopicResultantConfig(AppModel.model().getCurrUserTrainType(), subject, response);
                init(response);
            }
        });
    }

    private void init(ResponseMockExamTopicResultantConfig mockExamConfig) {
        // The equals call is made on the constant, so a null subject reaches the else path instead
        // of throwing here.
        if (!(Subject.SUBJECT_4.equals(subject))) {
            mockTestConfig = new Subject1UighurMockTestConfig(
                    subject,
                    AppModel.model().getCurrUserTrainType(),
                    mockExamConfig.duration,
                    mockExamConfig.passingMark,
                    mockExamConfig.judgeCount,
                    mockExamConfig.singleChoiceCount,
                    mockExamConfig.multipleChoiceCount
            );
        }
        // initViews must come first, because initData writes to the TextView and ImageView fields
        // that initViews assigns.
        initViews();
        initData();
    }

    private void initData() {
        // When logged in, the login link and tip are hidden and the stored student's name and
        // avatar are shown, with the default avatar resource passed to the loader. When logged
        // out, a fixed name label is shown instead.
        if (AppModel.model().isLogin()) {
            tv_login.setVisibility(View.INVISIBLE);
            tv_login_tip.setVisibility(View.INVISIBLE);
            Student student = StudentInfoPrefs.getInstance(this).getStudent();
            tv_name.setText(student.name);
            PicassoHelper.loadUserAvatar(this, student.photourl, iv_avatar, R.mipmap.student__common_def_avatar);
        } else {
            tv_login.setVisibility(View.VISIBLE);
            tv_login_tip.setVisibility(View.VISIBLE);
            tv_name.setText("ئوقۇغۇچى");
        }
        ImageTextTopicVersionInfo imageTextTopicVersionInfo = TopicInfoPrefs.instance().getImageTextTopicInfo();
        String trainType = imageTextTopicVersionInfo.trainType;
        // These three labels are fixed strings, not values taken from the fetched config, so
        // changing the duration or passing mark on the server does not change what is shown here.
        mock_test_license_type.setText("پىكاپ C1/C2/C3");
        tv_strategy.setText("100سوئال ، 45 مىنۇت");
        mock_test_tv_qualified.setText("تولۇق نومۇر 100نومۇر،90نومۇر لاياقەتلىك");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOGIN_CODE:
                // Only a successful login refreshes the panel; initData rereads the student from
                // StudentInfoPrefs and hides the login prompts.
                if (resultCode == Activity.RESULT_OK)
                    initData();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initViews() {
        findViewById(com.xw.common.R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(com.xw.common.R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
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
        // Finishing here removes the preview from the back stack, so leaving the test does not
        // return to this screen.
        startActivity(UighurMockTestActivity.newSubjectIntent(this, mockTestConfig));
        finish();
    }
}
