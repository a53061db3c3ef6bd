/*
 * Lets the user file a complaint against the coach passed in the intent, by choosing tags from a
 * server dictionary, typing text, or both, and optionally staying anonymous. After showing the
 * coach's name and school, it issues two requests. One loads the complaint config, which is reused
 * from the intent when the caller supplied it, to decide whether the anonymous box is shown. The
 * other loads the tag dictionary into a three-column selectable grid. Selection events keep
 * mSelectedTagIDs in step with the positions recorded in mTagIDs. The confirm button asks for
 * confirmation, requires text or a tag, submits, and closes on success.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.adapter.SelectableAdapter;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseComplaintEvaluateConfig;
import com.zalvino.student.entity.Coach;
import com.zalvino.student.entity.Dictionary;
import com.zalvino.student.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉界面
 */
public class ComplaintAgainstCoachActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_COACH = "extra_coach";
    private static final String EXTRA_CONFIG = "extra_config";

    public static void intentTo(Context context, Coach coach) {
        intentTo(context, coach, null);
    }

    public static void intentTo(Context context, Coach coach, ResponseComplaintEvaluateConfig config) {
        context.startActivity(newIntent(context, coach, config));
    }

    public static Intent newIntent(Context context, Coach coach, ResponseComplaintEvaluateConfig config) {
        Intent intent = new Intent(context, ComplaintAgainstCoachActivity.class).putExtra(EXTRA_COACH, coach);
        // Leaving out the extra makes onCreate read null, and then the screen fetches the config
        // itself.
        if (config != null) {
            intent.putExtra(EXTRA_CONFIG, config);
        }
        return intent;
    }

    private TextView tv_name;
    private TextView tv_school_name;
    private CheckBox cb_anonymous;
    private RecyclerView rv_complaint_tag;
    private TextView et_content_count;
    private EditText et_content;

    private SelectableAdapter mAdapter;
    private Coach coach;
    private ResponseComplaintEvaluateConfig config;

    /**
     * Tag ids kept in the same order as the labels given to the adapter, so an adapter position
     * indexes directly into this list.
     */
    private List<Integer> mTagIDs = new ArrayList<>();
    /**
     * Ids of the currently selected tags, kept in selection order, which is the order they are
     * submitted in.
     */
    private List<Integer> mSelectedTagIDs = new ArrayList<>();

    /**
     * Dictionary type passed to requestDictionary to fetch the tag list.
     */
    private final static int COMPLAINT_TAG_DICTIONARY_TYPE = 28;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_against_coach);

        // A missing config is allowed. A missing coach closes the screen at once, because every
        // later step reads coach.
        coach = (Coach) getIntent().getSerializableExtra(EXTRA_COACH);
        config = (ResponseComplaintEvaluateConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (coach == null) {
            AppToast.makeText(this, "教练信息获取失败");
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        rv_complaint_tag = (RecyclerView) findViewById(R.id.rv_complaint_tag);
        et_content_count = (TextView) findViewById(R.id.et_content_count);
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        cb_anonymous = (CheckBox) findViewById(R.id.cb_anonymous);

        tv_name.setText(coach.name);
        tv_school_name.setText(coach.mainSchoolName);

        mAdapter = new SelectableAdapter<String, TagViewHolder>() {
            @Override
            public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TagViewHolder(parent);
            }
        };
        mAdapter.setOnItemSelectChangeListener(new SelectableAdapter.OnItemSelectChangeListener() {
            @Override
            public void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected) {
                // The position is mapped to an id through mTagIDs. Integer.valueOf makes the call
                // resolve to List.remove(Object) rather than remove(int index), so the id is
                // removed and not the element at that index.
                int tagID = mTagIDs.get(position);
                if (isSelected) {
                    mSelectedTagIDs.add(tagID);
                } else {
                    mSelectedTagIDs.remove(Integer.valueOf(tagID));
                }
            }
        });
        // Tags are laid out in three columns.
        rv_complaint_tag.setLayoutManager(new GridLayoutManager(this, 3));
        rv_complaint_tag.setAdapter(mAdapter);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200, for example 37/200. This line only
                // displays the count.
                et_content_count.setText(s.length() + "/200");
            }
        });

        requestComplaintConfig();
        gatTags();
    }

    /**
     * A config that was passed in is used without a request. If the request fails, only a toast is
     * shown and the anonymous box keeps its layout visibility.
     */
    private void requestComplaintConfig() {
        if (config == null) {
            AppModel.model().requestComplaintEvaluateCoachConfig(String.valueOf(coach.id), new ErrorSubscriber<ResponseComplaintEvaluateConfig>() {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(ComplaintAgainstCoachActivity.this, ex.message);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(ResponseComplaintEvaluateConfig responseComplaintEvaluateConfig) {
                    onRequestConfigSuccess(responseComplaintEvaluateConfig);
                }
            });
        } else {
            onRequestConfigSuccess(config);
        }
    }

    private void onRequestConfigSuccess(ResponseComplaintEvaluateConfig responseComplaintEvaluateConfig) {
        // A hidden box also means the complaint is not anonymous, because commitComplaint reads
        // the box only when it is visible.
        if (responseComplaintEvaluateConfig.canComplainAnonymous()) {
            cb_anonymous.setVisibility(View.VISIBLE);
        } else {
            cb_anonymous.setVisibility(View.GONE);
        }
    }

    /**
     * Entries whose dicId does not parse as an integer are skipped in both lists, which keeps ids
     * and labels aligned. For example, dicIds "3", "x" and "5" give mTagIDs [3, 5] and two labels.
     */
    private void gatTags() {
        AppModel.model().requestDictionary(COMPLAINT_TAG_DICTIONARY_TYPE, new ErrorSubscriber<List<Dictionary>>() {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(ComplaintAgainstCoachActivity.this, ex.message);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<Dictionary> dictionaries) {
                List<String> tags = new ArrayList<>();
                // Only the id list is cleared here. The adapter is appended to with addAll and is
                // not reset.
                mTagIDs.clear();
                for (Dictionary dictionary : dictionaries) {
                    try {
                        Integer tagid = Integer.valueOf(dictionary.dicId);
                        mTagIDs.add(tagid);
                        tags.add(dictionary.dicValue);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                mAdapter.addAll(tags);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Nothing is submitted unless the user confirms the dialog.
                WarnDialog.normal(this, "提示", "确定提交投诉？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commitComplaint();
                    }
                }).show();
                break;
        }
    }

    private void commitComplaint() {
        String content = et_content.getText().toString();
        // Either non-empty text or at least one tag is required. When both are empty, only a toast
        // is shown and nothing is sent.
        if (TextUtils.isEmpty(content) && mSelectedTagIDs.size() == 0) {
            AppToast.makeText(this, "请填写投诉内容或至少选择一个标签");
        } else {

            // Copies the ids into a primitive array for the API call, keeping the selection order.
            int[] tags = new int[mSelectedTagIDs.size()];
            for (int i = 0; i < mSelectedTagIDs.size(); i++) {
                tags[i] = mSelectedTagIDs.get(i);
            }

            boolean isAnonymous = false;
            if (cb_anonymous.getVisibility() == View.VISIBLE) {
                isAnonymous = cb_anonymous.isChecked();
            }

            // A ProgressSubscriber is used here, unlike the silent ErrorSubscriber loads in
            // initViews.
            AppModel.model().commitComplaintAgainstCoach(String.valueOf(coach.id), content, tags, isAnonymous, new ProgressSubscriber<String>(this) {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(ComplaintAgainstCoachActivity.this, ex.message);
                }

                @Override
                public void onNext(String result) {
                    AppToast.makeText(ComplaintAgainstCoachActivity.this, "已提交投诉");
                    // Closes only on success. After an error the screen stays open with its input,
                    // so the user can submit again.
                    finish();
                }

            });
        }
    }

    /**
     * Binds one tag label and mirrors the adapter's selection onto the TextView's selected state.
     */
    class TagViewHolder extends SelectableAdapter.SelectableViewHolder<String> {

        private TextView tv_name;

        public TagViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_complaint_tag, parent, false));
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(String data) {
            tv_name.setText(data);
        }

        @Override
        public void setSelected(boolean isSelected) {
            tv_name.setSelected(isSelected);
        }
    }
}
