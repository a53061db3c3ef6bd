/*
 * Lists Evaluate records in a RecyclerView and picks one of two row layouts per item, depending on
 * whether the record has been evaluated. getItemViewType maps isEvaluated to a view type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back to fill it. The adapter owns one list: addAll appends to it and clear empties it,
 * and each is followed by a full refresh. Each holder copies the click listener when it is built,
 * so set the listener before rows are created.
 */
package com.xw.dsp.ui.evaluate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.dsp.ui.evaluate.entity.Evaluate;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Evaluate> dataList = new ArrayList<>();
    private Context context;

    /**
     * TYPE_YES is used only when isEvaluated is exactly 1; every other value maps to TYPE_NO.
     */
    private static final int TYPE_NO = 0;
    private static final int TYPE_YES = 1;

    OnEvaItemClickListener onItemClickListener;

    public interface OnEvaItemClickListener {

        void onItemClick(View view, Evaluate data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is cached from the parent so onBindViewHolder can pass it to the holders;
        // creation always comes before binding, so it is set by then.
        this.context = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        // Any view type other than the two constants leaves holder null; getItemViewType returns
        // only those two.
        switch (viewType) {
            case TYPE_NO:

                View rootView = LayoutInflater.from(context).inflate(R.layout.item_evaluate_list, parent, false);
                holder = new EvaluateListHolder(rootView, onItemClickListener);
                break;
            case TYPE_YES:
                View rootView2 = LayoutInflater.from(context).inflate(R.layout.item_evaluate_done_list, parent, false);
                holder = new EvaluateListDoneHolder(rootView2, onItemClickListener, context);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_NO) {
            ((EvaluateListHolder) holder).setData(context, dataList.get(position), position);
        } else if (holder.getItemViewType() == TYPE_YES) {
            ((EvaluateListDoneHolder) holder).setData(context, dataList.get(position), position);
        }
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only 1 selects the done layout; for example, 0 or 2 both fall back to the pending
        // layout.
        return dataList.get(position).isEvaluated == 1 ? TYPE_YES : TYPE_NO;
    }


    /**
     * Appends rather than replaces, so a reload needs clear first; notifyDataSetChanged then
     * rebinds every row.
     */
    public void addAll(List<Evaluate> dataList) {
        this.dataList.addAll(dataList);
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.dataList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it skip the notify calls.
     */
    public List<Evaluate> getAll() {
        return this.dataList;
    }

    public void setOnItemClickListener(OnEvaItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
