/*
 * Lists the user's favourited questions for subject 1 or subject 4, grouped by chapter type, with
 * one tab per subject. Selecting a tab clears the list, shows a progress dialog and requests that
 * subject's favourites. onNext drops responses that no longer match the selected tab; otherwise it
 * sets subject, refills questionList and rebuilds allQuestion from every chapter's topic ids.
 * Tapping a row starts ExercisesActivity with that chapter's ids, and the start button uses all
 * ids. The activity is registered with EventManager from onCreate to onDestroy, and a
 * CollectListUpdateEvent reloads the current subject.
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
import com.zalvino.student.api.data.CollectionQuestion;
import com.zalvino.student.entity.ChapterType;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.event.CollectListUpdateEvent;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.study.subject14.ExercisesActivity;
import com.zalvino.student.ui.study.subject14.config.CollectionQuestionConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoritesActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_count;
    private ListView listView;
    /**
     * The adapter is built on this list instance, so it is only cleared and refilled in place,
     * never reassigned.
     */
    private List<CollectionQuestion> questionList = new ArrayList<>();
    /**
     * Changed only when an accepted response arrives; both row titles and the launch configs read
     * it.
     */
    private Subject subject = Subject.SUBJECT_1;
    /**
     * Every topic id across all chapters of the current subject, in chapter order; reset to empty
     * on each accepted response.
     */
    private Integer[] allQuestion = new Integer[]{};
    /**
     * Scratch list that is cleared and refilled before every exercise launch, whether from a row
     * tap or the start button.
     */
    private List<Integer> idList = new ArrayList<Integer>();
    private TabLayout tabLayout;
    private QuestionTitleAdapter<CollectionQuestion> titleAdapter;

    public static Intent actionView(Context context) {
        return new Intent(context, FavoritesActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_favorites);
        initViews();
        EventManager.register(this);
    }

    private void initViews() {
        tv_count = (TextView) findViewById(R.id.tv_count);
        listView = (ListView) findViewById(R.id.view_question_list);
        titleAdapter = new QuestionTitleAdapter<CollectionQuestion>(this, questionList) {
            // Titles depend on the subject field at bind time. If ChapterType.valueOf gives null
            // for the type id, the title text is left unchanged.
            @Override protected void convertView(View item, CollectionQuestion data) {
                TextView tevTitle = getViewHolderView(item, R.id.tev_title);
                ChapterType chapterType = ChapterType.valueOf(data.getTypeid());
                if (chapterType != null) {
                    if (subject == Subject.SUBJECT_1)
                        tevTitle.setText(chapterType.subject1Desc);
                    else
                        tevTitle.setText(chapterType.subject4Desc);
                }

                TextView tevNum = getViewHolderView(item, R.id.tev_num);
                // Shows the chapter's favourite count, e.g. "(12)" for twelve topic ids.
                tevNum.setText("(" + data.getTopics().length + ")");
            }
        };
        listView.setAdapter(titleAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tl_subject_tab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                // Clearing before the request means the previous subject's rows disappear while
                // the new one loads.
                if (questionList != null && questionList.size() > 0)
                    questionList.clear();
                titleAdapter.notifyDataSetChanged();
                showProgressDialog();
                // Tab position 0 maps to subject 1 and position 1 to subject 4; the same mapping
                // is checked again in onNext.
                if (tab.getPosition() == 0)
                    getCollectionQuestion(1);
                else if (tab.getPosition() == 1) {
                    getCollectionQuestion(4);
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        // Adding the first tab as selected fires onTabSelected, which is what loads subject 1
        // initially, so the listener must already be attached.
        tabLayout.addTab(tabLayout.newTab().setText("科目一"), true);
        tabLayout.addTab(tabLayout.newTab().setText("科目四"));
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (idList.size() > 0) {
                idList.clear();
            }
            // The position indexes questionList directly, which matches the rows because the
            // adapter shares this list.
            CollectionQuestion data = questionList.get(position);
            if (data != null) {
                Integer[] topics = data.getTopics();
                int len = topics.length;
                for (int i = 0; i < len; i++) {
                    idList.add(topics[i]);
                }
                // A chapter with no topic ids shows a toast instead of launching.
                if (idList.size() > 0) {

                    startActivity(ExercisesActivity.newSubjectIntent(FavoritesActivity.this, new CollectionQuestionConfig(subject, idList)));
                } else {
                    Toast.makeText(FavoritesActivity.this, "此章节收藏题数为0", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(FavoritesActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_start:
                if (idList.size() > 0) {
                    idList.clear();
                }
                // allQuestion is empty before the first accepted response or when the subject has
                // no favourites, which leads to the toast branch.
                int len = allQuestion.length;
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        idList.add(allQuestion[i]);
                    }
                    startActivity(ExercisesActivity.newSubjectIntent(this, new CollectionQuestionConfig(subject, idList)));
                } else {
                    Toast.makeText(FavoritesActivity.this, "收藏题数为0", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * @param subjectValue 1:科目一,4:科目四
     */
    private void getCollectionQuestion(final int subjectValue) {
        // The progress dialog opened in onTabSelected is closed from both onError and onCompleted.
        AppModel.model().requestCollectionQuestionList(subjectValue,
                new ErrorSubscriber<List<CollectionQuestion>>() {

                    @Override
                    protected void onError(ApiException ex) {
                        dismissProgressDialog();
                        AppToast.makeText(FavoritesActivity.this, ex.message);
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(List<CollectionQuestion> collectionQuestions) {
                        // The subject is switched only when data arrives; a response for a
                        // subject other than the selected tab is ignored.
                        if (tabLayout.getSelectedTabPosition() != (subjectValue == 1 ? 0 : 1)) {
                            return;
                        }
                        // Any subjectValue other than 1 or 4 leaves subject as it was.
                        if (subjectValue == 1) {
                            subject = Subject.SUBJECT_1;
                        } else if (subjectValue == 4) {
                            subject = Subject.SUBJECT_4;
                        }
                        if (questionList != null && questionList.size() > 0) {
                            questionList.clear();
                        }
                        // A fresh empty array replaces the old ids so that concatenation below
                        // starts from nothing.
                        if (allQuestion.length > 0) {
                            allQuestion = null;
                            allQuestion = new Integer[]{};
                        }
                        if (collectionQuestions != null && collectionQuestions.size() > 0) {
                            questionList.addAll(collectionQuestions);
                            int len = collectionQuestions.size();
                            for (int j = 0; j < len; j++) {
                                // Each concat allocates a new array. Chapters holding 3 and 2 ids
                                // give a 5-element array, with the first chapter's ids first.
                                allQuestion = concat(allQuestion, collectionQuestions.get(j).getTopics());
                            }
                            if (allQuestion.length > 0) {
                                tv_count.setText(allQuestion.length + "");
                            } else tv_count.setText("0");
                        } else {
                            tv_count.setText("0");
                        }
                        titleAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Copies a and then b into a new array of combined length; both must be non-null.
     */
    private Integer[] concat(Integer[] a, Integer[] b) {
        int aLen = a.length;
        int bLen = b.length;
        Integer[] c = new Integer[aLen + bLen];
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no further update events reach the destroyed
        // activity.
        EventManager.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CollectListUpdateEvent event) {
        // Reloads using the last accepted subject; if the selected tab now differs, the check in
        // onNext drops the response.
        getCollectionQuestion(subject.value());
    }
}
