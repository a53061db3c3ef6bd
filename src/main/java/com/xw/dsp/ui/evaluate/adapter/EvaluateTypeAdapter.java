/*
 * Shows a flat list of tag label strings, one EvaluateTypeHolder per string.
 * EvaluateListDoneHolder owns one instance per row and refills it with clear and then addAll.
 */
package com.xw.dsp.ui.evaluate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluateTypeAdapter extends RecyclerView.Adapter<EvaluateTypeHolder> {

    private List<String> dataList = new ArrayList<>();
    private Context context;

    @Override
    public EvaluateTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // With a null root, the layout_ attributes on the item's root element are not applied
        // inside the grid.
        View rootView = View.inflate(context, R.layout.item_evaluate, null);
        return new EvaluateTypeHolder(rootView);
    }

    @Override
    public void onBindViewHolder(EvaluateTypeHolder holder, int position) {
        holder.setData(context, dataList.get(position));
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Duplicates are kept and nothing is replaced, so callers clear first when reloading.
     */
    public void addAll(List<String> dataList) {
        this.dataList.addAll(dataList);
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.dataList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits made through it skip notifyDataSetChanged.
     */
    public List<String> getAll() {
        return this.dataList;
    }


}
