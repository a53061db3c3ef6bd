/*
 * Lists Part3TrainProcessRecord entries in a vertical list. onCreate builds the list, then
 * requests the records once. A successful response replaces the contents of mDataList, which was
 * handed to the adapter, and a failure shows the server message as a toast.
 */
package com.zalvino.student.ui.mine.analyse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Part3TrainProcessRecord;
import com.zalvino.student.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class Subject3TrainAnalyseActivity extends BaseActivity{

    public static Intent actionView(Context context) {
        Intent it = new Intent(context, Subject3TrainAnalyseActivity.class);
        return it;
    }

    private RecyclerView rv_data;
    private Subject3TrainRecordAdapter mAdapter;
    /**
     * Passed to the adapter at creation and only changed in place afterwards, followed by
     * notifyDataSetChanged.
     */
    private List<Part3TrainProcessRecord> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_subject_3_train_analyse);
        initViews();
        requestTrainProcessPart3();
    }


    private void initViews() {
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        rv_data.setLayoutManager(layoutManager);
        mAdapter = new Subject3TrainRecordAdapter(mDataList);
        rv_data.setAdapter(mAdapter);
    }

    private void requestTrainProcessPart3() {
        AppModel.model().requestTrainProcessPart3(new ProgressSubscriber<List<Part3TrainProcessRecord>>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(Subject3TrainAnalyseActivity.this, ex.message);
            }

            @Override
            public void onNext(List<Part3TrainProcessRecord> trainProcessRecords) {
                // A null result keeps the existing rows. Otherwise the list is cleared before
                // adding, so the rows are not duplicated if the request runs again.
                if (trainProcessRecords != null) {
                    mDataList.clear();
                    mDataList.addAll(trainProcessRecords);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
