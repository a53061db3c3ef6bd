/*
 * Builds the screen where a student rates a coach on three star scores, writes text, picks tags
 * and submits. onCreate reads the Coach and an optional config from the Intent extras, binds views
 * in initViews, and then initDisplay fills the name fields. Only when a coach is present does it
 * start the config and tag requests. The config, whether passed in or fetched, decides whether the
 * anonymous box is shown and fills the phase spinner, and the tag dictionary fills a three-column
 * selectable grid. onClickSubmit validates the form into a RequestCoachEvaluate and sends it, and
 * the screen closes once the server accepts it.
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
import com.zalvino.student.api.data.RequestCoachEvaluate;
import com.zalvino.student.api.data.ResponseComplaintEvaluateConfig;
import com.zalvino.student.entity.Coach;
import com.zalvino.student.entity.Dictionary;
import com.zalvino.student.enums.Anonymous;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.ui.student.details.entity.Phase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 评价教练
 */
public class EvaluateCoachActivity extends BaseActivity {

    /**
     * Extra keys shared by newActionView and onCreate; renaming one without the other leaves coach
     * or config null when the screen opens.
     */
    private static final String KEY_COACH = "coach";
    private static final String KEY_CONFIG = "config";

    /**
     * Dictionary type passed to requestDictionary to load the tag list for coach evaluation.
     */
    private static final int EVALUATE_TAG_DICTIONARY_TYPE = 27;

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
     * Either may be null after onCreate. With no coach nothing is displayed or requested and
     * submit does nothing; with no config it is fetched from the server.
     */
    private Coach coach;
    private ResponseComplaintEvaluateConfig config;

    public static Intent newActionView(Context context, Coach coach) {
        return newActionView(context, coach, null);
    }

    /**
     * The config is optional: when it is null no extra is written, so onCreate reads null and
     * requestEvaluateConfig fetches it instead.
     */
    public static Intent newActionView(Context context, Coach coach, ResponseComplaintEvaluateConfig config) {
        Intent intent = new Intent(context, EvaluateCoachActivity.class);
        intent.putExtra(KEY_COACH, coach);
        if (config != null) {
            intent.putExtra(KEY_CONFIG, config);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_evaluate_coach);
        if (getIntent() != null) {
            // getSerializableExtra is used for both values, so Coach and the config type must be
            // Serializable for the casts to work.
            coach = (Coach) getIntent().getSerializableExtra(KEY_COACH);
            config = (ResponseComplaintEvaluateConfig) getIntent().getSerializableExtra(KEY_CONFIG);
        }
        // initViews must run first, because initDisplay and the request callbacks write into the
        // views and adapters it creates.
        initViews();
        initDisplay();
    }

    private void initDisplay() {
        if (coach != null) {
            TextViewUtils.setTextOrEmpty(tvName, coach.name);
            TextViewUtils.setTextOrEmpty(tvSchool, coach.mainSchoolName);
            // Both requests are started here only after the null check, since the config request
            // reads coach.id.
            requestEvaluateConfig();
            requestTags();
        }
    }

    /**
     * A passed-in config is used directly with no network call. Otherwise it is fetched for this
     * coach id. The response is never stored in the config field, so every call from the retry
     * dialog fetches again.
     */
    private void requestEvaluateConfig() {
        if (config == null) {
            AppModel.model().requestComplaintEvaluateCoachConfig(
                    String.valueOf(coach.id),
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
     * The parameter shadows the field. Hiding the anonymous box also means onClickSubmit leaves
     * isAnonymous unset. The spinner is cleared before it is refilled, so a second success does
     * not duplicate phases; a null or empty phase array falls back to DEFAULT_PHASE.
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
     * Created once on the first failure and reused, so repeated failures never stack dialogs.
     */
    Dialog failedDialog;

    private void onRequestConfigFailed(String text) {
        if (failedDialog == null) {
            // The retry button dismisses the dialog and calls requestEvaluateConfig again. Another
            // failure comes back here and shows the same dialog instance.
            failedDialog = WarnDialog.networkError(this, "抱歉，暂时还不能进行评价哟！",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestEvaluateConfig();
                        }
                    });
        }
        // The guard avoids calling show on a dialog that is already on screen.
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
        // The adapter starts empty and is filled only after the config arrives, so the spinner has
        // no items until then.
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
                // Runs after every edit and shows the length over etContent.getMaxEms(); for
                // example, 12 characters against a value of 200 show "12/200". Locale.CHINA fixes
                // how the digits are formatted.
                tvContentCount.setText(String.format(Locale.CHINA,
                        "%d/%d", s.length(), etContent.getMaxEms()));
            }
        });

        // 评价标签
        mAdapter = new SelectableAdapter<Dictionary, TagViewHolder>() {
            // Only holder creation is supplied here; TagViewHolder provides the setData and
            // setSelected methods that SelectableAdapter's holder type requires.
            @Override
            public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TagViewHolder(parent);
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvTags);
        // Three tags per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Ratings are checked before content, so a form missing stars reports the rating message
     * first. The int casts truncate: 2.5 stars become 2, and 0.5 becomes 0, which fails the check.
     */
    private void onClickSubmit() {
        if (coach != null) {
            // 整理评价内容
            RequestCoachEvaluate request = new RequestCoachEvaluate();
            request.coachId = String.valueOf(coach.id);
            request.hardWareOverall = (int) rbHardware.getRating();
            request.serviceOverall = (int) rbService.getRating();
            request.teachOverall = (int) rbEducation.getRating();
            // All three scores need at least one whole star.
            if (request.hardWareOverall < 1
                    || request.serviceOverall < 1
                    || request.teachOverall < 1) {
                AppToast.makeText(this, "请先进行教练评分");
                return;
            }
            // The text is not trimmed, so input made only of spaces counts as content and passes
            // the check below.
            request.content = etContent.getText().toString();

            // tag
            request.tags = toIdsList(mAdapter.getSelectedItems());

            // A submission needs either typed text or at least one tag id that parsed.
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
     * Converts the selected tags' dicId strings to integers. Any id that fails to parse is logged
     * and skipped: ids "3", "x", "7" give [3, 7]. The result is a new list and is empty when
     * nothing is selected.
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

    private void createCoachEvaluate(RequestCoachEvaluate request) {
        // ProgressSubscriber is bound to this activity. On error the message is toasted and the
        // form stays open for another try; on success a toast is shown and finish closes the
        // screen.
        AppModel.model().createCoachEvaluate(request, new ProgressSubscriber<Long>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(EvaluateCoachActivity.this, "" + ex.message);
            }

            @Override
            public void onNext(Long aLong) {
                AppToast.makeText(EvaluateCoachActivity.this, "评价成功");
                finish();
            }
        });
    }

    /**
     * On success the grid is cleared and then refilled, and a null list leaves it empty. A failure
     * only toasts the message and is never retried.
     */
    private void requestTags() {
        AppModel.model().requestDictionary(EVALUATE_TAG_DICTIONARY_TYPE, new ErrorSubscriber<List<Dictionary>>() {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(EvaluateCoachActivity.this, ex.message);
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
     * Holder for one tag cell in the grid, inflated from the tag item layout.
     */
    public static class TagViewHolder extends SelectableAdapter.SelectableViewHolder<Dictionary> {

        private TextView tv_name;

        public TagViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_evaluate_tag, parent, false));
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(Dictionary data) {
            // Labels longer than five characters drop to 10 from 12. Both branches set a size
            // because holders are recycled, so a reused cell would otherwise keep the smaller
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
            // Copies the adapter's selection onto the label's view selected state.
            tv_name.setSelected(isSelected);
        }
    }

    /**
     * Instance field used when the config lists no phases; it is set during construction, so it
     * exists before onCreate.
     */
    private final Phase[] DEFAULT_PHASE =
            new Phase[]{Phase.COURSE2, Phase.COURSE3};
}
