/*
 * Shows test records in two swipeable tabs, one per subject, and opens on the tab the caller asked
 * for. The subject number goes from newIntent into the intent extra, and onCreate reads it into
 * mSubject. initViews then builds the pager adapter, links the tab strip, adds the pages and only
 * then selects the starting page.
 */
package com.zalvino.student.ui.mine.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.xw.common.adapter.SimpleFragmentStatePagerAdapter;
import com.zalvino.student.R;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.BaseActivity;

public class TestRecordActivity extends BaseActivity {

    private static final String INTENT_EXTRA_SUBJECT = "intent_extra_subject";

    public static Intent newIntent(Context context, int subject) {
        return new Intent(context, TestRecordActivity.class)
                .putExtra(INTENT_EXTRA_SUBJECT, subject);
    }

    private int mSubject = Subject.SUBJECT_1.value();
    private ViewPager studyPager;
    private TabLayout studyTab;
    private SimpleFragmentStatePagerAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.student__activity_test_record);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, this falls back to the subject 1 value, the same as the
            // field's initial value.
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, Subject.SUBJECT_1.value());
        }

        initViews();
    }

    private void initViews() {
        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        studyPager = (ViewPager) findViewById(R.id.study_pager);
        studyTab = (TabLayout) findViewById(R.id.study_tab);

        pageAdapter = new SimpleFragmentStatePagerAdapter(getSupportFragmentManager());

        studyPager.setAdapter(pageAdapter);
        // The tabs are linked before the pages are added, so the tab titles come from the
        // FragmentBean titles the adapter holds.
        studyTab.setupWithViewPager(studyPager);
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(TestRecordFragment.newInstance(Subject.SUBJECT_1), "科一"));
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(TestRecordFragment.newInstance(Subject.SUBJECT_4), "科四"));
        // The page index is the subject number minus one; for example, a value of 1 opens index 0,
        // the first tab. This runs after both pages are added so that the index can refer to them.
        studyPager.setCurrentItem(mSubject - 1);
    }
}
