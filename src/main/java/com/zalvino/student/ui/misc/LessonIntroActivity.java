/*
 * Shows a vertical list of lesson introduction images for one business code. The code comes in
 * through the intent built by actionView, is sent to the lessonIntro request, and the returned
 * image URLs are appended to a LessonIntroAdapter.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseLessonIntro;
import com.zalvino.student.ui.BaseActivity;

public class LessonIntroActivity extends BaseActivity {
    /**
     * Intent extra key under which actionView stores the business code read back in onCreate.
     */
    private static final String EXTRA_BUSINESS_CODE = "EXTRA_BUSINESS_CODE";

    private LessonIntroAdapter mLessonIntroAdapter;

    public static Intent actionView(Context context, int businessCode) {
        return new Intent(context, LessonIntroActivity.class)
                .putExtra(EXTRA_BUSINESS_CODE, businessCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_lesson_intro);
        // A missing extra gives -1, which is still requested, as the string "-1".
        int code = getIntent().getIntExtra(EXTRA_BUSINESS_CODE, -1);
        RecyclerView rvData = (RecyclerView) findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        mLessonIntroAdapter = new LessonIntroAdapter();
        rvData.setAdapter(mLessonIntroAdapter);
        requestLessonIntro(code);

    }

    private void requestLessonIntro(int code) {
        // The code is sent as a string; errors only show the server message, and the list stays
        // empty.
        AppModel.model().lessonIntro(String.valueOf(code), new ProgressSubscriber<ResponseLessonIntro>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(LessonIntroActivity.this, ex.message);
            }

            @Override
            public void onNext(ResponseLessonIntro responseLessonIntro) {
                // A null image list adds nothing; an empty list adds nothing either.
                if (responseLessonIntro.images != null) {
                    mLessonIntroAdapter.addAll(responseLessonIntro.images);
                }
            }
        });
    }
}
