/*
 * Lists the test records of one subject. newInstance stores the Subject in the argument bundle and
 * onCreate reads it back into mSubject. onViewCreated builds the list and adapter before
 * requesting data, so mSubject and mAdapter are both set when the reply arrives. Each successful
 * reply is appended to the adapter, which feeds both the summary header and the rows.
 */
package com.zalvino.student.ui.mine.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.mine.test.entity.TestRecord;

import java.util.List;

public class TestRecordFragment extends Fragment {

    private static final String ARG_SUBJECT = "arg_subject";

    public static TestRecordFragment newInstance(Subject subject) {
        TestRecordFragment fragment = new TestRecordFragment();
        Bundle args = new Bundle();
        // Storing the subject in the arguments lets a recreated fragment read it again in
        // onCreate.
        args.putSerializable(ARG_SUBJECT, subject);
        fragment.setArguments(args);
        return fragment;
    }

    private Subject mSubject;
    private RecyclerView rv_data;
    private TestRecordListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews and requestData both call mSubject.value(), so the fragment has to be made
        // through newInstance so that this branch sets mSubject.
        if (getArguments() != null) {
            mSubject = (Subject) getArguments().getSerializable(ARG_SUBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student__fragment_test_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        requestData();
    }

    private void initViews(View view) {
        rv_data = (RecyclerView) view.findViewById(R.id.rv_data);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(layoutManager);
        mAdapter = new TestRecordListAdapter();
        // The part is set before the adapter is attached, so the header holder created later takes
        // its title from it.
        mAdapter.setPart(mSubject.value());
        rv_data.setAdapter(mAdapter);
    }

    private void requestData() {
        AppModel.model().requestTrainTest(mSubject.value(), new ProgressSubscriber<List<TestRecord>>(getActivity()) {

            @Override
            protected void onError(ApiException ex) {
                // On error the code only shows a toast with the API message; the list keeps
                // whatever it already shows.
                AppToast.makeText(getActivity(), ex.message);
            }

            @Override
            public void onNext(List<TestRecord> testRecords) {
                // Records are appended rather than replaced, and the adapter refreshes the header
                // totals and the rows together.
                mAdapter.addAll(testRecords);
            }
        });
    }

}
