/*
 * Shows four course pages in a swipeable pager under a row of four tab layouts, with an indicator
 * image that slides beneath the selected tab. onCreate measures the screen so that a quarter of
 * its width becomes the shared offset. findViewById then sizes and places the indicator, and
 * setData builds the pages and listens for page changes. curPos holds the page the indicator
 * currently sits under. A tab tap only moves the pager; the page-change callback then animates the
 * indicator and updates curPos, so taps and swipes follow the same path.
 */
package com.xw.dsp.ui;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.dsp.adapter.CourseVPAdapter;
import com.xw.dsp.fragment.CourseFragment;
import com.zalvino.student.R;

import java.util.ArrayList;

public class ActivityTheoryList extends FragmentActivity implements View.OnClickListener {

    private TextView barNameView = null;
    private ImageButton searchBtn = null;
    private ImageButton backBtn = null;

    private ViewPager viewPager = null;
    private CourseVPAdapter courseVPAdapter = null;
    private LinearLayout courseOneLayout = null;
    private LinearLayout courseTwoLayout = null;
    private LinearLayout courseThreeLayout = null;
    private LinearLayout courseFourLayout = null;
    private ImageView tabIndexImg = null;
    /**
     * Width of one tab in pixels, used both as the indicator's width and as its step per page; for
     * example, a 1080-pixel-wide screen gives 270.
     */
    private int offset = 0;
    /**
     * Index of the page the indicator was last moved to, from 0 to 3.
     */
    private int curPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theory);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This must run before findViewById(), because the indicator's layout params read offset;
        // otherwise they would get a width of 0.
        offset = dm.widthPixels / 4;

        findViewById();
        setData();
    }

    /**
     * This overloads Activity.findViewById with no parameters, so the calls inside that pass an id
     * still reach the framework lookup.
     */
    public void findViewById() {
        barNameView = (TextView) findViewById(R.id.barname);
        barNameView.setText("理论模块");

        backBtn = (ImageButton) findViewById(R.id.back);
        searchBtn = (ImageButton) findViewById(R.id.search);
        searchBtn.setImageResource(R.drawable.lilun_nav_jindu_nor);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        courseOneLayout = (LinearLayout) findViewById(R.id.course_one);
        courseTwoLayout = (LinearLayout) findViewById(R.id.course_two);
        courseThreeLayout = (LinearLayout) findViewById(R.id.course_three);
        courseFourLayout = (LinearLayout) findViewById(R.id.course_four);
        tabIndexImg = (ImageView) findViewById(R.id.tab);

        courseOneLayout.setOnClickListener(this);
        courseTwoLayout.setOnClickListener(this);
        courseThreeLayout.setOnClickListener(this);
        courseFourLayout.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(offset, LinearLayout.LayoutParams.MATCH_PARENT);
        tabIndexImg.setLayoutParams(params);

        Matrix matrix = new Matrix();
        // curPos is still 0 on first creation, so this starts the indicator under the first tab.
        matrix.postTranslate(curPos * offset, 0);
        tabIndexImg.setImageMatrix(matrix);
    }

    public void setData() {
        ArrayList<CourseFragment> frags = new ArrayList<CourseFragment>();

        CourseFragment tab1 = CourseFragment.newInstance("科目一");
        CourseFragment tab2 = CourseFragment.newInstance("科目二");
        CourseFragment tab3 = CourseFragment.newInstance("科目三");
        CourseFragment tab4 = CourseFragment.newInstance("科目四");

        frags.add(tab1);
        frags.add(tab2);
        frags.add(tab3);
        frags.add(tab4);

        courseVPAdapter = new CourseVPAdapter(getSupportFragmentManager(), frags);
        // A limit of 4 keeps every one of the four pages retained, so swiping between tabs never
        // recreates a fragment.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(courseVPAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator moves from the old tab's x to the new one's; with offset 270,
                // going from page 1 to page 3 animates from 270 to 810. Fill-after keeps it drawn
                // at the end point, since the view's layout position itself never moves.
                Animation animation = new TranslateAnimation(curPos * offset, offset * position, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(200);
                tabIndexImg.startAnimation(animation);
                // curPos is updated only after the animation starts, so it still gives the start
                // point above and becomes the start point for the next change.
                curPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The else branch takes any view not matched above, which among the registered views is only
     * the fourth layout.
     */
    public void onClick(View v) {
        if (v == courseOneLayout){
            viewPager.setCurrentItem(0);
        }else if(v == courseTwoLayout){
            viewPager.setCurrentItem(1);
        }else if(v == courseThreeLayout){
            viewPager.setCurrentItem(2);
        }else {
            viewPager.setCurrentItem(3);
        }
    }

}
