/*
 * Binds a two-level list of study courses and their sessions to row views, and turns a tap on a
 * session into either entering a lesson or a study-timing prompt. Group rows show a numbered
 * course name, an expand arrow, and either the average session progress or a label for on-vehicle
 * courses. Child rows show a numbered session name with an optional count, a thumbnail, a summary,
 * a progress ring and a playing indicator. Row taps, showItemByID and showFirstUnfinishedTask all
 * go through showItem, which may warn about a question-bank and training-type mismatch before
 * startStudyTimer decides between the begin-study dialog and the lesson.
 */
package com.zalvino.student.ui.study.subject23;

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
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.misc.PickTrainTypeActivity;
import com.zalvino.student.ui.study.utils.LessonHelper;
import com.zalvino.student.ui.study.utils.StudyDialogHelper;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;
import com.zalvino.student.ui.widget.CirclePercentView;
import com.zalvino.student.ui.widget.FrequencyView;
import com.zalvino.student.util.Utils;

import java.util.List;
import java.util.Locale;

public class Subject23ExpandableListAdapter4 extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Stored as passed in, not copied, so the caller and the adapter share one list and every
     * count and lookup reads it live.
     */
    private List<StudyCourse> mGroupArray;

    public Subject23ExpandableListAdapter4(Context context, List<StudyCourse> array) {
        mContext = context;
        mGroupArray = array;
    }

    @Override
    public int getGroupCount() {
        return mGroupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A course with a null session list counts as having zero children, so the list view never
        // asks for child rows from it.
        return mGroupArray.get(groupPosition).studySessionList == null ? 0 : mGroupArray.get(groupPosition).studySessionList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupArray.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupArray.get(groupPosition).studySessionList == null ? 0 : mGroupArray.get(groupPosition).studySessionList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 分组
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student__list_item_scheme_parent, null);
        }

        GroupViewHolder vh = (GroupViewHolder) convertView.getTag(1);
        if (vh == null) {
            vh = new GroupViewHolder();
            vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.tv_dscr = (TextView) convertView.findViewById(R.id.tv_dscr);
            vh.tv_done_percent = (TextView) convertView.findViewById(R.id.tv_done_percent);
            vh.tv_indicator = (TextView) convertView.findViewById(R.id.tv_indicator);
            convertView.setTag(vh);
        }

        StudyCourse group = mGroupArray.get(groupPosition);

        // Group numbering is 1-based: position 0 passes 1 to Utils.integer2ChineseNumber, and the
        // result is followed by the separator and the course name.
        vh.tv_title.setText(Utils.integer2ChineseNumber(groupPosition + 1) + "、" + group.name);

        // The arrow follows the expanded state passed in on each bind, so it is set every time
        // rather than only when the row is inflated.
        if (isExpanded) {
            vh.tv_indicator.setText("▲");
        } else {
            vh.tv_indicator.setText("▼");
        }

        // One branch shows the percent view and the other hides it, so a recycled row never keeps
        // the visibility of the course it showed before.
        if (group.showProgress()) {
            vh.tv_dscr.setText("已完成");
            vh.tv_dscr.setTextColor(mContext.getResources().getColor(R.color.gray_66));
            vh.tv_done_percent.setVisibility(View.VISIBLE);

            // Shows the mean of the session percentages, truncated by long division. For example,
            // 100, 50 and 33 sum to 183, and 183 / 3 gives "61%". A null or empty list shows 0%
            // and avoids dividing by zero.
            if (null != group.studySessionList && !group.studySessionList.isEmpty()) {
                long total = 0;
                for (StudySession studyScheme : group.studySessionList) {
                    total += studyScheme.getProgressPercent();
                }
                total = total / group.studySessionList.size();
                vh.tv_done_percent.setText(total + "%");
            } else {
                vh.tv_done_percent.setText("0%");
            }
        } else {
            vh.tv_dscr.setText("实车课程");
            vh.tv_dscr.setTextColor(mContext.getResources().getColor(R.color.orange));
            vh.tv_done_percent.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 子view
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student__list_item_scheme_child, null);
        }

        // The holder is cached on the view's default tag. The playing view's pillar and rhythm
        // setup runs only when a holder is first created, not on every bind.
        ChildViewHolder vh = (ChildViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ChildViewHolder();
            vh.iv_image = (ImageView) convertView.findViewById(R.id.scheme_child_iv_image);
            vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
            vh.v_line_top = convertView.findViewById(R.id.v_line_top);
            vh.v_line_bottom = convertView.findViewById(R.id.v_line_bottom);
            vh.cpv_progress = (CirclePercentView) convertView.findViewById(R.id.cpv_progress);
            vh.fv_playing = (FrequencyView) convertView.findViewById(R.id.fv_playing);

            vh.fv_playing.setPillar(4, 2, mContext.getResources().getColor(R.color.colorPrimary));
            vh.fv_playing.setRhythm(0.8);

            convertView.setTag(vh);
        }

        // The top connector is hidden on the first child and the bottom one on the last child, so
        // a group with one child hides both. INVISIBLE keeps their space so every row keeps the
        // same layout.
        if (childPosition == 0) {
            vh.v_line_top.setVisibility(View.INVISIBLE);
        } else {
            vh.v_line_top.setVisibility(View.VISIBLE);
        }

        if (isLastChild) {
            vh.v_line_bottom.setVisibility(View.INVISIBLE);
        } else {
            vh.v_line_bottom.setVisibility(View.VISIBLE);
        }

        final StudyCourse group = mGroupArray.get(groupPosition);
        // No null check is needed here, because getChildrenCount reports zero children for a null
        // list and the list view then never requests this row.
        final StudySession studySession = group.studySessionList.get(childPosition);

        // The thumbnail is hidden first so a recycled row drops any earlier image. It is shown
        // only when publicityInfo exists and either the business type is null or DEFAULT with a
        // VIDEO_ON_DEMAND resource, or it is a voice topic type or SUBJECT_3_EXAM_VIDEO_STRATEGY.
        vh.iv_image.setVisibility(View.GONE);
        if (studySession.publicityInfo != null) {
            if (studySession.sessionBusinessType == null || StudySessionBusinessType.DEFAULT.equals(studySession.sessionBusinessType)) {
                if (StudySessionResourceType.VIDEO_ON_DEMAND.equals(studySession.studySessionResourceType)) {
                    showSessionImage(vh, studySession);
                }
            } else if (studySession.sessionBusinessType.isVoiceTopicType()
                    || StudySessionBusinessType.SUBJECT_3_EXAM_VIDEO_STRATEGY.equals(studySession.sessionBusinessType)) {
                showSessionImage(vh, studySession);
            }
        }

        // Visibility is restored before setTextOrGone because an earlier bind may have hidden this
        // recycled view. Sessions without publicityInfo get no summary.
        vh.tv_summary.setVisibility(View.VISIBLE);
        if (studySession.publicityInfo != null) {
            TextViewUtils.setTextOrGone(vh.tv_summary, studySession.publicityInfo.introduce);
        } else {
            vh.tv_summary.setVisibility(View.GONE);
        }

        vh.cpv_progress.setProress(studySession.getProgressPercent());

        // A count suffix is added for image or voice topic types, and for the DEFAULT business
        // type with a VIDEO_ON_DEMAND, IMAGE_TEXT or MOCK_EXAM resource. For example, progress 3
        // with itemCount 10 gives "name(3/10)", while itemCount 0 keeps the plain name. A null
        // business type always keeps the plain name.
        String itemName = studySession.name;
        if (studySession.sessionBusinessType != null) {
            if (studySession.sessionBusinessType.isImageTopicType()
                    || studySession.sessionBusinessType.isVoiceTopicType()) {
                String progressStr = String.format(Locale.CHINA, "(%d/%d)", studySession.progress, studySession.itemCount);
                if (studySession.itemCount > 0) {
                    itemName = studySession.name + progressStr;
                } else {
                    itemName = studySession.name;
                }
            }
            if (studySession.sessionBusinessType == StudySessionBusinessType.DEFAULT
                    && studySession.studySessionResourceType != null) {
                switch (studySession.studySessionResourceType) {
                    case VIDEO_ON_DEMAND:
                    case IMAGE_TEXT:
                    case MOCK_EXAM:
                        String progressStr = String.format(Locale.CHINA, "(%d/%d)", studySession.progress, studySession.itemCount);
                        if (studySession.itemCount > 0) {
                            itemName = studySession.name + progressStr;
                        } else {
                            itemName = studySession.name;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Hidden by default. It is shown only for a voice topic row while listening is active and
        // the current listening session has a non-empty id equal to this session's id.
        vh.fv_playing.setVisibility(View.GONE);
        if (studySession.sessionBusinessType != null &&
                studySession.sessionBusinessType.isVoiceTopicType()) {
            // Bounds of 16 by 14 dp are set explicitly because setCompoundDrawables draws a
            // drawable using the bounds it already has.
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.student__ic_voice);
            if (drawable != null) {
                drawable.setBounds(0, 0, PxUtil.dip2px(mContext, 16), PxUtil.dip2px(mContext, 14));
            }
            vh.tv_title.setCompoundDrawables(null, null, drawable, null);
            if (StudyHttpHelper.getInstance().isListening()) {
                StudySession curr = LessonHelper.getCurrListeningSession();
                if (curr != null) {
                    if (!TextUtils.isEmpty(curr.id)
                            && curr.id.equals(studySession.id)) {
                        vh.fv_playing.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Cleared so that a row recycled from a voice session does not keep the voice icon.
            vh.tv_title.setCompoundDrawables(null, null, null, null);
        }
        // The child number is 1-based within its group, so childPosition 2 is titled "3." followed
        // by the item name.
        vh.tv_title.setText((childPosition + 1) + "." + itemName);
        // The listener is replaced on every bind and captures this bind's course and session, so a
        // recycled row opens the item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showItem(group, studySession);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The caller checks publicityInfo first. The thumbnail loads with 3 dp rounded corners and
     * falls back to the default rectangle image.
     */
    private void showSessionImage(ChildViewHolder vh, StudySession studySession) {
        vh.iv_image.setVisibility(View.VISIBLE);
        PicassoHelper.loadRoundRectView(mContext, studySession.publicityInfo.thumbnail, vh.iv_image,
                AppUtil.dip2px(mContext, 3), R.mipmap.student__load_rect_img_def);
    }

    class ChildViewHolder {
        ImageView iv_image;
        TextView tv_title, tv_summary;
        View v_line_top, v_line_bottom;
        CirclePercentView cpv_progress;
        FrequencyView fv_playing;
    }

    class GroupViewHolder {
        TextView tv_title;
        TextView tv_dscr;
        TextView tv_done_percent;
        TextView tv_indicator;
    }

    /**
     * tryEnterLesson always runs first, even when the resource type is null and nothing else
     * follows. When timing is not enabled, the lesson opens directly, skipping both the mismatch
     * warning and the timer check.
     */
    private void showItem(final StudyCourse group, final StudySession studySession) {
        LessonHelper.tryEnterLesson(group, studySession);

        if (studySession.studySessionResourceType != null) {
            if (!StudyInfoPrefs.getInstance(App.getInstance()).haveTiming()) {
                LessonHelper.enterLesson(mContext, group, studySession);
                return;
            }
            // 判断是否需要提示重选题库
            if (TopicInfoPrefs.instance().shouldWarnTrainTypeMismatch()) {
                WarnDialog.normal(mContext, "提示",
                        "所选题库与您的培训类型不符，理论学习将不计学时！",
                        "切换题库", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The switch button opens the training-type picker with the
                                // trainType stored in the image-text topic info.
                                String trainType = TopicInfoPrefs.instance().getImageTextTopicInfo().trainType;
                                mContext.startActivity(PickTrainTypeActivity.actionPick(mContext, trainType));
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel continues exactly as if no warning had been needed.
                                startStudyTimer(group, studySession);
                            }
                        })
                        .show();
                // The warning is recorded right after the dialog is shown, whichever button the
                // user later picks.
                TopicInfoPrefs.instance().saveHasWarnTrainTypeMismatch();
            } else {
                startStudyTimer(group, studySession);
            }
        }
    }

    /**
     * Both conditions must hold for the begin-study dialog, and in that case no lesson is opened
     * here. Otherwise the lesson opens directly.
     */
    private void startStudyTimer(final StudyCourse group, final StudySession studySession) {
        // 是否能开启学时统计的判断
        if (StudyHttpHelper.getInstance().shouldBeginStudyCapture()
                && TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser()) {
            // 弹出开始学习对话框
            StudyDialogHelper.showBeginStudyDialog(mContext);
        } else {
            LessonHelper.enterLesson(mContext, group, studySession);
        }
    }

    /**
     * 跳转指定item
     */
    public boolean showItemByID(String itemId) {
        // itemId must not be null, since equals is called on it. Groups and sessions are searched
        // in list order and the first match is opened. Returns false, and opens nothing, when no
        // id matches.
        for (StudyCourse group : mGroupArray) {
            if (group.studySessionList == null) {
                continue;
            }
            for (StudySession studySession : group.studySessionList) {
                if (itemId.equals(studySession.id)) {
                    showItem(group, studySession);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 跳转未完成
     */
    public boolean showFirstUnfinishedTask() {
        // Opens the first session, in display order, whose percent is below 100. Returns false
        // when every session is complete or no course has sessions.
        for (StudyCourse group : mGroupArray) {
            if (group.studySessionList == null) {
                continue;
            }
            for (StudySession studySession : group.studySessionList) {
                if (studySession.getProgressPercent() < 100) {
                    showItem(group, studySession);
                    return true;
                }
            }
        }
        return false;
    }

}
