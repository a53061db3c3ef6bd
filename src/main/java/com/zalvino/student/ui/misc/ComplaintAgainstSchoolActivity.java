/*
 * Collects a complaint about the student's driving school and submits it. The student record from
 * StudentInfoPrefs supplies the school names and the school id used by every request. Two lookups
 * run when the screen opens. The complaint config only decides whether the anonymous checkbox is
 * shown. The tag dictionary fills a three-column grid of selectable tags. Tag selections are
 * mirrored into an id list, and on confirmation the trimmed text, the selected ids and the
 * anonymous flag are sent together.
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
import com.zalvino.student.entity.Dictionary;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.ConfigPrefs;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉驾校
 */
public class ComplaintAgainstSchoolActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Passed to requestDictionary in gatTags as the dictionary type whose entries become the
     * complaint tags.
     */
    private static final int COMPLAINT_TAG_DICTIONARY_TYPE = 26;

    /**
     * Read once in onCreate; initViews and every request use its school names and schoolId, so it
     * must be non-null before initViews runs.
     */
    private Student mStudent;

    private TextView tv_main_school_name;
    private TextView tv_branch_school_name;

    private EditText et_content;
    private TextView et_content_count;

    private RecyclerView rv_complaint_tag;
    private CheckBox cb_anonymous;

    private SelectableAdapter mAdapter;

    /**
     * Tag ids kept in the same order as the labels handed to the adapter, so an adapter position
     * indexes this list directly.
     */
    private List<Integer> mTagIDs = new ArrayList<>();
    /**
     * Ids of the currently selected tags, in the order they were selected; it is turned into the
     * int array sent with the complaint.
     */
    private List<Integer> mSelectedTagIDs = new ArrayList<>();

    public static void intentTo(Context context) {
        context.startActivity(newIntent(context));
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ComplaintAgainstSchoolActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_against_school);

        mStudent = StudentInfoPrefs.getInstance(this).getStudent();
        // Returning after finish() keeps initViews, and every later use of mStudent, from running
        // without a student record.
        if (mStudent == null) {
            AppToast.makeText(this, "获取驾校信息失败");
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        tv_main_school_name = (TextView)findViewById(R.id.tv_main_school_name);
        tv_branch_school_name = (TextView)findViewById(R.id.tv_branch_school_name);

        rv_complaint_tag = (RecyclerView)findViewById(R.id.rv_complaint_tag);

        et_content_count = (TextView)findViewById(R.id.et_content_count);
        et_content = (EditText)findViewById(R.id.et_content);

        findViewById(R.id.btn_confirm).setOnClickListener(this);

        cb_anonymous = (CheckBox) findViewById(R.id.cb_anonymous);

        tv_main_school_name.setText(mStudent.mainSchoolName);
        tv_branch_school_name.setText(mStudent.schoolName);

        // Only view-holder creation is supplied here; binding and selection state are handled by
        // SelectableAdapter through TagViewHolder.setData and setSelected.
        mAdapter = new SelectableAdapter<String, TagViewHolder>() {
            @Override
            public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TagViewHolder(parent);
            }
        };

        mAdapter.setOnItemSelectChangeListener(new SelectableAdapter.OnItemSelectChangeListener() {
            @Override
            public void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected) {
                // Works because gatTags adds an id and its label together, so position n in the
                // adapter is mTagIDs.get(n).
                int tagID = mTagIDs.get(position);
                if (isSelected) {
                    mSelectedTagIDs.add(tagID);
                } else {
                    // Boxing makes this remove(Object) rather than remove(int index); for a tag id
                    // 3 with two tags selected, remove(3) as an int would throw instead of
                    // removing the value 3.
                    mSelectedTagIDs.remove(Integer.valueOf(tagID));
                }
            }
        });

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
                // Shows the current length against 200, e.g. 15 typed characters display "15/200";
                // nothing here stops input beyond 200.
                et_content_count.setText(s.length() + "/" + 200);
            }
        });

        // The two lookups are independent; each reports its own failure as a toast, and the screen
        // stays usable either way.
        requestComplaintConfig();
        gatTags();
    }

    private void requestComplaintConfig() {
        ResponseComplaintEvaluateConfig responseComplaintEvaluateConfig = ConfigPrefs.getInstance(this).getSchoolComplaintEvaluateConfig();
        // A cached config from ConfigPrefs is used directly, and the server is asked only when
        // none is stored, keyed by the student's school id.
        if (responseComplaintEvaluateConfig == null) {
            AppModel.model().requestComplaintEvaluateSchoolConfig(String.valueOf(mStudent.schoolId), new ErrorSubscriber<ResponseComplaintEvaluateConfig>() {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(ComplaintAgainstSchoolActivity.this, ex.message);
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
            onRequestConfigSuccess(responseComplaintEvaluateConfig);
        }
    }

    private void onRequestConfigSuccess(ResponseComplaintEvaluateConfig response) {
        // Hiding the checkbox also makes commitComplaint send a non-anonymous complaint, because
        // it reads the checkbox only while visible.
        if (response.canComplainAnonymous()) {
            cb_anonymous.setVisibility(View.VISIBLE);
        } else {
            cb_anonymous.setVisibility(View.GONE);
        }
    }

    private void gatTags() {
        AppModel.model().requestDictionary(COMPLAINT_TAG_DICTIONARY_TYPE, new ErrorSubscriber<List<Dictionary>>() {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(ComplaintAgainstSchoolActivity.this, ex.message);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<Dictionary> dictionaries) {
                // Labels for the adapter are built alongside mTagIDs, which is cleared first so
                // its ids start at position 0 again.
                List<String> tags = new ArrayList<>();
                mTagIDs.clear();
                for (Dictionary dictionary : dictionaries) {
                    try {
                        // A dicId that is not an integer skips both the id and the label, so the
                        // two lists stay aligned; e.g. entries with ids "4", "x", "7" give ids [4,
                        // 7] and their two labels.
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
                // The complaint is sent only from the dialog's positive button; cancelling leaves
                // text and selections untouched.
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
        String content = et_content.getText().toString().trim();
        // At least one of trimmed text or a tag is required, e.g. "   " with no tags is rejected,
        // while empty text with one tag is sent with content "".
        if (TextUtils.isEmpty(content) && mSelectedTagIDs.size() == 0) {
            AppToast.makeText(this, "请填写投诉内容或至少选择一个标签");
        } else {
            // Copies the selected ids into a primitive array in selection order, e.g. [5, 2]
            // becomes int[]{5, 2}.
            int[] tags = new int[mSelectedTagIDs.size()];
            for (int i = 0; i< mSelectedTagIDs.size(); i++) {
                tags[i] = mSelectedTagIDs.get(i);
            }
            boolean isAnonymous = false;
            // A hidden checkbox counts as not anonymous even if it was checked earlier.
            if (cb_anonymous.getVisibility() == View.VISIBLE) {
                isAnonymous = cb_anonymous.isChecked();
            }
            // The progress subscriber covers the request; on success the screen closes, and on
            // error it stays open with the input kept so the user can retry.
            AppModel.model().commitComplaintAgainstSchool(String.valueOf(mStudent.schoolId), content, tags, isAnonymous, new ProgressSubscriber<String>(this) {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(ComplaintAgainstSchoolActivity.this, ex.message);
                }

                @Override
                public void onNext(String result) {
                    AppToast.makeText(ComplaintAgainstSchoolActivity.this, "已提交投诉");
                    finish();
                }
            });
        }
    }

    /**
     * Item view for one tag label; selection is shown by toggling the label view's selected state
     * instead of a separate checkbox.
     */
    class TagViewHolder extends SelectableAdapter.SelectableViewHolder<String> {

        private TextView tv_name;

        public TagViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_complaint_tag, parent, false));
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(String data) {
            tv_name.setText(data);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // Called by SelectableAdapter when the item's selection changes, so the layout's
            // selected-state styling reflects the choice.
            tv_name.setSelected(isSelected);
        }

    }


}
