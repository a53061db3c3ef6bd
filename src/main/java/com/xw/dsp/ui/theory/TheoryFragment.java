/*
 * Shows the theory-study home page with four subject tiles. Subjects two and three open
 * Subject23StudyActivity after an activation check. Subjects one and four first fetch the
 * student's organisation theory config and store its capture switch in TheoryConfigPrefs. They
 * then set courseName and hand off to StudyHttpHelper.goToStartActivity, which reads that stored
 * switch. A loading dialog covers the config request.
 */
package com.xw.dsp.ui.theory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseFragment;
import com.xw.dsp.api.theory.ResponseTheoryConfig;
import com.xw.dsp.entity.Student;
import com.xw.dsp.enums.Switch;
import com.xw.dsp.prefs.StudentInfoPrefs;
import com.xw.dsp.prefs.TheoryConfigPrefs;
import com.xw.dsp.utils.CheckActivate;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.R;

public class TheoryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set just before starting the study flow for subject one or four.
     */
    private String courseName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theory, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findView(view);

    }

    private void findView(View view) {
        // getView() is usable here only because this runs from onViewCreated, after onCreateView
        // has returned the view.
        initHeader();
        // The four registered tiles are the only sources of clicks, so the final else in onClick
        // handles only subjects one and four.
        view.findViewById(R.id.lay_sbj1).setOnClickListener(this);
        view.findViewById(R.id.lay_sbj2).setOnClickListener(this);
        view.findViewById(R.id.lay_sbj3).setOnClickListener(this);
        view.findViewById(R.id.lay_sbj4).setOnClickListener(this);
    }


    private void initHeader() {
        ((TextView) getView().findViewById(R.id.barname)).setText(R.string.theory_study);
        ((ImageButton) getView().findViewById(R.id.back)).setVisibility(View.INVISIBLE);
    }


    public void setData() {

    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.lay_sbj2) {
            if ("ty".equals("hy")){
                AppToast.makeText(getContext(),"请到模拟器上进行培训");
            }else {
                // Navigation happens only when CheckActivate.check returns true.
                if (CheckActivate.check(getContext())){
                    startActivity(Subject23StudyActivity.actionSubject2Study(getActivity()));
                }
            }
        } else if (v.getId() == R.id.lay_sbj3) {
            if ("ty".equals("hy")){
                AppToast.makeText(getContext(),"请到模拟器上进行培训");
            }else {
                if (CheckActivate.check(getContext())){
                    startActivity(Subject23StudyActivity.actionSubject3Study(getActivity()));
                }
            }
        } else {
            // The organisation id is stored as a string on the saved student and must parse as an
            // integer.
            Student student = StudentInfoPrefs.getInstance(getActivity()).getStudent();
            int orgId = -1;
            // A missing or non-numeric orgId, or a null student, leaves -1, and then only an
            // error message is shown.
            try {
                orgId = Integer.parseInt(student.orgId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (orgId != -1) {
                // The dialog is shown only when a request is actually sent. onError or onCompleted
                // then dismisses it.
                showDialog();
                AppModel.model().getTheoryConfig(orgId, new ErrorSubscriber<ResponseTheoryConfig>() {
                    @Override
                    protected void onError(ApiException ex) {
                        onGetConfigError(v, ex.message);
                        dismissDialog();
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialog();
                    }

                    @Override
                    public void onNext(ResponseTheoryConfig responseTheoryConfig) {
                        if (responseTheoryConfig != null) {
                            // Capture is on only when the returned switch equals Switch.Open. Any
                            // other value, including null, turns it off.
                            boolean isC =
                                    Switch.Open.equals(responseTheoryConfig.isTheoryCapture);
                            // The flag must be stored before goToCameraActivity, because
                            // StudyHttpHelper reads it from prefs to choose between the camera
                            // path and the begin-request path.
                            TheoryConfigPrefs.getInstance(getActivity()).setIsCapture(isC);
                            goToCameraActivity(v);
                        } else {
                            onGetConfigError(v, "获取配置失败");
                        }
                    }
                });
            } else {
                onGetConfigError(v, "获取配置失败");
            }
        }
    }

    /**
     * The view argument is not used, and every failure path only shows the message.
     */
    private void onGetConfigError(View v, String message) {
        AppToast.makeText(getContext(), "" + message);
    }


    private void goToCameraActivity(View v) {
        // Only the subject one and subject four tiles reach this method, and each sets its own
        // name. For any other id, courseName would keep its previous value.
        switch (v.getId()) {
            case R.id.lay_sbj1:
                courseName = "科目一";
                break;
            case R.id.lay_sbj4:
                courseName = "科目四";
                break;
        }

        // The activation check runs again here, after the config has already been fetched and
        // saved.
        if (CheckActivate.check(getContext())){
            StudyHttpHelper.goToStartActivity(getActivity(),courseName);
        }

    }
}
