/*
 * A dialog lets a student choose subject one or subject four and shows the hours recorded for
 * each, fetched from the server when the dialog is created. The radio group records the choice in
 * mSelectedSubject, and the OK button only proceeds once a choice exists. openFaceVerify then
 * finds a local copy of the student's photo, downloading it first if the file is absent, and
 * togoLoginFaceActivity starts the face login screen with that photo path and the chosen subject's
 * value.
 */
package com.zalvino.student.ui.study;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elbevio.student.ui.face.LoginStuFaceActivity;
import com.elbevio.student.ui.study.utils.ExtraUtils;
import com.xw.common.AppToast;
import com.xw.common.util.PicassoHelper;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.App;
import com.zalvino.student.R;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.ui.student.details.StudentDetailsModel;
import com.zalvino.ui.student.details.entity.PhaseInfo;
import com.zalvino.ui.student.details.entity.StudentInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 开始学习弹出框
 * 选择科目一科目四
 *
 */
public class BeginStudyDialog extends Dialog implements View.OnClickListener {

    private TextView tv_subject1;
    private TextView tv_subject4;

    /**
     * Stays null until a radio button is checked; the OK handler relies on this null to detect
     * that no choice was made.
     */
    private Subject mSelectedSubject = null;
    /**
     * Kept so the download callbacks and the BaseActivity cast can reach the context the dialog
     * was built with.
     */
    private Context context;

    public BeginStudyDialog(@NonNull Context context) {
        super(context, R.style.commonDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__dialog_begin_study);
        // Only the close button or a valid confirmation ends the dialog, not a tap outside it.
        setCanceledOnTouchOutside(false);

        TextView tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_notice.setText(Html.fromHtml(getContext().getString(R.string.student__begin_study_notice)));

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        ((RadioGroup) findViewById(R.id.rg_subject)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the two subject buttons change the selection; any other id leaves the
                // previous value untouched.
                switch (checkedId) {
                    case R.id.rb_subject1:
                        mSelectedSubject = Subject.SUBJECT_1;
                        break;
                    case R.id.rb_subject4:
                        mSelectedSubject = Subject.SUBJECT_4;
                        break;
                }
            }
        });

        tv_subject1 = (TextView) findViewById(R.id.tv_subject1);
        tv_subject4 = (TextView) findViewById(R.id.tv_subject4);

        // Starts the hours request only after tv_subject1 and tv_subject4 are bound, since the
        // response writes into them.
        requestSubjectInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_ok:
                if (null == mSelectedSubject) {
                    AppToast.makeText(getContext(), "请选择科目");
                } else {
                    // The dialog is dismissed right after this call, so a photo download started
                    // here finishes later through callbacks that use the stored context, not this
                    // dialog's views.
                    openFaceVerify();
                    dismiss();
                }
                break;
        }
    }

    private void openFaceVerify() {
        // getStudent may return null here, as in requestSubjectInfo; a null student gets the
        // same message as one without a photo.
        Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
        if (student == null || TextUtils.isEmpty(student.photourl)) {
            AppToast.makeText(context, "学员没有可以验证的头像");
        } else {
            // The cut starts at the last slash and keeps it. For example, a URL ending in
            // "/p/a.jpg" gives "/a.jpg", so the local name becomes the phone followed by "/a.jpg".
            String fileName = student.photourl.substring(student.photourl.lastIndexOf("/"), student.photourl.length());
            final String phoPath = ExtraUtils.getStuPhotoPath(App.getInstance(), student.phone + fileName);
            File photoFile = new File(phoPath);
            // If the photo is already cached, the face screen opens at once with no network call.
            if (photoFile.exists()) {
                togoLoginFaceActivity(phoPath);
            } else {
                // This path needs the dialog's context to be a BaseActivity, because it shows and
                // hides that activity's progress dialog around the download.
                final BaseActivity baseActivity = (BaseActivity) context;
                baseActivity.showProgressDialog();
                // The target is given phoPath, so a successful download should leave the file
                // where the exists check looks next time.
                PicassoHelper.loadBitmap(App.getInstance(), student.photourl, new PicassoHelper.DownloadImageTarget(phoPath) {
                    @Override
                    public void onDownloadSuccess() {
                        baseActivity.dismissProgressDialog();
                        BeginStudyDialog.this.togoLoginFaceActivity(phoPath);
                    }

                    @Override
                    public void onDownloadFailed() {
                        baseActivity.dismissProgressDialog();
                        AppToast.makeText(BeginStudyDialog.this.context, "学员头像下载失败");
                    }
                });
            }
        }

    }

    private void togoLoginFaceActivity(String phoPath) {
        Intent intent = LoginStuFaceActivity.newIntent(context, phoPath);
        // mSelectedSubject is non-null here, because onClick only reaches openFaceVerify after
        // checking it.
        intent.putExtra("intent_extra_subject", mSelectedSubject.value());
        getContext().startActivity(intent);
    }

    /**
     * 请求科目信息
     */
    public void requestSubjectInfo() {
        Student student = StudentInfoPrefs.getInstance(getContext()).getStudent();
        if (student != null) {
            // The stored id is a string and is parsed to the numeric id the details request takes.
            long studentId = Long.parseLong(student.id);
            StudentDetailsModel.model().getStudentInfo(studentId, new NoneProgressSubscriber<StudentInfo>() {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(BeginStudyDialog.this.getContext(), ex.message);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(StudentInfo studentInfo) {
                    if (studentInfo != null) {
                        List<PhaseInfo> subjectInfoList = studentInfo.getSubjectInfoList();
                        // The first entry is shown as subject one and the fourth as subject four.
                        // Each size check skips a label when the list is too short, leaving its
                        // layout text unchanged.
                        if (subjectInfoList.size() >= 1) {
                            PhaseInfo phaseInfo = subjectInfoList.get(0);
                            float outlineTime = phaseInfo.getOutlineTime();
                            float totalTime = phaseInfo.getTotalTime();
                            // "#.##" rounds to at most two decimals and drops trailing zeros. For
                            // example, totalTime 12.5 and outlineTime 12.0 display as "12.5/12".
                            DecimalFormat df = new DecimalFormat("#.##");
                            tv_subject1.setText(String.format("科目一    %s/%s学时", df.format(totalTime), df.format(outlineTime)));
                        }

                        if (subjectInfoList.size() >= 4) {
                            PhaseInfo phaseInfo = subjectInfoList.get(3);
                            float outlineTime = phaseInfo.getOutlineTime();
                            float totalTime = phaseInfo.getTotalTime();
                            DecimalFormat df = new DecimalFormat("#.##");
                            tv_subject4.setText(String.format("科目四    %s/%s学时", df.format(totalTime), df.format(outlineTime)));
                        }
                    }
                }
            });
        }
    }
}
