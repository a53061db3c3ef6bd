/*
 * Builds the screen where a student rates their driving school on three star scores, writes text,
 * picks tags and submits. onCreate loads the logged-in Student from StudentInfoPrefs, binds views,
 * and then initDisplay shows the school names and starts the config and tag requests only when a
 * student exists. The config comes from ConfigPrefs when it is cached and from the server
 * otherwise. It controls the anonymous box and the phase spinner, and the tag dictionary fills a
 * three-column grid. onClickSubmit validates the form into a RequestSchoolEvaluate for the
 * student's schoolId and sends it, closing the screen on success.
 */
package com.zalvino.student.ui.evaluate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.adapter.SelectableAdapter;
import com.xw.common.util.TextViewUtils;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.RequestSchoolEvaluate;
import com.zalvino.student.api.data.ResponseComplaintEvaluateConfig;
import com.zalvino.student.entity.Dictionary;
import com.zalvino.student.entity.Student;
import com.zalvino.student.enums.Anonymous;
import com.zalvino.student.prefs.ConfigPrefs;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.ui.student.details.entity.Phase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 评价驾校
 */
public class EvaluateSchoolActivity extends BaseActivity {

    /**
     * Dictionary type passed to requestDictionary to load the tag list for school evaluation.
     */
    private static final int EVALUATE_TAG_DICTIONARY_TYPE = 25;

    private TextView tvContentCount;
    private EditText etContent;

    private NestedScrollView scrollView;
    private Spinner spinner;
    private TextView tvName;
    private TextView tvSchool;
    private RatingBar rbHardware;
    private RatingBar rbService;
    private RatingBar rbEducation;
    private CheckBox cbAnonymous;
    private ViewGroup layPhase;
    private SelectableAdapter<Dictionary, TagViewHolder> mAdapter;
    private PhaseSpinnerAdapter subjectSpinnerAdapter;

    /**
     * Read from preferences rather than the Intent; when it is null the screen stays blank and
     * submit does nothing.
     */
    private Student student;

    /**
     * Starts the screen from any Context; no extras are needed, because all data comes from
     * preferences.
     */
    public static void intentTo(Context context) {
        context.startActivity(newActionView(context));
    }

    public static Intent newActionView(Context context) {
        Intent intent = new Intent(context, EvaluateSchoolActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_evaluate_school);
        student = StudentInfoPrefs.getInstance(this).getStudent();
        // initViews must run before initDisplay, because display and the config callbacks use the
        // views and adapters it creates.
        initViews();
        initDisplay();
    }

    private void initDisplay() {
        if (student != null) {
            // tvName shows the student's mainSchoolName and tvSchool shows schoolName.
            TextViewUtils.setTextOrEmpty(tvName, student.mainSchoolName);
            TextViewUtils.setTextOrEmpty(tvSchool, student.schoolName);
            requestEvaluateConfig();
            requestTags();
        }
    }

    /**
     * The cached config is read fresh on each call, including retries. A fetched response is
     * applied but not written back here, so with no cache every retry goes to the server for
     * student.schoolId.
     */
    private void requestEvaluateConfig() {
        ResponseComplaintEvaluateConfig config = ConfigPrefs
                .getInstance(this).getSchoolComplaintEvaluateConfig();
        if (config == null) {
            AppModel.model().requestComplaintEvaluateSchoolConfig(
                    student.schoolId,
                    new ErrorSubscriber<ResponseComplaintEvaluateConfig>() {
                        @Override
                        protected void onError(ApiException ex) {
                            onRequestConfigFailed("" + ex.message);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(ResponseComplaintEvaluateConfig response) {
                            onRequestConfigSuccess(response);
                        }
                    }
            );
        } else {
            onRequestConfigSuccess(config);
        }
    }

    /**
     * Shows the anonymous box only when the config allows it. The spinner is cleared and refilled
     * on each call, so repeated successes never duplicate phases; a null or empty phase array
     * falls back to DEFAULT_PHASE.
     */
    private void onRequestConfigSuccess(ResponseComplaintEvaluateConfig config) {
        if (config.canEvaluateAnonymous()) {
            cbAnonymous.setVisibility(View.VISIBLE);
        } else {
            cbAnonymous.setVisibility(View.GONE);
        }
        subjectSpinnerAdapter.clear();
        if (config.evaluatePhases != null && config.evaluatePhases.length > 0) {
            subjectSpinnerAdapter.addAll(config.evaluatePhases);
        } else {
            subjectSpinnerAdapter.addAll(DEFAULT_PHASE);
        }
    }

    /**
     * Built lazily on the first failure and kept for later ones, so only one error dialog ever
     * exists.
     */
    Dialog failedDialog;

    private void onRequestConfigFailed(String text) {
        if (failedDialog == null) {
            // The retry button dismisses the dialog and reruns requestEvaluateConfig, so repeated
            // failures cycle back through this method.
            failedDialog = WarnDialog.networkError(this,
                    "抱歉，暂时还不能进行评价哟！",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestEvaluateConfig();
                        }
                    });
        }
        // Calls show only when the dialog is not already visible.
        if (!failedDialog.isShowing()) failedDialog.show();
    }

    private void initViews() {
        // view
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        spinner = (Spinner) findViewById(R.id.spinner);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSchool = (TextView) findViewById(R.id.tvSchool);
        rbHardware = (RatingBar) findViewById(R.id.rbHardware);
        rbService = (RatingBar) findViewById(R.id.rbService);
        rbEducation = (RatingBar) findViewById(R.id.rbEducation);
        // The spinner has no items until a config arrives and onRequestConfigSuccess fills it.
        subjectSpinnerAdapter = new PhaseSpinnerAdapter(this);
        spinner.setAdapter(subjectSpinnerAdapter);
        cbAnonymous = (CheckBox) findViewById(R.id.cbAnonymous);
        layPhase = (ViewGroup) findViewById(R.id.layPhase);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubmit();
            }
        });
        tvContentCount = (TextView) findViewById(R.id.etContentCount);
        etContent = (EditText) findViewById(R.id.etContent);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates after each edit to show the text length over etContent.getMaxEms(); for
                // example, 30 characters against a value of 200 show "30/200".
                tvContentCount.setText(String.format(Locale.CHINA,
                        "%d/%d", s.length(), etContent.getMaxEms()));
            }
        });

        // 评价标签
        mAdapter = new SelectableAdapter<Dictionary, TagViewHolder>() {
            // Creates a TagViewHolder for each grid cell; binding and selection go through its
            // setData and setSelected.
            @Override
            public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TagViewHolder(parent);
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvTags);
        // Tags are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Validation runs in order: the star ratings, then content or tags, then the optional
     * anonymous and phase fields. The first failed check shows a toast and stops before any
     * request is sent.
     */
    private void onClickSubmit() {
        if (student != null) {
            // 整理评价内容
            RequestSchoolEvaluate request = new RequestSchoolEvaluate();
            request.orgId = student.schoolId;
            request.hardWareOverall = (int) rbHardware.getRating();
            request.serviceOverall = (int) rbService.getRating();
            request.teachOverall = (int) rbEducation.getRating();
            // The int casts truncate, so a rating of 0.5 becomes 0 and is rejected, while 1.5
            // becomes 1 and passes.
            if (request.hardWareOverall < 1
                    || request.serviceOverall < 1
                    || request.teachOverall < 1) {
                AppToast.makeText(this, "请先进行驾校评分");
                return;
            }
            // The text is trimmed, so input made only of spaces becomes empty and has to be backed
            // by at least one tag.
            request.content = etContent.getText().toString().trim();

            // tag
            request.tags = toIdsList(mAdapter.getSelectedItems());

            // Rejects a form that has neither text nor any tag id that parsed.
            if (TextUtils.isEmpty(request.content) && (request.tags == null || request.tags.size() == 0)) {
                AppToast.makeText(this, "请选择或输入评价内容");
                return;
            }
            // 匿名评价
            if (cbAnonymous.getVisibility() == View.VISIBLE) {
                request.isAnonymous = cbAnonymous.isChecked() ? Anonymous.YES : Anonymous.NO;
            }
            // 评价科目
            if (layPhase.getVisibility() == View.VISIBLE
                    && spinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
                request.phase = subjectSpinnerAdapter.getItem(spinner.getSelectedItemPosition());
            }

            createCoachEvaluate(request);
        }
    }

    /**
     * Parses each selected tag's dicId into an Integer. Ids that do not parse are printed and
     * dropped, so selecting "5" and "abc" yields [5]. The list is never null.
     */
    private List<Integer> toIdsList(List<Dictionary> selectedItems) {
        List<Integer> ids = new ArrayList<>();
        for (Dictionary dic : selectedItems) {
            try {
                ids.add(Integer.parseInt(dic.dicId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ids;
    }

    private void createCoachEvaluate(RequestSchoolEvaluate request) {
        // Sends the school evaluation under a progress subscriber tied to this activity. An error
        // toasts the message and keeps the form; success toasts and finishes the screen.
        AppModel.model().createSchoolEvaluate(request, new ProgressSubscriber<Long>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(EvaluateSchoolActivity.this, "" + ex.message);
            }

            @Override
            public void onNext(Long aLong) {
                AppToast.makeText(EvaluateSchoolActivity.this, "评价成功");
                finish();
            }
        });
    }

    /**
     * Tag results replace the grid's contents, and a null result leaves it empty. Errors are only
     * toasted, with no retry path.
     */
    private void requestTags() {
        AppModel.model().requestDictionary(EVALUATE_TAG_DICTIONARY_TYPE, new ErrorSubscriber<List<Dictionary>>() {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(EvaluateSchoolActivity.this, ex.message);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<Dictionary> dictionaries) {
                mAdapter.clear();
                if (dictionaries != null) {
                    mAdapter.addAll(dictionaries);
                }
            }
        });
    }

    /**
     * Holder for one tag cell, inflated from the shared tag item layout.
     */
    public static class TagViewHolder extends SelectableAdapter.SelectableViewHolder<Dictionary> {

        private TextView tv_name;

        public TagViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_evaluate_tag, parent, false));
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(Dictionary data) {
            // Labels longer than five characters get 10 instead of 12. Setting a size in both
            // branches matters because recycled holders would otherwise keep the previous cell's
            // size.
            TextViewUtils.setTextOrEmpty(tv_name, data.dicValue);
            // 文字过长,修改文字大小
            if (tv_name.getText().toString().length() > 5) {
                tv_name.setTextSize(10f);
            } else {
                tv_name.setTextSize(12f);
            }
        }

        @Override
        public void setSelected(boolean isSelected) {
            // Reflects adapter selection as the label's view selected state.
            tv_name.setSelected(isSelected);
        }
    }

    /**
     * Fallback phases used when the config supplies none; as an instance field it is ready before
     * onCreate runs.
     */
    private final Phase[] DEFAULT_PHASE =
            new Phase[]{Phase.COURSE2, Phase.COURSE3};
}
