/*
 * Builds a full-size vertical RecyclerView in code and gives Subject2TrainRecordAdapter this
 * fragment's mDataList and the listener captured in onAttach. setTrainProcessData refills that
 * same list instance in place and notifies the adapter only while a view exists. Before the view
 * is created or after it is destroyed, the data is just stored for the next onCreateView.
 * onDestroyView and onDetach drop the adapter and listener.
 */
package com.zalvino.student.ui.mine.analyse;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvino.student.entity.Part2TrainProcessRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the subject 2 analysis: the training records of one item, newest as given. A tap on
 * a record goes to the hosting activity when it is an OnSubject2TrainRecordClickListener.
 */
public class Subject2TrainRecordFragment extends Fragment {

    public interface OnSubject2TrainRecordClickListener {
        void onSubject2TrainRecordClick(Part2TrainProcessRecord item);
    }

    /**
     * Kept by the fragment, so data set before the page is shown appears when it is.
     */
    private final List<Part2TrainProcessRecord> mDataList = new ArrayList<>();
    private OnSubject2TrainRecordClickListener mListener;
    private Subject2TrainRecordAdapter mAdapter;

    /**
     * Takes no arguments; the records arrive later through setTrainProcessData.
     */
    public static Subject2TrainRecordFragment newInstance() {
        return new Subject2TrainRecordFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the host Context is checked, not a parent fragment. Otherwise mListener stays null
        // and the adapter is built with null.
        if (context instanceof OnSubject2TrainRecordClickListener) {
            mListener = (OnSubject2TrainRecordClickListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The listener is read here, so taps reach the host only if onAttach ran first, which the
        // fragment lifecycle guarantees for a view being created.
        mAdapter = new Subject2TrainRecordAdapter(mDataList, mListener);
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, setTrainProcessData only stores data, and the next onCreateView builds a
        // fresh adapter over it.
        mAdapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Replaces the list contents instead of the list object; a null argument empties the page.
     */
    public void setTrainProcessData(List<Part2TrainProcessRecord> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
