/*
 * Shows mock exam records for one subject in a vertical RecyclerView. The starting subject comes
 * from an intent extra, defaulting to subject 1, and the filter popup offers parts 1–4. Every
 * switch goes through setPart, which clears the adapter, passes it the part and requests records
 * from AppModel. Results are appended to the adapter; a failed request shows the error and closes
 * the activity.
 */
package com.zalvino.student.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.custom.view.BannerView;
import com.xw.lib.custom.view.datePicker.utils.ConvertUtils;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.mine.test.entity.TestRecord;

import java.util.List;

/**
 * 功能：模拟考试记录分页
 */
public class MockExamRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The extra carries Subject.value() as an int; the one-argument actionView leaves it out.
     */
    private static final String INTENT_EXTRA_SUBJECT = "intent_extra_subject";
    private BannerView mBannerView;
    private PopupWindow mPopupWindow;
    private RecyclerView rv_records;
    private MockExamRecordListAdapter mAdapter;

    public static Intent actionView(Context context) {
        return new Intent(context, MockExamRecordActivity.class);
    }

    public static Intent actionView(Context context, Subject subject) {
        return new Intent(context, MockExamRecordActivity.class)
                .putExtra(INTENT_EXTRA_SUBJECT, subject.value());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_mock_exam_record);
        initViews();
        int subject = Subject.SUBJECT_1.value();

        Intent intent = getIntent();
        // Without the extra, getIntExtra returns the subject 1 default.
        if (intent != null){
            subject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, Subject.SUBJECT_1.value());
        }
        setPart(subject);
    }

    private void initViews() {
        mBannerView = (BannerView) findViewById(R.id.banner);
        mBannerView.setRightBtn("筛选", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isShowing = mPopupWindow.isShowing();
                if (!isShowing) {
                    // The 130 dp-wide popup is shifted 84 dp left of the button's left edge, with
                    // no vertical offset.
                    mPopupWindow.showAsDropDown(v, ConvertUtils.toPx(v.getContext(), -(65 + 19)), ConvertUtils.toPx(v.getContext(), 0));
                } else {
                    mPopupWindow.dismiss();
                }
            }
        });
        rv_records = (RecyclerView) findViewById(R.id.rv_records);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_records.setLayoutManager(layoutManager);
        mAdapter = new MockExamRecordListAdapter();
        rv_records.setAdapter(mAdapter);
        // The popup is created last; the banner listener reads mPopupWindow only when clicked, by
        // which point it is set.
        initPopupWindow();
    }

    private void initPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.student__popup_select_subject_6, null, false);
        mPopupWindow = new PopupWindow(contentView, ConvertUtils.toPx(this, 65 * 2), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        // A touch reaching the content view itself dismisses the popup; returning false leaves the
        // event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });

        contentView.findViewById(R.id.tv_part1).setOnClickListener(this);
        contentView.findViewById(R.id.tv_part2).setOnClickListener(this);
        contentView.findViewById(R.id.tv_part3).setOnClickListener(this);
        contentView.findViewById(R.id.tv_part4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each option reloads its part and closes the popup; other ids are ignored.
        switch (v.getId()) {
            case R.id.tv_part1:
                setPart(1);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_part2:
                setPart(2);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_part3:
                setPart(3);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_part4:
                setPart(4);
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * The adapter is cleared before requesting because responses are appended rather than
     * replacing the list.
     */
    void setPart(int part) {
        mAdapter.clear();
        mAdapter.setPart(part);
        requestData(part);
    }

    void requestData(final int part) {
        // The part is sent as a short, matching the values 1–4 offered by the popup and the intent
        // extra.
        AppModel.model().requestTrainTest((short) part, new ProgressSubscriber<List<TestRecord>>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(MockExamRecordActivity.this, ex.message);
                // Any error closes the screen, including errors from a part chosen in the popup.
                MockExamRecordActivity.this.finish();
            }

            @Override
            public void onNext(List<TestRecord> mockExamRecords) {
                // A null list leaves the adapter empty after the clear in setPart.
                if (mockExamRecords != null) {
                    mAdapter.addAll(mockExamRecords);
                }
            }
        });
    }
}
