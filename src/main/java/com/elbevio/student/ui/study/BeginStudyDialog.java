/*
 * Shows a dialog where the student picks subject 1 or 4 and sees hours for both subjects fetched
 * from the server; on confirm it starts face verification. The radio listener stores the choice in
 * mSelectedSubject, which the OK handler checks and the later face-activity launch reads.
 * Verification needs a local copy of the student's photo. A file already on disk is used at once;
 * otherwise the photo is downloaded under a progress dialog first. Only then is
 * LoginStuFaceActivity started with the subject and language extras.
 */
package com.elbevio.student.ui.study;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elbevio.student.ui.face.LoginStuFaceActivity;
import com.elbevio.student.ui.study.utils.ExtraUtils;
import com.xw.common.AppToast;
import com.xw.common.R;
import com.xw.common.util.PicassoHelper;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.App;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.study.CameraActivity;
import com.zalvino.ui.student.details.StudentDetailsModel;
import com.zalvino.ui.student.details.entity.PhaseInfo;
import com.zalvino.ui.student.details.entity.StudentInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 科目1、4 课程列表 - 开始学习确认 Dialog
 *
 */
public class BeginStudyDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept apart from getContext() because openFaceVerify casts it to BaseActivity when the photo
     * has to be downloaded, so the host passed in must be a BaseActivity in that case.
     */
    private Context context;
    public BeginStudyDialog(@NonNull Context context) {
        super(context, R.style.commonDialog);
        this.context=context;
    }

    /**
     * Null until a radio button is checked; the OK button refuses to go on while it is null.
     */
    private Subject mSelectedSubject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalvino.student.R.layout.student__dialog_begin_study_uighur);
        // Touches outside do not close the dialog, so the close button or back key is needed to
        // leave it.
        setCanceledOnTouchOutside(false);

        findViewById(com.zalvino.student.R.id.btn_ok).setOnClickListener(this);
        findViewById(com.zalvino.student.R.id.btn_close).setOnClickListener(this);
        ((RadioGroup)findViewById(com.zalvino.student.R.id.rg_subject)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the two known button ids change the selection; any other id leaves the
                // previous subject in place.
                switch (checkedId) {
                    case com.zalvino.student.R.id.rb_subject1:
                        mSelectedSubject = Subject.SUBJECT_1;
                        break;
                    case com.zalvino.student.R.id.rb_subject4:
                        mSelectedSubject = Subject.SUBJECT_4;
                        break;
                    default:
                        break;
                }
            }
        });

        // The labels must be found before requestSubjectInfo runs, because its callback writes
        // into them.
        tv_subject1 = (TextView)findViewById(com.zalvino.student.R.id.tv_subject1);
        tv_subject4 = (TextView)findViewById(com.zalvino.student.R.id.tv_subject4);
        requestSubjectInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.student.R.id.btn_close:
                dismiss();
                break;
            case com.zalvino.student.R.id.btn_ok:
                // This check guards togoLoginFaceActivity, which calls value() on the selected
                // subject.
                if (mSelectedSubject == null) {
                    AppToast.makeText(getContext(), "请选择科目");
                    return;
                }
                // Verification may finish asynchronously after the dialog is dismissed below; the
                // subject stays in this object's field for that later launch.
                openFaceVerify();
                Intent camIntent = new Intent(getContext(), CameraActivity.class);
                dismiss();
                break;
            default:
                break;
        }
    }

    private void openFaceVerify() {
        // Reads the stored student; without one, or without a photo URL, there is nothing to
        // verify against, so only a toast is shown.
        final Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();

        if (student == null || TextUtils.isEmpty(student.photourl)) {
            AppToast.makeText(context, "学员没有可以验证的头像");
            return;
        }

        // Takes the last path segment including its leading slash: a URL ending in /img/42.jpg
        // gives /42.jpg, so the cache key becomes the phone followed by /42.jpg. The URL must
        // contain a slash, or substring receives -1 and throws.
        final String fileName = student.photourl.substring(student.photourl.lastIndexOf("/"), student.photourl.length());
        final String phoPath = ExtraUtils.getStuPhotoPath(App.getInstance(), student.phone + fileName);
        File newFile = new File(phoPath);
        // A photo already cached by an earlier run skips the download.
        if (newFile.exists()) {
            togoLoginFaceActivity(phoPath);
        } else {
            // The progress dialog belongs to the host activity and covers the whole download.
            final BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.showProgressDialog();
            PicassoHelper.loadBitmap(baseActivity, student.photourl, new PicassoHelper.DownloadImageTarget(phoPath) {
                @Override
                public void onDownloadSuccess() {
                    // The face screen is started before the progress dialog is closed, and only
                    // when the file has been written to phoPath.
                    togoLoginFaceActivity(phoPath);
                    baseActivity.dismissProgressDialog();
                }

                @Override
                public void onDownloadFailed() {
                    AppToast.makeText(context, "学员头像下载失败");
                    baseActivity.dismissProgressDialog();
                }
            });
        }
    }

    private void togoLoginFaceActivity(String phoPath) {
        Intent intent = LoginStuFaceActivity.newIntent(context, phoPath);
        // The subject is sent as its value() under the intent_extra_subject key.
        intent.putExtra("intent_extra_subject", mSelectedSubject.value());
        intent.putExtra("lan", "uyghur");
        getContext().startActivity(intent);
    }

    private TextView tv_subject1;
    private TextView tv_subject4;

    /**
     * Fetches the student's details and writes the hours into the two labels. Without a stored
     * student, nothing is requested and the labels keep their layout text. The stored id must
     * parse as a long.
     */
    public void requestSubjectInfo() {
        Student student = StudentInfoPrefs.getInstance(getContext()).getStudent();
        if (student != null) {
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
                        // Index 0 feeds the subject-1 label; the size check keeps an empty list
                        // from throwing.
                        if (subjectInfoList.size() >= 1) {
                            PhaseInfo phaseInfo = subjectInfoList.get(0);
                            float outlineTime = phaseInfo.getOutlineTime();
                            float totalTime = phaseInfo.getTotalTime();
                            // The #.## pattern prints at most two decimals and drops trailing
                            // zeros: 12.5f gives 12.5, 3.0f gives 3 and 1.234f gives 1.23.
                            DecimalFormat df=new DecimalFormat("#.##");
                            // The first %s receives the total time and the second the outline
                            // time.
                            tv_subject1.setText(String.format("\u0628\u0649\u0631\u0649\u0646\u0686\u0649 \u067e\u06d5\u0646 %s/%s \u0626\u0648\u0642\u06c7\u0634 \u0633\u0627\u0626\u0649\u062a\u0649",df.format(totalTime), df.format(outlineTime)));
                        }
                        // Index 3 feeds the subject-4 label, so at least four entries are needed;
                        // a list of one to three entries updates only the first label.
                        if (subjectInfoList.size() >= 4) {
                            PhaseInfo phaseInfo = subjectInfoList.get(3);
                            float outlineTime = phaseInfo.getOutlineTime();
                            float totalTime = phaseInfo.getTotalTime();
                            DecimalFormat df=new DecimalFormat("#.##");
                            tv_subject4.setText(String.format("\u062a\u06c6\u062a\u0649\u0646\u0686\u0649 \u067e\u06d5\u0646 %s/%s \u0626\u0648\u0642\u06c7\u0634 \u0633\u0627\u0626\u0649\u062a\u0649", df.format(totalTime), df.format(outlineTime)));
                        }
                    }
                }
            });
        }
    }
}
