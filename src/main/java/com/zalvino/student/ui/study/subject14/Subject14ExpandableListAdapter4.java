/*
 * Backs an expandable list in which each group is a study course and each child is one of that
 * course's study sessions, showing progress, thumbnails, item counts and a playing indicator. The
 * group and child views are bound from the same course list passed to the constructor. Tapping a
 * child, or calling showItemByID or showFirstUnfinishedTask, goes through showItem. showItem
 * reports the lesson to LessonHelper and then decides between entering the lesson directly,
 * warning about a topic and train-type mismatch, or starting study timing. Preference singletons
 * and StudyHttpHelper hold the timing, capture and listening state that these decisions read.
 */
package com.zalvino.student.ui.study.subject14;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppUtil;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.TextViewUtils;
import com.xw.dialog.lib.WarnDialog;
import com.xw.lib.custom.view.util.PxUtil;
import com.zalvino.student.App;
import com.zalvino.student.R;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.entity.StudySessionResourceType;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.misc.PickTrainTypeActivity;
import com.zalvino.student.ui.study.TeleEducationDialog;
import com.zalvino.student.ui.study.utils.LessonHelper;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;
import com.zalvino.student.ui.widget.CirclePercentView;
import com.zalvino.student.ui.widget.FrequencyView;
import com.zalvino.student.util.Utils;

import java.util.List;
import java.util.Locale;

public class Subject14ExpandableListAdapter4 extends BaseExpandableListAdapter {

    /**
     * Used for inflating rows, reading resources, and starting dialogs and activities, so it needs
     * to be a context that can show UI.
     */
    private Context mContext;
    /**
     * The constructor stores this list without copying it, so every count and bind reads the
     * caller's current list. Any change the caller makes to it must be followed by a
     * data-set-changed notification.
     */
    private List<StudyCourse> mGroupArray;

    public Subject14ExpandableListAdapter4(Context context, List<StudyCourse> groupArray) {
        mContext = context;
        mGroupArray = groupArray;
    }

    @Override
    public int getGroupCount() {
        return mGroupArray.size();
    }

    @Override
    public int getChildrenCount(int parentPos) {
        // A course whose session list is null reports no children. Because of this, getChildView
        // is never asked for a child of such a course.
        return mGroupArray.get(parentPos).studySessionList == null ? 0 : mGroupArray.get(parentPos).studySessionList.size();
    }

    @Override
    public Object getGroup(int parentPos) {
        return mGroupArray.get(parentPos);
    }

    @Override
    public Object getChild(int parentPos, int childPos) {
        return mGroupArray.get(parentPos).studySessionList == null ? 0 : mGroupArray.get(parentPos).studySessionList.get(childPos);
    }

    @Override
    public long getGroupId(int parentPos) {
        // Ids are plain positions, which matches hasStableIds returning false. An id therefore
        // does not follow its item when the list is reordered.
        return parentPos;
    }

    @Override
    public long getChildId(int parentPos, int childPos) {
        return childPos;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student__list_item_scheme_parent, null);
        }

        GroupViewHolder viewHolder = (GroupViewHolder) convertView.getTag(1);
        if (viewHolder == null) {
            viewHolder = new GroupViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_dscr = (TextView) convertView.findViewById(R.id.tv_dscr);
            viewHolder.tv_done_percent = (TextView) convertView.findViewById(R.id.tv_done_percent);
            viewHolder.tv_indicator = (TextView) convertView.findViewById(R.id.tv_indicator);

            convertView.setTag(viewHolder);
        }

        StudyCourse studyCourse = mGroupArray.get(groupPosition);

        // The group title is the numeral that Utils.integer2ChineseNumber returns for the 1-based
        // group position, followed by the separator and the course name.
        String title = Utils.integer2ChineseNumber(groupPosition + 1) + "、" + studyCourse.name;
        viewHolder.tv_title.setText(title);

        if (isExpanded) {
            viewHolder.tv_indicator.setText("▲");
        } else {
            viewHolder.tv_indicator.setText("▼");
        }

        // Only courses that report showProgress get the completion label and a percentage. All
        // other courses get the alternate orange label, and their percentage view is hidden.
        if (studyCourse.showProgress()) {
            viewHolder.tv_dscr.setText("已完成");
            viewHolder.tv_dscr.setTextColor(mContext.getResources().getColor(R.color.gray_66));

            viewHolder.tv_done_percent.setVisibility(View.VISIBLE);

            if (studyCourse.studySessionList == null || studyCourse.studySessionList.isEmpty()) {
                viewHolder.tv_done_percent.setText("0%");
            } else {
                // The percentage is the integer mean of the session percentages, and integer
                // division truncates it. For example, sessions at 100, 33 and 0 give 133 / 3 = 44,
                // so the view shows "44%". An empty or null list is handled separately to avoid
                // dividing by zero.
                long totalDoneProgress = 0;
                for (StudySession studySession : studyCourse.studySessionList) {
                    final int sessionDoneProcess = studySession.getProgressPercent();

                    totalDoneProgress += sessionDoneProcess;
                }

                totalDoneProgress /= studyCourse.studySessionList.size();
                viewHolder.tv_done_percent.setText(totalDoneProgress + "%");
            }
        } else {
            viewHolder.tv_dscr.setText("实车课程");
            viewHolder.tv_dscr.setTextColor(mContext.getResources().getColor(R.color.orange));

            viewHolder.tv_done_percent.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student__list_item_scheme_child, null);
        }

        ChildViewHolder viewHolder = (ChildViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ChildViewHolder();
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.scheme_child_iv_image);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
            viewHolder.v_line_top = convertView.findViewById(R.id.v_line_top);
            viewHolder.v_line_bottom = convertView.findViewById(R.id.v_line_bottom);
            viewHolder.cpv_progress = (CirclePercentView) convertView.findViewById(R.id.cpv_progress);
            viewHolder.fv_playing = (FrequencyView) convertView.findViewById(R.id.fv_playing);
            viewHolder.fv_playing.setPillar(4, 2, mContext.getResources().getColor(R.color.colorPrimary));
            viewHolder.fv_playing.setRhythm(0.8);

            convertView.setTag(viewHolder);
        }

        // The top connector is hidden on the first child and the bottom connector on the last.
        // This way the connecting lines only run between sessions of the same course.
        if (childPosition == 0) {
            viewHolder.v_line_top.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_line_top.setVisibility(View.VISIBLE);
        }

        if (isLastChild) {
            viewHolder.v_line_bottom.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_line_bottom.setVisibility(View.VISIBLE);
        }

        final StudyCourse studyCourse = mGroupArray.get(groupPosition);
        // The list is assumed non-null here, which holds because getChildrenCount returns zero for
        // a null list.
        final StudySession studySession = studyCourse.studySessionList.get(childPosition);

        // The image is hidden before each bind because recycled rows keep whatever visibility they
        // had before. It is shown again only when publicityInfo exists and the session is either a
        // default or untyped video-on-demand session, or a voice-topic or
        // SUBJECT_3_EXAM_VIDEO_STRATEGY session.
        viewHolder.iv_image.setVisibility(View.GONE);

        if (studySession.publicityInfo != null) {
            if (studySession.sessionBusinessType == null || StudySessionBusinessType.DEFAULT.equals(studySession.sessionBusinessType)) {
                if (StudySessionResourceType.VIDEO_ON_DEMAND.equals(studySession.studySessionResourceType)) { // 只有默认类型的视频点播才显示 图片
                    showSessionImage(viewHolder, studySession);
                }
            } else if (studySession.sessionBusinessType.isVoiceTopicType() || StudySessionBusinessType.SUBJECT_3_EXAM_VIDEO_STRATEGY.equals(studySession.sessionBusinessType)) {
                showSessionImage(viewHolder, studySession);
            }
        }

        // The summary is made visible again because a recycled row may have been hidden by an
        // earlier bind. When publicityInfo is null, the text is cleared but the view stays
        // visible.
        viewHolder.tv_summary.setVisibility(View.VISIBLE);

        if (studySession.publicityInfo != null) {
            TextViewUtils.setTextOrGone(viewHolder.tv_summary, studySession.publicityInfo.introduce);
        } else {
            viewHolder.tv_summary.setText("");
        }

        viewHolder.cpv_progress.setProress(studySession.getProgressPercent());

        // A count suffix is added only for image-topic and voice-topic sessions, and for default
        // sessions whose resource is video, image-text or mock exam, and only when itemCount is
        // above zero. For example, name "Signs" with progress 3 and itemCount 10 becomes
        // "Signs(3/10)". With itemCount 0 the plain name is kept.
        String title = studySession.name;
        if (studySession.sessionBusinessType != null) {
            if (studySession.sessionBusinessType.isImageTopicType() || studySession.sessionBusinessType.isVoiceTopicType()) {
                String itemCountDesc = String.format(Locale.CHINA, "(%d/%d)", studySession.progress, studySession.itemCount);
                if (studySession.itemCount > 0) {
                    title = studySession.name + itemCountDesc;
                }
            }

            if (studySession.sessionBusinessType == StudySessionBusinessType.DEFAULT && studySession.studySessionResourceType != null) {
                switch (studySession.studySessionResourceType) {
                    case VIDEO_ON_DEMAND:
                    case IMAGE_TEXT:
                    case MOCK_EXAM:
                        String itemCountDesc = String.format(Locale.CHINA, "(%d/%d)", studySession.progress, studySession.itemCount);
                        if (studySession.itemCount > 0) {
                            title = studySession.name + itemCountDesc;
                        }
                        break;
                }
            }
        }

        // The playing indicator is reset to gone on every bind. It appears only for a voice-topic
        // session while StudyHttpHelper reports listening and the current listening session has a
        // non-empty id equal to this session's id.
        viewHolder.fv_playing.setVisibility(View.GONE);
        if (studySession.sessionBusinessType != null && studySession.sessionBusinessType.isVoiceTopicType()) {
            Drawable drawableRight = mContext.getResources().getDrawable(R.mipmap.student__ic_voice);
            if (drawableRight != null) {
                // A drawable has no size until its bounds are set, and setCompoundDrawables uses
                // those bounds. Without this call the voice icon would not be laid out.
                drawableRight.setBounds(0, 0, PxUtil.dip2px(mContext, 16), PxUtil.dip2px(mContext, 14));
            }
            viewHolder.tv_title.setCompoundDrawables(null, null, drawableRight, null);

            if (StudyHttpHelper.getInstance().isListening()) {
                StudySession currListeningSession = LessonHelper.getCurrListeningSession();
                if (currListeningSession != null && !TextUtils.isEmpty(currListeningSession.id)
                        && currListeningSession.id.equals(studySession.id)) {
                    viewHolder.fv_playing.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The right drawable is cleared explicitly so that a recycled row which previously
            // showed a voice session does not keep the icon.
            viewHolder.tv_title.setCompoundDrawables(null, null, null, null);
        }

        // The shown title is the 1-based child position, a dot, and the title built above, for
        // example "2.Signs(3/10)" for the second child.
        viewHolder.tv_title.setText((childPosition + 1) + "." + title);

        // The listener is replaced on every bind so that a recycled row opens the course and
        // session it currently shows, not the ones it was first bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItem(studyCourse, studySession);
            }
        });

        return convertView;
    }

    /**
     * Callers reach this method only when publicityInfo is non-null, which it relies on to read
     * the thumbnail.
     */
    private void showSessionImage(ChildViewHolder viewHolder, StudySession studySession) {
        viewHolder.iv_image.setVisibility(View.VISIBLE);
        PicassoHelper.loadRoundRectView(mContext, studySession.publicityInfo.thumbnail, viewHolder.iv_image, AppUtil.dip2px(mContext, 3), R.mipmap.student__load_rect_img_def);
    }

    private void showItem(StudyCourse studyCourse, StudySession studySession) {
        // The lesson is reported to LessonHelper before any other check. That happens even when
        // the resource type is null, in which case nothing further is done.
        LessonHelper.tryEnterLesson(studyCourse, studySession);

        if (studySession.studySessionResourceType != null) {
            if (!StudyInfoPrefs.getInstance(App.getInstance()).haveTiming()) {
                // 当前是无学生计时
                LessonHelper.enterLesson(mContext, studyCourse, studySession);
            } else {
                // 判断选的 Topic 与培训类型一致否
                if (TopicInfoPrefs.instance().shouldWarnTrainTypeMismatch()) {
                    // The dialog call returns without waiting for a choice. Either button leads
                    // somewhere: the first opens train-type selection for the current image-text
                    // topic's trainType, and the second goes on to startStudyTimer.
                    WarnDialog.normal(mContext
                            , "提示"
                            , "所选题库与您的培训类型不符，理论学习将不计学时！"
                            , "切换题库"
                            , "取消"
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String trainType = TopicInfoPrefs.instance().getImageTextTopicInfo().trainType;
                                    mContext.startActivity(PickTrainTypeActivity.actionPick(mContext, trainType));
                                }
                            }
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startStudyTimer(studyCourse, studySession);
                                }
                            }).show();
                    // The warning is recorded as given as soon as the dialog is shown, whichever
                    // button is later pressed or even if the dialog is dismissed.
                    TopicInfoPrefs.instance().saveHasWarnTrainTypeMismatch();
                } else {
                    startStudyTimer(studyCourse, studySession);
                }
            }
        }
    }

    private void startStudyTimer(StudyCourse studyCourse, StudySession studySession) {
        // When study capture should begin and the current train type matches the user, the
        // tele-education dialog is created instead of entering the lesson.
        if (StudyHttpHelper.getInstance().shouldBeginStudyCapture() && TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser()) {
            new TeleEducationDialog(mContext, "CHINESE");
        } else {
            // 现计时当前科目
            if (!StudyHttpHelper.getInstance().getShouldCapture()
                    && !StudyHttpHelper.getInstance().isListening()
                    && StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate()
                    && (Subject.SUBJECT_1.equals(studyCourse.subject)
                    || Subject.SUBJECT_4.equals(studyCourse.subject))) {
                // A handler is bound for the course's subject only when no capture is pending, no
                // listening is in progress, the student is activated, and the subject is SUBJECT_1
                // or SUBJECT_4. The lesson is entered in either case.
                StudyHttpHelper.getInstance().bindHandler(studyCourse.subject);
            }

            LessonHelper.enterLesson(mContext, studyCourse, studySession);
        }
    }

    /**
     * This scans courses and then sessions in list order and opens the first session whose id
     * equals sessionID, returning true. sessionID must not be null, since equals is called on it.
     * It returns false when no session matches.
     */
    public boolean showItemByID(String sessionID) {
        for (StudyCourse studyCourse : mGroupArray) {
            if (studyCourse.studySessionList == null) {
                continue;
            }
            for (StudySession studySession : studyCourse.studySessionList) {
                if (sessionID.equals(studySession.id)) {
                    showItem(studyCourse, studySession);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This opens the first session, in course order and then session order, whose progress percent
     * is below 100, and returns true. Courses with a null session list are skipped. It returns
     * false when every session is at 100 or there are no sessions.
     */
    public boolean showFirstUnfinishedTask() {
        for (StudyCourse studyCourse : mGroupArray) {
            if (studyCourse.studySessionList == null) {
                continue;
            }

            for (StudySession studySession : studyCourse.studySessionList) {
                if (studySession.getProgressPercent() < 100) {
                    showItem(studyCourse, studySession);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Caches a group row's text views so that findViewById runs only when a row is first set up.
     */
    class GroupViewHolder {

        TextView tv_done_percent, tv_indicator;
        TextView tv_title, tv_dscr;
    }

    /**
     * Caches a child row's views. The frequency view's pillar and rhythm settings are applied
     * once, when the holder is created.
     */
    class ChildViewHolder {

        ImageView iv_image;
        TextView tv_title, tv_summary;
        View v_line_top, v_line_bottom;
        CirclePercentView cpv_progress;
        FrequencyView fv_playing;
    }

}
