package com.zalvino.student.ui.mine;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvino.student.R;

import java.util.List;

/**
 * List of question groups, one row each with a title (tev_title) and a count (tev_num); the
 * subclass fills a row from its item in convertView.
 */
public abstract class QuestionTitleAdapter<T> extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference: the screen refills this list and notifies.
     */
    private final List<T> mList;

    public QuestionTitleAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.question_title_adapter_item, parent, false);
        }
        convertView(convertView, getItem(position));
        return convertView;
    }

    protected abstract void convertView(View item, T data);

    /**
     * Finds a child of the row once and keeps it in the row's tag for the next bind.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getViewHolderView(View item, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) item.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            item.setTag(viewHolder);
        }
        View child = viewHolder.get(id);
        if (child == null) {
            child = item.findViewById(id);
            viewHolder.put(id, child);
        }
        return (V) child;
    }
}
