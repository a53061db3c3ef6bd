/*
 * Shows the training screen for the subject given as name. For 科目二 and 科目三 it inflates a
 * two-button page whose buttons shrink while pressed and open the exam-reading or video-list
 * activity. For any other name it inflates a list that lazyLoad fills with theory and
 * self-evaluation entries for 科目一 or 科目四. The name is kept in the arguments bundle so it survives
 * recreation.
 */
package com.xw.dsp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xw.dsp.BaseFragment;
import com.xw.dsp.adapter.TheoryAdapter;
import com.xw.dsp.module.CourseInfo;
import com.xw.dsp.module.CourseInfoWC;
import com.xw.dsp.ui.ActivityExamRead;
import com.xw.dsp.ui.VideoListActivity;
import com.zalvino.student.R;

import java.util.ArrayList;

public class CourseFragment extends BaseFragment {
    private Activity act = null;

    // 是否懒加载过了
    private boolean isLoading = false;
    // 标志fragment是否初始化完成
    private boolean isPrepared = false;

    private ListView courseListView = null;

    private TextView tv_exam_read;
    private TextView tv_video_study;
    private TextView titleName;

    /**
     * This default applies when no name argument exists; onCreate overwrites it with any non-null
     * argument.
     */
    private String name = "科目一";

    /**
     * Stores the name in the arguments as well as the field, because a recreated fragment gets
     * only its bundle back, and onCreate reads the name from there.
     */
    public static CourseFragment newInstance(String name) {
        CourseFragment courseFragment = new CourseFragment();
        courseFragment.name = name;
        Bundle args = new Bundle();
        args.putString("name", name);
        courseFragment.setArguments(args);
        return courseFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString("name") != null) {
            name = getArguments().getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The layout choice fixes which views exist. titleName and the two buttons are bound only
        // for 科目二 and 科目三, courseListView only for other names, and lazyLoad touches each set only
        // for the matching names.
        if (!"科目二".equals(name) && !"科目三".equals(name)) {
            view = inflater.inflate(R.layout.fragment_course, null, false);
            courseListView = (ListView) view.findViewById(R.id.course_list);
        } else {
            view = inflater.inflate(R.layout.item_video_list, null, false);
            titleName = (TextView) view.findViewById(R.id.top_text_name);
            tv_exam_read = (TextView) view.findViewById(R.id.tv_exam_read);
            setClickZoomEffect(tv_exam_read);
            tv_video_study = (TextView) view.findViewById(R.id.tv_video_study);
            setClickZoomEffect(tv_video_study);
        }


        isLoading = false;
        isPrepared = true;
        lazyLoad();

        return view;
    }

    /**
     * 设置点击缩放效果
     * @param view
     */
    public void setClickZoomEffect(final View view) {
        if (view == null) return;

        // The listener returns true for every event and so consumes the whole gesture. The view's
        // own click handling therefore never runs, and the launch happens on ACTION_UP instead.
        view.setOnTouchListener(new View.OnTouchListener() {
            // Set once the finger leaves the view during a press. Moving back inside does not
            // clear it, so that press launches nothing.
            boolean cancelled;
            // 缓存当前矩形区域
            Rect rect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scaleTo(v, 0.85f);
                        Log.d("hyw", "action_down");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("hyw", "ACTION_MOVE");
                        // The rect is filled on the first move and then kept, in the view's own
                        // coordinates as used by getX and getY. For example, on a 200×80 view a
                        // move to x = 210 falls outside, so the view shrinks to 0.92 and the press
                        // is marked cancelled.
                        if (rect.isEmpty()) {
                            // 获取drawing的矩形区域
                            v.getDrawingRect(rect);
                        }
                        // 判断是否还在矩形区域内
                        if (!rect.contains((int) event.getX(), (int) event.getY())) {
                            scaleTo(v, 0.92f);
                            cancelled = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d("hyw", "ACTION_CANCEL");
                        // A system cancel restores full size unless the press had already left the
                        // view; in that case only the flag is reset for the next gesture.
                        if (!cancelled) {
                            scaleTo(v, 1f);
                        } else {
                            cancelled = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("hyw", "ACTION_UP");
                        // Every release first restores full size. A press that left the view then
                        // stops here without starting an activity.
                        scaleTo(v, 1f);
                        if (cancelled) {
                            cancelled = false;
                            break;
                        }
                        // Both targets receive the fragment's subject as the "subject" extra, so
                        // the opened screen shows the same subject.
                        switch (view.getId()) {
                            case R.id.tv_exam_read:
                                Intent intent = new Intent(getActivity(), ActivityExamRead.class);
                                intent.putExtra("subject",name);
                                startActivity(intent);
                                return true;
                            case R.id.tv_video_study:
                                //学习视频
                                Intent intent1 = new Intent(getActivity(), VideoListActivity.class);
                                intent1.putExtra("subject",name);
                                startActivity(intent1);
                                return true;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 按照指定的缩放比率（相对父布局大小），缩放View
     *
     * @param v     要缩放的View
     * @param scale 缩放比率
     */
    public void scaleTo(View v, float scale) {
        // From API 11 the scale is a view transform, so layout stays untouched. Older versions
        // resize the layout params: the base size comes from dividing by the previous scale in tag
        // Integer.MIN_VALUE, which defaults to 1. A 200-pixel-wide view scaled to 0.85 with no tag
        // becomes (int)(200 / 1 * 0.85) = 170.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setScaleX(scale);
            v.setScaleY(scale);
        } else {
            float oldScale = 1.0f;
            if (null != v.getTag(Integer.MIN_VALUE)) {
                oldScale = (float) v.getTag(Integer.MIN_VALUE);
            }
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = (int) (layoutParams.width / oldScale * scale);
            layoutParams.height = (int) (layoutParams.height / oldScale * scale);
        }
    }

    @Override
    public void lazyLoad() {
        if (!isLoading && getUserVisibleHint() && isPrepared) {
            isLoading = true;
            // A String switch needs name to be non-null. Names other than the four listed leave
            // the view unfilled.
            switch (name) {
                case "科目一":
                    refreshView("科目一");
                    break;
                case "科目二":
                    titleName.setText("科目二在线理论培训");
                    break;
                case "科目三":
                    titleName.setText("科目三在线理论培训");
                    break;
                case "科目四":
                    refreshView("科目四");
                    break;
            }
        }
    }

    /**
     * Builds two groups for the list. The first is a training group titled with the subject, such
     * as "科目一在线理论培训", with four entries; the second is an evaluation group with one entry. Each
     * call sets a new TheoryAdapter.
     */
    private void refreshView(String subject) {
        ArrayList<CourseInfoWC> data = new ArrayList<>();
        //module
        ArrayList<CourseInfo> theoryList = new ArrayList<>();
        theoryList.add(new CourseInfo(R.drawable.lilun_icon_zhangjie, "章节练习"));
        theoryList.add(new CourseInfo(R.drawable.lilun_icon_cuoti, "错题练习"));
        theoryList.add(new CourseInfo(R.drawable.lilun_icon_quanzhen, "全真模拟"));
        theoryList.add(new CourseInfo(R.drawable.lilun_icon_shipin, "视频学习"));
        CourseInfoWC theory = new CourseInfoWC(subject + "在线理论培训", theoryList);
        //module
        ArrayList<CourseInfo> evaluateList = new ArrayList<>();
        evaluateList.add(new CourseInfo(R.drawable.lilun_icon_zizhu, "自主测评"));
        CourseInfoWC evaluate = new CourseInfoWC(subject + "自主测评", evaluateList);
        //data
        data.add(theory);
        data.add(evaluate);

        TheoryAdapter theoryAdapter = new TheoryAdapter(subject, act, data);
        courseListView.setAdapter(theoryAdapter);
    }
}
