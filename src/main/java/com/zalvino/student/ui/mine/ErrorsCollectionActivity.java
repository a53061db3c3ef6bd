/*
 * Shows the student's wrong answers grouped by chapter for one of two subjects chosen by tabs, and
 * starts exercise sessions over them. Selecting a tab clears the list and requests that subject's
 * groups. If the response still matches the selected tab, it sets the current subject, rebuilds
 * the per-chapter list and the flat id list, and updates the total. Tapping a chapter practises
 * its ids, and the start button practises all ids. An ErrorQuestionListUpdateEvent on the event
 * bus reloads the current subject; registration happens in onCreate and is undone in onDestroy.
 */
package com.zalvino.student.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ErrorQuestion;
import com.zalvino.student.api.data.RspErrorQuestionCollects;
import com.zalvino.student.entity.ChapterType;
import com.zalvino.student.entity.LocalErrorQuestions;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.event.ErrorQuestionListUpdateEvent;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.study.subject14.ExercisesActivity;
import com.zalvino.student.ui.study.subject14.config.CollectionQuestionConfig;
import com.zalvino.student.ui.widget.ErrorsCollectionSettingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ErrorsCollectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One entry per chapter from the last accepted response, each holding that chapter's question
     * ids; the list adapter reads this same list.
     */
    private List<LocalErrorQuestions> questionList = new ArrayList<>();
    private ListView listView;
    private QuestionTitleAdapter<LocalErrorQuestions> titleAdapter;
    private TextView tv_count;
    private ErrorsCollectionSettingDialog settingDialog;
    /**
     * Subject of the last accepted response; it picks the chapter title text and is passed to
     * exercise sessions and to reloads.
     */
    private Subject subject = Subject.SUBJECT_1;
    /**
     * Every question id across all chapters of the last accepted response, in response order; its
     * size is the shown total.
     */
    private List<Integer> ids = new ArrayList<>();
    private TabLayout tabLayout;

    public static Intent actionView(Context context) {
        Intent intent = new Intent(context, ErrorsCollectionActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_errors_collection);
        initViews();
        EventManager.register(this);
    }

    private void initViews() {
        tv_count = (TextView) findViewById(R.id.tv_count);
        listView = (ListView) findViewById(R.id.view_question_list);

        titleAdapter = new QuestionTitleAdapter<LocalErrorQuestions>(this, questionList) {
            @Override
            protected void convertView(View item, LocalErrorQuestions localErrorQuestions) {
                TextView tevTitle = titleAdapter.getViewHolderView(item, R.id.tev_title);
                // Chapter titles come from the chapter type, in the wording of the current
                // subject; when valueOf yields null, the title text is not set.
                ChapterType chapterType = ChapterType.valueOf(localErrorQuestions.getTypeid());
                if(chapterType !=null) {
                    tevTitle.setText(subject == Subject.SUBJECT_1 ? chapterType.subject1Desc : chapterType.subject4Desc);
                }

                TextView tevNum = titleAdapter.getViewHolderView(item, R.id.tev_num);
                // Shows the chapter's question count in parentheses, e.g. (7) for seven ids.
                tevNum.setText("(" + localErrorQuestions.getTopics().size() + ")");
            }
        };
        listView.setAdapter(titleAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tl_subject_tab);
        // The listener is added before the tabs, so adding the first tab as selected fires
        // onTabSelected and performs the first load; onCreate starts no other load.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Old rows are cleared at once, so the previous subject's chapters are not shown
                // while the new request runs; tab 0 then requests part 1 and tab 1 requests part
                // 4.
                if(questionList!=null&&questionList.size()>0){
                    questionList.clear();
                    titleAdapter.notifyDataSetChanged();
                }
                if (tab.getPosition() == 0) {
                    getErrorQuestions(1);
                } else if (tab.getPosition() == 1) {
                    getErrorQuestions(4);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.addTab(tabLayout.newTab().setText("科目一"), true);
        tabLayout.addTab(tabLayout.newTab().setText("科目四"));
    }

    /**
     * list条目点击事件
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position indexes questionList, which the adapter shares.
            LocalErrorQuestions localErrorQuestions = questionList.get(position);
            if (localErrorQuestions != null) {
                List<Integer> idList = localErrorQuestions.getTopics();
                // A chapter with no ids shows a toast instead of starting a session.
                if (idList.size() > 0) {
                    startActivity(
                            ExercisesActivity.newSubjectIntent(ErrorsCollectionActivity.this,
                                    new CollectionQuestionConfig(subject, idList)));
                } else {
                    Toast.makeText(ErrorsCollectionActivity.this, "此章节错题数为0", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ErrorsCollectionActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_setting:
                // The dialog is created on first use and reused afterwards.
                if (settingDialog == null) {
                    settingDialog = new ErrorsCollectionSettingDialog(this);
                }
                settingDialog.show();
                break;
            case R.id.btn_start:
                // Starts one session over every id of the current subject; with none, a toast is
                // shown instead.
                if (ids.size() > 0) {
                    startActivity(ExercisesActivity.newSubjectIntent(this, new CollectionQuestionConfig(subject, ids)));
                } else {
                    Toast.makeText(ErrorsCollectionActivity.this, "错题数为0", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 请求错题列表(按章节分组)
     */
    private void getErrorQuestions(final int part) {
        // Shown for each request and dismissed in onError or onCompleted, including for responses
        // that onNext then ignores.
        showProgressDialog();
        AppModel.model().requestErrorQuestionList(part, new ErrorSubscriber<List<RspErrorQuestionCollects>>() {
            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
                AppToast.makeText(ErrorsCollectionActivity.this, ex.message);
            }

            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onNext(List<RspErrorQuestionCollects> rspErrorQuestionCollectsList) {
                // A response for a subject other than the selected tab is ignored.
                if (tabLayout.getSelectedTabPosition() != (part == 1 ? 0 : 1)) {
                    return;
                }
                // The subject changes only when a reply is accepted, together with the rebuilt
                // list.
                if (part == 1) {
                    subject = Subject.SUBJECT_1;
                } else if (part == 4) {
                    subject = Subject.SUBJECT_4;
                }
                // Both lists are emptied before rebuilding, so a reload replaces their contents
                // rather than extending them.
                if (questionList != null && questionList.size() > 0) {
                    questionList.clear();
                }
                if (ids != null && ids.size() > 0) {
                    ids.clear();
                }
                if (rspErrorQuestionCollectsList != null && rspErrorQuestionCollectsList.size() > 0) {
                    for (int i = 0; i < rspErrorQuestionCollectsList.size(); i++) {
                        LocalErrorQuestions localErrorQuestions = new LocalErrorQuestions();
                        localErrorQuestions.setTypeid(rspErrorQuestionCollectsList.get(i).getTypeid());

                        List<ErrorQuestion> errorQuestionList = rspErrorQuestionCollectsList.get(i).getTopics();
                        List<Integer> typeErrors = new ArrayList<>();
                        // Each id goes both into its chapter's list and into the flat list, so
                        // chapters of 3 and 2 ids give a total of 5.
                        for (int j = 0, size = errorQuestionList.size(); j < size; j++) {
                            typeErrors.add(errorQuestionList.get(j).getId());
                            ids.add(errorQuestionList.get(j).getId());
                        }
                        localErrorQuestions.setTopics(typeErrors);
                        questionList.add(localErrorQuestions);
                    }
                    tv_count.setText(ids.size() + "");
                } else {
                    // A null or empty reply leaves both lists empty and shows zero.
                    tv_count.setText("0");
                }
                // The adapter redraws once, after the whole rebuild.
                titleAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no event triggers a reload while the screen is torn down; a
        // showing settings dialog is dismissed with it.
        EventManager.unregister(this);
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread because the reload touches views; it passes subject.value() as the
     * part for the current subject.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorQuestionListUpdateEvent errorQuestionListUpdateEvent) {
        getErrorQuestions(subject.value());
    }
}
