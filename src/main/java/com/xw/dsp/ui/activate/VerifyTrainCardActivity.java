/*
 * Collects a training card account and password for a student. The pay type it was launched with
 * decides how the step is presented: as binding for ON_LINE, or as activation for any other value.
 * actionView packs the pay type, the school and student ids, and both names as extras. onCreate
 * uses the pay type and student name to choose the button label, whether the steps layout is
 * shown, and the hint text. The activate button checks both fields and fills a
 * RequestVerifyTrainCard, while verifyTrainCardSuccess holds two follow-ups: opening
 * ActivatePickActivity for a result when online, or a delayed logout to the login screen when
 * offline.
 */
package com.xw.dsp.ui.activate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.dsp.BaseActivity;
import com.xw.dsp.api.RequestVerifyTrainCard;
import com.xw.dsp.entity.Student;
import com.zalvino.student.ui.misc.LoginActivity;
import com.xw.dsp.utils.AppUtils;
import com.zalvino.student.R;

public class VerifyTrainCardActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_PAY_TYPE = "extra_pay_type";
    private static final String EXTRA_SCHOOL_ID = "extra_school_id";
    private static final String EXTRA_STUDENT_ID = "extra_student_id";
    private static final String EXTRA_SCHOOL_NAME = "extra_school_name";
    private static final String EXTRA_STUDENT_NAME = "extra_student_name";

    /**
     * Request code, equal to 101, that onActivityResult matches to tell the pick screen's result
     * apart from others.
     */
    private static final int REQUEST_PICK_ACTIVATE = 100 + 1;

    public static Intent actionView(Context context,
                                    Student.PayType payType,
                                    long schoolId,
                                    long stuId,
                                    String schoolName,
                                    String studentName) {
        // PayType goes in as a Serializable extra, so readers cast getSerializableExtra back to
        // Student.PayType.
        return new Intent(context, VerifyTrainCardActivity.class)
                .putExtra(EXTRA_PAY_TYPE, payType)
                .putExtra(EXTRA_SCHOOL_ID, schoolId)
                .putExtra(EXTRA_STUDENT_ID, stuId)
                .putExtra(EXTRA_SCHOOL_NAME, schoolName)
                .putExtra(EXTRA_STUDENT_NAME, studentName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window instead of resizing it when the keyboard opens, which keeps
        // the focused input field visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_verify_train_card);

        findViewById(R.id.vtc_activate_btn).setOnClickListener(this);
        findViewById(R.id.vtc_cancel_btn).setOnClickListener(this);


        String studentName = getIntent().getStringExtra(EXTRA_STUDENT_NAME);
        Student.PayType payType = (Student.PayType) getIntent().getSerializableExtra(EXTRA_PAY_TYPE);
        // A null or OFF_LINE pay type falls to the else branch, so only ON_LINE shows the bind
        // label and the steps layout. Each branch formats the student name into its own HTML hint
        // string.
        if (payType == Student.PayType.ON_LINE) {
            ((TextView) findViewById(R.id.vtc_activate_btn)).setText("绑定");
            findViewById(R.id.lay_card_activate_step).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.vtc_activate_hint_desc)).setText(
                    Html.fromHtml(getString(R.string.activate_train_card_hint_inline, studentName)));
        } else {
            ((TextView) findViewById(R.id.vtc_activate_btn)).setText("确认激活");
            findViewById(R.id.lay_card_activate_step).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.vtc_activate_hint_desc)).setText(
                    Html.fromHtml(getString(R.string.activate_train_card_hint_offline, studentName)));
        }
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            // The account is checked before the password, so when both are empty only the account
            // prompt shows.
            case R.id.vtc_activate_btn:
                String account = ((EditText) findViewById(R.id.vtc_account)).getText().toString();
                String pwd = ((EditText) findViewById(R.id.vtc_pwd)).getText().toString();
                if (TextUtils.isEmpty(account)) {
                    AppUtils.showToast(this, "请输入帐号");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    AppUtils.showToast(this, "请输入密码");
                    return;
                }

                // The student id defaults to 0 when the extra is missing.
                long studentId = getIntent().getLongExtra(EXTRA_STUDENT_ID, 0);
                requestVerifyTrainCard(account, pwd, studentId);
                break;
            case R.id.vtc_cancel_btn:
                finish();
                break;
        }
    }

    private void requestVerifyTrainCard(String account, String pwd, long stuId) {
        // Copies the three inputs into a new request object under its fields number, pwd and
        // stuid.
        RequestVerifyTrainCard request = new RequestVerifyTrainCard();
        request.number = account;
        request.pwd = pwd;
        request.stuid = stuId;
    }

    private void verifyTrainCardSuccess() {
        // Reads the pay type again from the intent. Unlike in onCreate, a null type matches
        // neither branch here, so nothing happens.
        Student.PayType payType = (Student.PayType) getIntent().getSerializableExtra(EXTRA_PAY_TYPE);

        if (payType == Student.PayType.ON_LINE) {
            showTextDialog("绑定成功");
            long schoolId = getIntent().getLongExtra(EXTRA_SCHOOL_ID, 0);
            long studentId = getIntent().getLongExtra(EXTRA_STUDENT_ID, 0);
            String schoolName = getIntent().getStringExtra(EXTRA_SCHOOL_NAME);
            String studentName = getIntent().getStringExtra(EXTRA_STUDENT_NAME);

            // Passes on the school and student extras this screen was given. The result comes back
            // to onActivityResult under REQUEST_PICK_ACTIVATE.
            startActivityForResult(
                    ActivatePickActivity.actionViewECard(
                            VerifyTrainCardActivity.this,
                            schoolId, studentId, schoolName, studentName),
                    REQUEST_PICK_ACTIVATE);
        } else if (payType == Student.PayType.OFF_LINE) {
            AppUtils.showToast(VerifyTrainCardActivity.this, "激活成功，请重新登录");
            // postDelayed on the button runs the logout on the UI thread 1000 ms later, which
            // gives the toast time to show before this screen finishes.
            findViewById(R.id.vtc_activate_btn).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Dismisses any text dialog before leaving, then opens the login screen
                    // through its logout intent.
                    cancelTextDialog();
                    startActivity(LoginActivity.actionLogout(VerifyTrainCardActivity.this));
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other outcome, such as backing out of the pick screen, which returns
        // RESULT_CANCELED, leaves this screen open.
        if (resultCode == RESULT_OK &&
                requestCode == REQUEST_PICK_ACTIVATE) {
            // finish activity if pick activate item success
            finish();
        }
    }
}
