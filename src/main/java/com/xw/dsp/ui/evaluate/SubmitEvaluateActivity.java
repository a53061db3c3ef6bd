/*
 * Lets the student rate a coach and submit the evaluation. The Evaluate passed in the intent fills
 * in the coach name, phase, training time and avatar. The user then picks a star rating, ticks any
 * of nine tag checkboxes and writes text. Checkbox state lives in mapSelected, keyed 1 to 9 by
 * each box's tag. Tapping the header's publish text validates the input, copies content, rating
 * and tags into the same Evaluate and submits it through AppModel. On success a RefreshListEvent
 * is posted so the evaluation list reloads, and the screen closes.
 */
package com.xw.dsp.ui.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.PicassoHelper;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.event.RefreshListEvent;
import com.xw.dsp.ui.evaluate.entity.Evaluate;
import com.xw.dsp.ui.evaluate.entity.EvaluateTag;
import com.xw.dsp.utils.AppUtils;
import com.xw.dsp.utils.EventManager;
import com.xw.dsp.utils.ViewUtils;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布评论
 */
public class SubmitEvaluateActivity extends BaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    private static String EXTRA_DATA = "extra_data";

    private TextView tv_total;
    private TextView tv_name;
    private TextView tv_subject;
    private TextView tv_time;
    private TextView tv_level;
    private RatingBar ratingBar;
    private ImageView iv_avatar;
    private EditText et_content;

    private Evaluate data;
    /**
     * Character budget for the countdown in tv_total; afterTextChanged subtracts the current
     * length from it.
     */
    private int maxLength = 30;
    /**
     * cbArray and cbIdArray must stay the same length, since findView indexes both with one loop
     * counter.
     */
    private CheckBox[] cbArray = new CheckBox[9];
    private int[] cbIdArray = new int[]{R.id.cb1,R.id.cb2,R.id.cb3,R.id.cb4,R.id.cb5,R.id.cb6
            ,R.id.cb7,R.id.cb8,R.id.cb9};
    //评价类型选中状态,key为选项序号(从1开始)
    private HashMap<Integer,Boolean> mapSelected = new HashMap<>();

    /**
     * Builds the launch intent; onCreate reads the extra back with getSerializableExtra, so the
     * Evaluate travels as a Serializable.
     */
    public static Intent actionView(Context context,Evaluate data) {
        return new Intent(context, SubmitEvaluateActivity.class)
                .putExtra(EXTRA_DATA,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_evaluate);
        super.onCreate(savedInstanceState);

        // setDatas writes to the views assigned in findView, so those must already be bound here.
        // A missing extra leaves data null, which leaves the coach fields blank and makes
        // publishing do nothing.
        data = (Evaluate) getIntent().getSerializableExtra(EXTRA_DATA);
        setDatas();
    }


    private void setDatas(){
        if(data != null){
            ViewUtils.setTextOrEmpty(tv_name,data.coachName);
            ViewUtils.setTextOrEmpty(tv_subject,data.phase.getText());
            // A trainTime of 0 is treated as unknown, and tv_time keeps its layout text.
            if(data.trainTime != 0){
                ViewUtils.setTextOrEmpty(tv_time, DateTimeUtils.parseDatetimeStr(data.trainTime));
            }
            // Without a photo URL, the image view keeps whatever the layout gives it.
            if(!TextUtils.isEmpty(data.coachPhoto)){
                PicassoHelper.loadUserAvatar(this, data.coachPhoto, iv_avatar, R.mipmap.user_def);
            }
        }
    }

    @Override
    protected void findView() {
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_level = (TextView) findViewById(R.id.tv_level);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        et_content = (EditText) findViewById(R.id.et_content);

        et_content.addTextChangedListener(this);

        // Each box gets its 1-based position as its tag, and onCheckedChanged uses that tag as the
        // map key. Pre-filling every key with false keeps appendType from unboxing a null.
        for(int i=0;i<cbArray.length;i++){
            cbArray[i] = (CheckBox) findViewById(cbIdArray[i]);
            cbArray[i].setOnCheckedChangeListener(this);
            cbArray[i].setTag(i+1);
            mapSelected.put(i+1,false);
        }
        //导航设置
        initHeader();
    }


    private void initHeader(){
        TextView barNameView = (TextView)findViewById(R.id.barname);
        TextView bar_txt = (TextView)findViewById(R.id.bar_txt);
        bar_txt.setVisibility(View.VISIBLE);
        barNameView.setText("发布评价");
        bar_txt.setText("发布");
        //返回
        ImageButton backBtn = (ImageButton)findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //发布按钮
        bar_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datasCheck();
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                ratingBar.setRating(v);
                // The cast truncates fractional ratings, so 3.5 stars reads as 3.
                tv_level.setText("您选择"+(int)v+"星评价！");
            }
        });
    }


    /**
     * Checks run in order: missing data aborts silently, then at least one tag is required, then
     * non-empty text (whitespace alone passes). Only after all three pass are the fields
     * overwritten and sent.
     */
    private void datasCheck(){
        if (data == null){
            return ;
        }
        if(TextUtils.isEmpty(appendType())){
            AppUtils.showToast(this, "请选择评价类型");
            return;
        }
        if(TextUtils.isEmpty(et_content.getText().toString())){
            AppUtils.showToast(this, "请选择评价内容");
            return;
        }
        data.content = et_content.getText().toString();
        data.overall = (short) ratingBar.getProgress();
        data.tags = getTags();
        addEvaluate(data);
    }

    /**
     * Maps key i+1 to the i-th EvaluateTag constant in declaration order, so checkbox order must
     * match enum order. The null check skips any constant beyond the nine keys.
     */
    private List<EvaluateTag> getTags(){
        EvaluateTag[] evaluateTags = EvaluateTag.values();
        List<EvaluateTag> tags = new ArrayList<>();
        for(int i=0;i<evaluateTags.length;i++){
            Boolean isSelected = mapSelected.get(i+1);
            if(isSelected != null && isSelected){
                tags.add(evaluateTags[i]);
            }
        }
        return tags;
    }

    @Override
    protected void setListener() {

    }

    /**
     * Joins the selected 1-based keys with '|'. With boxes 2 and 5 checked the builder holds
     * "2|5|", the trailing bar is dropped and "2|5" is returned. With nothing checked it returns
     * an empty string, which datasCheck rejects.
     */
    private String  appendType(){

        StringBuilder sb = new StringBuilder();
        for(int i = 0;i<mapSelected.size();i++){
            if (mapSelected.get(i + 1)){
                sb.append((i+1)+"|");
            }
        }
        if(sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // With 12 characters typed, the counter shows 18.
        tv_total.setText(""+ (maxLength - editable.length()));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Stores the box's new checked state under its 1-based tag.
        mapSelected.put((Integer)compoundButton.getTag(),b);
    }


    /**
     * Both callbacks dismiss the dialog. On success the list screen is told to refresh through the
     * bus before this activity finishes.
     */
    private void addEvaluate(Evaluate model) {
        showDialog();
        AppModel.model().submitEvaluate(model, new ErrorSubscriber<Long>() {
            @Override
            protected void onError(ApiException ex) {
                AppUtils.showToast(SubmitEvaluateActivity.this, "评价失败:" + ex.message);
                dismissDialog();
            }

            @Override
            public void onCompleted() {
                dismissDialog();
            }

            @Override
            public void onNext(Long response) {
                AppUtils.showToast(SubmitEvaluateActivity.this, "评价成功");
                // EvaluateListActivity listens for this event and reloads with its dialog shown.
                EventManager.sendEvent(new RefreshListEvent());
                finish();

            }
        });
    }
}
