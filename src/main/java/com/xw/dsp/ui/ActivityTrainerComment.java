/*
 * Builds a rating-and-comment screen. Its own private findViewById() and setlistener(), called
 * from onCreate, do all the setup. The BaseActivity hooks findView and setListener are left empty.
 * Only the back button gets a response in onClick.
 */
package com.xw.dsp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xw.dsp.BaseActivity;
import com.zalvino.student.R;

public class ActivityTrainerComment extends BaseActivity implements
        View.OnClickListener, RatingBar.OnRatingBarChangeListener {


    private ImageButton backBtn = null;
    private ImageButton searchBtn = null;
    private TextView barNameView = null;

    private RatingBar mRoom_ratingbar;

    private EditText mPingjia_content;

    private TextView mPingjia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // The views must be looked up first, because setlistener() dereferences the fields filled
        // here.
        findViewById();
        setlistener();
    }

    private void setlistener() {
        mRoom_ratingbar.setOnRatingBarChangeListener(this);
        backBtn.setOnClickListener(this);
        mPingjia.setOnClickListener(this);

    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        default:
            break;
        }
    }

    private void findViewById() {
        backBtn = (ImageButton) findViewById(R.id.back);
        searchBtn = (ImageButton) findViewById(R.id.search);
        searchBtn.setVisibility(View.INVISIBLE);
        barNameView = (TextView) findViewById(R.id.barname);
        barNameView.setText("评价");
        mRoom_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
        mPingjia_content = (EditText) findViewById(R.id.pingjia_content);
        mPingjia = (TextView) findViewById(R.id.pingjia);

        // The rating bar is used on a 0–100 progress scale, so a progress of 20 fills a fifth of
        // the bar.
        mRoom_ratingbar.setMax(100);
        mRoom_ratingbar.setProgress(20);

        mRoom_ratingbar.setOnRatingBarChangeListener(this);

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
            boolean fromUser) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findView() {

    }
}
