/*
 * Shows the activation guide before a student pays for activation. It resolves the student from
 * the intent extra, or else from StudentInfoPrefs. It then requests the organization's activation
 * product data and fills the hint and intro text from the response. The price and intro from that
 * response are kept in fields and handed to StudentActivateActivity when to_activate is tapped.
 * Both skipping and pressing back require a confirmation dialog before the screen closes.
 */
package com.zalvino.student.ui.activate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.xw.common.prefs.LoginInfoPrefs;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseStudentActiveData;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.MainActivity;

public class ActivateGuideActivity extends BaseActivity {

    /**
     * Key for the Serializable Student passed by actionView(Context, Student).
     */
    private static final String EXTRA_STUDENT = "extra_student";

    private TextView to_activate;
    private TextView activate_guide_hint;
    private TextView activate_guide_production_intro;


    /**
     * Price in fen as returned in productPrice; it keeps its default until the response arrives.
     */
    private double priceFen;
    private String productIntro;
    private Student student;

    public static Intent actionView(Context context, Student student) {
        return new Intent(context, ActivateGuideActivity.class).putExtra(EXTRA_STUDENT, student);
    }

    /**
     * Without the extra, onCreate loads the student from StudentInfoPrefs instead.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, ActivateGuideActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_activate_guide);
        student = (Student) getIntent().getSerializableExtra(EXTRA_STUDENT);
        if (student == null) {
            student = StudentInfoPrefs.getInstance(getApplicationContext()).getStudent();
        }
        initViews();
        // Only the online-pay activation mode shows the button that leads to payment.
        if (student.activateMode == Student.StudentActivateMode.ON_LINE_PAY) {
            to_activate.setVisibility(View.VISIBLE);
        } else {
            to_activate.setVisibility(View.GONE);
        }
        // The click listener reads priceFen and productIntro at click time, so it passes whatever
        // the latest response has stored.
        requestStudentActiveIntro();
        to_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(StudentActivateActivity.actionView(ActivateGuideActivity.this, priceFen, productIntro));
            }
        });
    }

    private void initViews() {
        to_activate = (TextView) findViewById(R.id.to_activate);
        activate_guide_hint = (TextView) findViewById(R.id.activate_guide_hint);
        activate_guide_production_intro = (TextView) findViewById(R.id.activate_guide_production_intro);
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button of this confirmation dialog closes the activity;
                // cancelling just dismisses the dialog.
                WarnDialog.normal(ActivateGuideActivity.this, "温馨提示", "确定跳过激活？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back closes the screen only after the user
        // confirms.
        WarnDialog.normal(ActivateGuideActivity.this, "温馨提示", "确定退出激活？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        }).show();
    }

    /**
     * Clears the stored student and the saved password before restarting MainActivity with a
     * stack-clearing intent, so the next start needs a fresh login.
     */
    private void exitActivateToMainActivity() {
        StudentInfoPrefs.getInstance(this).clear();
        LoginInfoPrefs.getInstance(this).clearPassword();
        startActivity(MainActivity.actionViewFlagActivityClear(this));
        finish();
    }

    private void requestStudentActiveIntro() {
        AppModel.model().requestStudentActiveData(student.orgId, new ProgressSubscriber<ResponseStudentActiveData>(this) {

            @Override
            protected void onError(ApiException ex) {
                // On failure, the error dialog's button re-issues the same request, so retries
                // repeat until one succeeds.
                WarnDialog.networkError(ActivateGuideActivity.this, ex.message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestStudentActiveIntro();
                    }
                }).show();
            }

            @Override
            public void onNext(ResponseStudentActiveData responseStudentActiveData) {
                priceFen = responseStudentActiveData.productPrice;
                // A null intro becomes "", so Html.fromHtml and the later intent extra get a
                // non-null string.
                productIntro = responseStudentActiveData.productionIntro == null ? "" : responseStudentActiveData.productionIntro;
                // student.name is inserted into the string resource through String.format, and the
                // result is rendered as HTML.
                activate_guide_hint.setText(Html.fromHtml(String.format(getString(R.string.student__activate_hint), student.name)));
                activate_guide_production_intro.setText(Html.fromHtml(productIntro));
            }
        });
    }
}
