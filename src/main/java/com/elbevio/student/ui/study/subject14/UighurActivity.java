/*
 * Shows a study scheme and a test scheme as two groups of an expandable list, with every group
 * opened. onCreate sets the layout and calls initView, which binds the back button and gives the
 * adapter mStudyCourseList. It then calls getStudyScheme, which refills that same list, so the
 * adapter must exist before loading starts.
 */
package com.elbevio.student.ui.study.subject14;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.elbevio.student.db.UighurSchemeHelper;
import com.zalvino.student.R;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UighurActivity extends BaseActivity implements View.OnClickListener {

    private static final String ARG_SUBJECT = "subject";

    private FrameLayout layback;

    private ExpandableListView elv_scheme;

    private UighurSubjectExpandableListAdapter mExpandableListAdapter;

    /**
     * The adapter holds this list, so it is cleared and refilled in place rather than replaced.
     */
    List<StudyCourse> mStudyCourseList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uighur);

        initView();
        getStudyScheme();


    }

    public static Intent newIntent(Context context, int subject) {
        Intent intent = new Intent(context, UighurActivity.class);
        if (Subject.SUBJECT_1.value() == subject) {
        }
        return intent;
    }

    private void initView() {
        layback = (FrameLayout) findViewById(com.xw.common.R.id.lay_back);
        layback.setOnClickListener(this);

        elv_scheme = (ExpandableListView) findViewById(R.id.elv_scheme);
        mExpandableListAdapter = new UighurSubjectExpandableListAdapter(this, mStudyCourseList);
        View view_none_data_hint = findViewById(R.id.view_none_data_hint);
        // The hint view shows in place of the list while the adapter has no groups.
        elv_scheme.setEmptyView(view_none_data_hint);
        elv_scheme.setAdapter(mExpandableListAdapter);
    }

    private void getStudyScheme() {
        // Clearing first keeps a repeated call at two groups instead of four.
        mStudyCourseList.clear();
        StudyCourse studyScheme = UighurSchemeHelper.getStudyScheme(0);
        StudyCourse studyScheme1 = UighurSchemeHelper.getTestScheme();
        mStudyCourseList.add(studyScheme);
        mStudyCourseList.add(studyScheme1);
        // Notifying before expanding lets the list know groups 0 and 1 exist when expandGroup
        // reaches them.
        mExpandableListAdapter.notifyDataSetChanged();
        for (int i = 0; i < mStudyCourseList.size(); i++) {
            elv_scheme.expandGroup(i);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back frame is registered with this listener.
        switch (v.getId()) {
            case com.xw.common.R.id.lay_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


}
