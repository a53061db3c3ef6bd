/*
 * Presents a menu screen for subject two or subject three with two entries: exam reading and video
 * study. The subject comes from the intent extra set by the factory methods and decides the title
 * and where each entry leads. Both entries get a touch listener that scales the view while it is
 * pressed and navigates on release. A press dragged off the view is cancelled, so navigation
 * happens only through this listener.
 */
package com.xw.dsp.ui.theory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xw.dsp.BaseActivity;
import com.xw.dsp.ui.ActivityExamRead;
import com.zalvino.student.R;

public class Subject23StudyActivity extends BaseActivity {
    private static final String EXTRA_SUBJECT_TYPE = "extra_subject_type";
    private static final String SUBJECT_TYPE_2 = "subject_type_2";
    private static final String SUBJECT_TYPE_3 = "subject_type_3";

    public static Intent actionSubject2Study(Context context){
        return new Intent(context,Subject23StudyActivity.class)
                .putExtra(EXTRA_SUBJECT_TYPE,SUBJECT_TYPE_2);
    }

    public static Intent actionSubject3Study(Context context){
        return new Intent(context,Subject23StudyActivity.class)
                .putExtra(EXTRA_SUBJECT_TYPE,SUBJECT_TYPE_3);
    }

    /**
     * Starts as subject two, but onCreate overwrites it with the intent extra.
     */
    private String subjectType =SUBJECT_TYPE_2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.student__activity_subject_2_3_study);
        super.onCreate(savedInstanceState);
        subjectType =getIntent().getStringExtra(EXTRA_SUBJECT_TYPE);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.barname)).setText(subjectType.equals(SUBJECT_TYPE_2) ? "科目二" : "科目三");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_exam_read = (TextView) findViewById(R.id.tv_exam_read);
        TextView tv_video_study = (TextView) findViewById(R.id.tv_video_study);
        // These two views get no click listener, so a tap works only through the touch listener
        // set here.
        setClickZoomEffect(tv_exam_read);
        setClickZoomEffect(tv_video_study);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Each view gets its own listener, with its own rect and cancelled flag, which persist across
     * gestures.
     */
    public void setClickZoomEffect(final View view){
            if(view != null){
                view.setOnTouchListener(new View.OnTouchListener() {

                    // Filled with the view's drawing rect on the first move event, then reused for
                    // later gestures.
                    Rect rect = new Rect();
                    boolean cancelled;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            // The view shrinks to 85% while pressed.
                            case MotionEvent.ACTION_DOWN:
                                scaleTo(v, 0.85f);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (rect.isEmpty()) {
                                    v.getDrawingRect(rect);
                                }
                                // getX and getY are relative to the view, so they are tested
                                // against the view's own drawing rect.
                                if (!rect.contains((int) event.getX(), (int) event.getY())) {
                                    // Dragging off the view shrinks it slightly to show the press
                                    // is cancelled, and ACTION_UP below then skips
                                    // navigation.
                                    scaleTo(v, 0.92f);
                                    cancelled = true;
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                // A cancel after a drag-off only clears the flag for the next
                                // gesture. Otherwise it restores full size.
                                if (!cancelled) {
                                    scaleTo(v, 1f);
                                } else {
                                    cancelled = false;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // Full size is restored on every release, before the check for a
                                // cancelled press.
                                scaleTo(v, 1f);
                                if (cancelled) {
                                    cancelled = false;
                                    break;
                                }
                                // This switches on the view the listener was attached to, so each
                                // listener handles only its own entry.
                                switch (view.getId()) {
                                    case R.id.tv_exam_read:
                                        Intent intent = new Intent(Subject23StudyActivity.this,ActivityExamRead.class);
                                        // ActivityExamRead receives the subject name as the
                                        // "subject" extra.
                                        if (subjectType.equals(SUBJECT_TYPE_2)){
                                            intent.putExtra("subject","科目二");
                                        }else if (subjectType.equals(SUBJECT_TYPE_3)){
                                            intent.putExtra("subject","科目三");
                                        }
                                        startActivity(intent);
                                        break;
                                    case R.id.tv_video_study:
                                        if (subjectType.equals(SUBJECT_TYPE_2)){
                                            startActivity(StudyVideoListActivity.actionSubject2VideoList(Subject23StudyActivity.this));
                                        }else if (subjectType.equals(SUBJECT_TYPE_3)){
                                            startActivity(StudyVideoListActivity.actionSubject3VideoList(Subject23StudyActivity.this));
                                        }
                                        break;
                                }
                                break;
                        }
                        // Returning true consumes every event, so the view gets no click events of
                        // its own.
                        return true;
                    }
                });
            }
    }

    /**
     * Scales the view equally on both axes around its pivot. A scale of 1f means normal size.
     */
    public void scaleTo(View v, float scale) {
            v.setScaleX(scale);
            v.setScaleY(scale);
    }
}
