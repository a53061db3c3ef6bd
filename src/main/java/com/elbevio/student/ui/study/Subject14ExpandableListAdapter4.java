/*
 * Backs an expandable list in which each group is a StudyCourse and each child is one of that
 * course's StudySession entries, all read from the list given to the constructor. Group rows show
 * a Chinese-numeral title, an expand arrow, and either the average session progress or a fixed
 * label. Child rows show an optional thumbnail, a summary, a progress ring, a title with item
 * counts, and a playing indicator for the session being listened to. Tapping a child, showItemByID
 * and showFirstUnfinishedTask all go through showItem. That method either enters the lesson
 * directly, warns about a train-type mismatch, or calls startStudyTimer, which may show the
 * begin-study dialog instead of opening the lesson.
 */
package com.elbevio.student.ui.study;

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
import com.zalvino.student.ui.study.utils.LessonHelper;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;
import com.zalvino.student.ui.widget.CirclePercentView;
import com.zalvino.student.ui.widget.FrequencyView;
import com.zalvino.student.util.Utils;

import java.util.List;
import java.util.Locale;

/**
 * 科目1、4 课程列表Adapter(可展开)
 */
public class Subject14ExpandableListAdapter4 extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Stored as given, not copied, so later edits by the caller reach the adapter; it must not be
     * null, because getGroupCount calls size() on it.
     */
    private List<StudyCourse> mGroupArray;  //course list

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
        // A course without a session list counts as having no children, so expanding it shows
        // nothing.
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
        // Ids are plain positions, which is why hasStableIds reports false.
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

    /**
     * 课程列表 group View
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list has no recycled view to hand back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student__list_item_scheme_parent, null);
        }
        GroupViewHolder viewHolder = (GroupViewHolder) convertView.getTag(1);
        if (viewHolder == null) {
            viewHolder = new GroupViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(com.xw.common.R.id.tv_title);
            viewHolder.tv_dscr = (TextView) convertView.findViewById(R.id.tv_dscr);
            viewHolder.tv_done_percent = (TextView) convertView.findViewById(R.id.tv_done_percent);
            viewHolder.tv_indicator = (TextView) convertView.findViewById(R.id.tv_indicator);
            convertView.setTag(viewHolder);
        }

        StudyCourse studyCourse = mGroupArray.get(groupPosition);
        // Position 0 is shown as the Chinese numeral for one, followed by the course name.
        viewHolder.tv_title.setText(Utils.integer2ChineseNumber(groupPosition + 1) + "、" + studyCourse.name);
        // The arrow points up while the group is expanded and down while it is collapsed.
        if (isExpanded) {
            viewHolder.tv_indicator.setText("▲");
        } else {
            viewHolder.tv_indicator.setText("▼");
        }
        // Courses with progress show a completion percentage; the others get a fixed orange label
        // and the percentage is hidden.
        if (studyCourse.showProgress()) {
            viewHolder.tv_dscr.setText("已完成");
            viewHolder.tv_dscr.setTextColor(mContext.getResources().getColor(com.xw.common.R.color.gray_66));

            viewHolder.tv_done_percent.setVisibility(View.VISIBLE);
            if (studyCourse.studySessionList == null || studyCourse.studySessionList.isEmpty()) {
                viewHolder.tv_done_percent.setText("0%");
            } else {
                // The average uses long division, which truncates: sessions at 100, 50 and 1
                // percent sum to 151, and 151 / 3 gives 50%. The list is known to be non-empty
                // here, so the division cannot be by zero.
                long progress = 0;
                for (StudySession item : studyCourse.studySessionList) {
                    progress += item.getProgressPercent();
                }
                progress /= studyCourse.studySessionList.size();
                viewHolder.tv_done_percent.setText(progress + "%");
            }
        } else {
            viewHolder.tv_dscr.setText("实车课程");
            viewHolder.tv_dscr.setTextColor(mContext.getResources().getColor(R.color.orange));

            viewHolder.tv_done_percent.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 课程列表 child View
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student__list_item_scheme_child, null);
        }
        // The holder travels in the view's tag, so a recycled row skips the findViewById calls.
        ChildViewHolder viewHolder = (ChildViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ChildViewHolder();
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.scheme_child_iv_image);
            viewHolder.tv_title = (TextView) convertView.findViewById(com.xw.common.R.id.tv_title);
            viewHolder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
            viewHolder.v_line_top = convertView.findViewById(R.id.v_line_top);
            viewHolder.v_line_bottom = convertView.findViewById(R.id.v_line_bottom);

            viewHolder.cpv_progress = (CirclePercentView) convertView.findViewById(R.id.cpv_progress);
            viewHolder.fv_playing = (FrequencyView) convertView.findViewById(R.id.fv_playing);
            viewHolder.fv_playing.setPillar(4, 2, mContext.getResources().getColor(com.xw.common.R.color.colorPrimary));
            viewHolder.fv_playing.setRhythm(0.8);

            convertView.setTag(viewHolder);
        }

        // The connector lines are hidden above the first child and below the last, so the vertical
        // line ends at both edges of the group.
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
        final StudySession studySession = studyCourse.studySessionList.get(childPosition);

        /*
        功能：课程列表图片加载
         */
        viewHolder.iv_image.setVisibility(View.GONE);
        // The image is hidden on each bind because rows are recycled. It comes back only when the
        // session has publicity info and is one of these: a default or untyped session with video
        // on demand, a voice-topic session, or a subject-3 exam video strategy session.
        if (studySession.publicityInfo != null) {
            if (studySession.sessionBusinessType == null || StudySessionBusinessType.DEFAULT.equals(studySession.sessionBusinessType)) {
                if (StudySessionResourceType.VIDEO_ON_DEMAND.equals(studySession.studySessionResourceType)) {
                    showSessionImage(viewHolder, studySession);
                }
            } else {
                if (studySession.sessionBusinessType.isVoiceTopicType()
                        || StudySessionBusinessType.SUBJECT_3_EXAM_VIDEO_STRATEGY.equals(studySession.sessionBusinessType)) {
                    showSessionImage(viewHolder, studySession);
                }
            }
        }
        // Reset to visible for a recycled row; setTextOrGone then decides from the introduce text,
        // and sessions without publicity info hide the summary.
        viewHolder.tv_summary.setVisibility(View.VISIBLE);
        if (studySession.publicityInfo != null) {
            TextViewUtils.setTextOrGone(viewHolder.tv_summary, studySession.publicityInfo.introduce);
        } else {
            viewHolder.tv_summary.setVisibility(View.GONE);
        }

        viewHolder.cpv_progress.setProress(studySession.getProgressPercent());

        // 课程/-title
        String titleText = studySession.name;
        // Image and voice topic sessions, and DEFAULT sessions whose resource is video on demand,
        // image text or mock exam, get progress/itemCount appended, e.g. name(3/10). When
        // itemCount is 0 the bare name is kept.
        if (studySession.sessionBusinessType != null) {

            if (studySession.sessionBusinessType.isImageTopicType() || studySession.sessionBusinessType.isVoiceTopicType()) {
                // Locale.CHINA fixes how %d renders the two counts.
                String progressText = String.format(Locale.CHINA, "(%d/%d)", studySession.progress, studySession.itemCount);
                if (studySession.itemCount > 0) {
                    titleText = studySession.name + progressText;
                } else {
                    titleText = studySession.name;
                }
            }
            // A null resource type skips the switch, which would otherwise throw on a null enum.
            if (studySession.sessionBusinessType == StudySessionBusinessType.DEFAULT
                    && studySession.studySessionResourceType != null) {
                switch (studySession.studySessionResourceType) {
                    //点播课程
                    case VIDEO_ON_DEMAND:
                    case IMAGE_TEXT: //图文练习
                    case MOCK_EXAM: //模拟考试
                        String progressText = String.format(Locale.CHINA, "(%d/%d)", studySession.progress, studySession.itemCount);
                        if (studySession.itemCount > 0) {
                            titleText = studySession.name + progressText;
                        } else {
                            titleText = studySession.name;
                        }
                        break;
                }
            }
        }
        // Hidden on every bind so a recycled row does not keep another session's playing
        // indicator.
        viewHolder.fv_playing.setVisibility(View.GONE);
        if (studySession.sessionBusinessType != null && studySession.sessionBusinessType.isVoiceTopicType()) {
            Drawable drawableRight = mContext.getResources().getDrawable(R.mipmap.student__ic_voice);
            if (drawableRight != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set here
                // to 16 by 14 dp; without them the icon would have zero size.
                drawableRight.setBounds(0, 0, PxUtil.dip2px(mContext, 16), PxUtil.dip2px(mContext, 14));
            }
            viewHolder.tv_title.setCompoundDrawables(null, null, drawableRight, null);
            // The playing bars show only while listening is active and the current listening
            // session has a non-empty id equal to this session's id.
            if (StudyHttpHelper.getInstance().isListening()) {
                StudySession currListeningSession = LessonHelper.getCurrListeningSession();
                if (currListeningSession != null && !TextUtils.isEmpty(currListeningSession.id) && currListeningSession.id.equals(studySession.id)) {
                    viewHolder.fv_playing.setVisibility(View.VISIBLE);
                }
            }
        } else {
            viewHolder.tv_title.setCompoundDrawables(null, null, null, null);
        }
        // childPosition + 1 is evaluated as integer addition before the string concatenation, so
        // the second child reads 2. followed by its title, not 11.
        viewHolder.tv_title.setText(childPosition + 1 + "." + titleText);


        // A new listener is set on every bind so that a recycled row opens the session it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItem(studyCourse, studySession);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the child row's views in the row tag so that lookups run once per inflated row.
     */
    class ChildViewHolder {
        TextView tv_title; //课程title
        TextView tv_summary;
        ImageView iv_image;
        CirclePercentView cpv_progress; //progress bar
        View v_line_top;
        View v_line_bottom;
        FrequencyView fv_playing;
    }

    /**
     * Same caching for group rows.
     */
    class GroupViewHolder {
        TextView tv_title;
        TextView tv_dscr;
        TextView tv_indicator;
        TextView tv_done_percent;  //本课程的完成百分比
    }

    /**
     * 功能：子课程列表显示对应课程的图片
     */
    private void showSessionImage(ChildViewHolder viewHolder, StudySession studySession) {
        // Loads the thumbnail with 3 dp rounded corners and passes the default rectangle image to
        // the loader.
        viewHolder.iv_image.setVisibility(View.VISIBLE);
        PicassoHelper.loadRoundRectView(mContext, studySession.publicityInfo.thumbnail, viewHolder.iv_image, AppUtil.dip2px(mContext, 3f),
                R.mipmap.student__load_rect_img_def);
    }

    private void showItem(StudyCourse studyCourse, StudySession studySession) {
        // tryEnterLesson runs on every tap; when the resource type is null, nothing else happens.
        LessonHelper.tryEnterLesson(studyCourse, studySession);
         if (studySession.studySessionResourceType != null) {
                 StudyInfoPrefs infoPrefs = StudyInfoPrefs.getInstance(App.getInstance());
                 // Without timing the lesson opens directly. With timing, a train-type mismatch
                 // warning may come first; otherwise the timed study path runs.
                 if (!infoPrefs.haveTiming()) {
                     LessonHelper.enterLesson(mContext, studyCourse, studySession);
                 } else if (TopicInfoPrefs.instance().shouldWarnTrainTypeMismatch()) {
                     // Switching opens the train-type picker with the current image-text train
                     // type; cancelling goes on into the timed study path anyway.
                     WarnDialog.normal(mContext, "提示", "所选题库与您的培训类型不符，理论学习将不计学时！",
                             "切换题库", "取消",
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface di, int i) {
                                     //切换题库
                                     String trainType = TopicInfoPrefs.instance().getImageTextTopicInfo().trainType;
                                     mContext.startActivity(PickTrainTypeActivity.actionPick(mContext, trainType));
                                 }
                             },
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface di, int i) {
                                     startStudyTimer(studyCourse, studySession);
                                 }
                             }).show();
                     // The warning is recorded as soon as the dialog is shown, before either
                     // button is pressed.
                     TopicInfoPrefs.instance().saveHasWarnTrainTypeMismatch();
                 } else {
                     startStudyTimer(studyCourse, studySession);
                 }
        }
    }

    private void startStudyTimer(StudyCourse studyCourse, StudySession studySession) {
        // When a begin-study capture is due and the train type matches, the begin dialog is shown
        // and the lesson is not entered here.
        if (StudyHttpHelper.getInstance().shouldBeginStudyCapture()
                && TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser()) {
            // Uses the StudyDialogHelper in the utils package, named in full.
            com.zalvino.student.ui.study.utils.StudyDialogHelper.showBeginStudyDialog(mContext);
        } else {
            // Binds the online-time handler only for subject 1 or 4 and an activated student, when
            // no capture is pending and nothing is being listened to. The lesson opens either way.
            if (!StudyHttpHelper.getInstance().getShouldCapture()
                    && !StudyHttpHelper.getInstance().isListening()
                    && StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate()
                    && (Subject.SUBJECT_1.equals(studyCourse.subject) || Subject.SUBJECT_4.equals(studyCourse.subject))//科目1、4显示在线时长
                    ) {
                StudyHttpHelper.getInstance().bindHandler(studyCourse.subject);
            }
            LessonHelper.enterLesson(mContext, studyCourse, studySession);
        }
    }

    /**
     * Searches groups and then children in order, opening the first session whose id matches, and
     * returns false when none matches. The id must not be null, because equals is called on it.
     */
    public boolean showItemByID(String id) {
        for (StudyCourse scheme : mGroupArray) {
            if (scheme.studySessionList == null) {
                continue;
            }
            for (StudySession item : scheme.studySessionList) {
                if (id.equals(item.id)) {
                    showItem(scheme, item);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 找到并打开第一个未完成的课程
     */
    public boolean showFirstUnfinishedTask() {
        // Opens the first session below 100 percent, in group order and then child order, and
        // skips courses without a session list. A false result means every session is complete or
        // no session exists.
        for (StudyCourse scheme : mGroupArray) {
            if (scheme.studySessionList == null) {
                continue;
            }
            for (StudySession item : scheme.studySessionList) {
                if (item.getProgressPercent() < 100) {
                    showItem(scheme, item);
                    return true;
                }
            }
        }
        return false;
    }
}
