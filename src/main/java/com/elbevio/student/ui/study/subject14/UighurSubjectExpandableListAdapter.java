/*
 * Shows study courses as expandable groups, each listing its study sessions as numbered children.
 * Group rows show the course name and an up or down arrow for the expanded state; child rows show
 * "n.name" and handle their own clicks. A click goes to showItem, which may first show a one-time
 * train-type warning dialog, then to startStudyTimer. That method either opens a
 * TeleEducationDialog or records the session as current and starts the matching exercise or
 * mock-test preview screen.
 */
package com.elbevio.student.ui.study.subject14;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xw.dialog.lib.WarnDialog;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.misc.PickTrainTypeActivity;
import com.zalvino.student.ui.study.TeleEducationDialog;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;

import java.util.List;

public class UighurSubjectExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Groups are read straight from this list on every call, so the adapter reflects changes made
     * to it by the caller.
     */
    private List<StudyCourse> mGroupArray;

    public UighurSubjectExpandableListAdapter(Context context, List<StudyCourse> groupArray) {
        this.mContext = context;
        this.mGroupArray = groupArray;
    }


    @Override
    public int getGroupCount() {
        return mGroupArray.size();
    }

    @Override
    public int getChildrenCount(int parentPos) {
        // A course with a null session list reports zero children, so the list never asks for
        // child views of it.
        return mGroupArray.get(parentPos).studySessionList == null ? 0 : mGroupArray.get(parentPos).studySessionList.size();
    }

    @Override
    public Object getGroup(int parentPos) {
        return mGroupArray.get(parentPos);
    }

    @Override
    public Object getChild(int parentPos, int childPos) {
        // With a null session list this returns the boxed Integer 0, not a StudySession.
        return mGroupArray.get(parentPos).studySessionList == null ? 0 : mGroupArray.get(parentPos).studySessionList.get(childPos);
    }

    @Override
    public long getGroupId(int parentPos) {
        // Ids are plain positions; hasStableIds returning false matches that.
        return parentPos;
    }

    @Override
    public long getChildId(int parentPos, int childPos) {
        return childPos;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // from a parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student__list_item_scheme_parent_uighur, null);
        }
        GroupViewHolder viewHolder = (GroupViewHolder) convertView.getTag(1);
        if (viewHolder == null) {
            viewHolder = new GroupViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(com.xw.common.R.id.tv_title);
            viewHolder.tv_indicator = (TextView) convertView.findViewById(R.id.tv_indicator);
            convertView.setTag(viewHolder);
        }

        StudyCourse studyScheme = mGroupArray.get(groupPosition);
        viewHolder.tv_title.setText(studyScheme.name);
        // Set on every bind because a reused view may carry the arrow of another group.
        if (isExpanded) {
            viewHolder.tv_indicator.setText("▲");
        } else {
            viewHolder.tv_indicator.setText("▼");
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student__list_item_scheme_child_uighur, null);
        }

        // The holder is kept in the view's tag, so findViewById runs only once per inflated child
        // row.
        ChildViewHolder viewHolder = (ChildViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ChildViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(com.xw.common.R.id.tv_title);
            convertView.setTag(viewHolder);
        }

        final StudyCourse studyScheme = mGroupArray.get(groupPosition);
        // Safe only because getChildrenCount reports zero for a null list, so this is not reached
        // for such courses.
        final StudySession studySchemeItem = studyScheme.studySessionList.get(childPosition);
        final String mid = studySchemeItem.courseId;
        String titleText = studySchemeItem.name;

        // Positions start at 0, so the first session shows as "1.name".
        viewHolder.tv_title.setText((childPosition + 1) + "." + titleText);

        // A new listener on every bind, so a reused row always opens the session it is currently
        // showing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItem(studyScheme, studySchemeItem, mid);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        TextView tv_title;
        TextView tv_indicator;
    }

    class ChildViewHolder {
        TextView tv_title;
    }

    private void showItem(final StudyCourse studyScheme, final StudySession studySchemeItem, final String mid) {
        // The flag is saved right after show, before the user presses a button, so the warning
        // appears at most once whichever button is chosen.
        if (TopicInfoPrefs.instance().shouldWarnTrainTypeMismatch()) {
            WarnDialog.normal(mContext
                    , " \u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634"
                    , "\u0633\u0649\u0632 \u062a\u0627\u0644\u0644\u0649\u063a\u0627\u0646 \u0633\u0648\u0626\u0627\u0644 \u0626\u0627\u0645\u0628\u0649\u0631\u0649 \u0628\u0649\u0644\u06d5\u0646 \u062a\u06d5\u0631\u0628\u0649\u064a\u0649\u0644\u06d5\u0634 \u062a\u06c8\u0631\u0649 \u0645\u0627\u0633 \u0643\u06d5\u0644\u0645\u0649\u062f\u0649 \u060c \u0646\u06d5\u0632\u06d5\u0631\u0649\u064a\u06d5 \u0642\u0649\u0633\u0645\u0649\u063a\u0627 \u0626\u0648\u0642\u06c7\u0634 \u06cb\u0627\u0642\u062a\u0649 \u06be\u0649\u0633\u0627\u067e\u0644\u0627\u0646\u0645\u0627\u064a\u062f\u06c7 !"
                    , "\u0633\u0648\u0626\u0627\u0644 \u0626\u0627\u0645\u0628\u0649\u0631\u0649\u0646\u0649 \u0626\u0627\u0644\u0645\u0627\u0634\u062a\u06c7\u0631\u06c7\u0634"
                    , " \u0628\u0649\u0643\u0627\u0631 \u0642\u0649\u0644\u0649\u0634"
                    , new DialogInterface.OnClickListener() {
                // First button: opens the train-type picker with the stored train type; no study
                // starts.
                public void onClick(DialogInterface dialog, int which) {
                    String trainType = TopicInfoPrefs.instance().getImageTextTopicInfo().trainType;
                    mContext.startActivity(PickTrainTypeActivity.actionPick(mContext, trainType));
                }
            }
                    , new DialogInterface.OnClickListener() {
                // Second button: goes on into the study flow as though no warning had been shown.
                public void onClick(DialogInterface dialog, int which) {
                    startStudyTimer(studyScheme, studySchemeItem, mid);
                }
            }
            ).show();
            TopicInfoPrefs.instance().saveHasWarnTrainTypeMismatch();
        } else {
            startStudyTimer(studyScheme, studySchemeItem, mid);
        }
    }

    private void startStudyTimer(StudyCourse studyScheme, StudySession studySchemeItem, final String mid) {
        // When capture is needed and the train type matches, only the TeleEducationDialog is
        // created; the session is not recorded and no exercise screen is started here.
        if (StudyHttpHelper.getInstance().shouldBeginStudyCapture() && TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser()) {
            new TeleEducationDialog(mContext, "UIGHUR");
        } else {
            // The session is stored as current before any screen starts, so the started screen can
            // read it.
            AppModel.model().updateCurrStudySession(studySchemeItem);
            // The handler is bound only when capture is not already on and the course is for
            // subject 1 or 4.
            if (!StudyHttpHelper.getInstance().getShouldCapture() && (Subject.SUBJECT_1.equals(studyScheme.subject) || Subject.SUBJECT_4.equals(studyScheme.subject))) {
                StudyHttpHelper.getInstance().bindHandler(studyScheme.subject);
            }
            // Image-topic sessions open the exercise; every other session type opens the mock-test
            // preview for the course's subject.
            if (studySchemeItem.sessionBusinessType.isImageTopicType())
                AppModel.model().startUighurExercise(mContext);
            else
                mContext.startActivity(UighurMockTestPreviewActivity.newIntent(mContext, studyScheme.subject));
        }

    }
}
