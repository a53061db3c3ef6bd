/*
 * RecyclerView adapter holding its items in one list. The count is the list size, and
 * onBindViewHolder passes getItem(position) to the holder's setData, leaving view creation to
 * subclasses. Every change method redraws the whole list with notifyDataSetChanged. Holders built
 * with the listener constructor report row clicks.
 */
package com.xw.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items; each holder gets its item through setData.
 */
public abstract class BaseAdapter<T, VH extends BaseAdapter.BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    private final List<T> items = new ArrayList<>();

    public interface OnItemClickListener {
        /** tag is the clicked view's tag. */
        void onItemClick(View view, Object tag, int position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.setData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        // Returns the live list, not a copy; changes made through it do not notify the
        // RecyclerView.
        return items;
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addAll(T[] array) {
        if (array != null) {
            // Arrays.asList wraps the array, so addAll appends its elements in order; a null array
            // adds nothing but still notifies.
            items.addAll(Arrays.asList(array));
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A click on the row reports the row view, its tag and the adapter position.
         */
        public BaseViewHolder(View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at click time, so it follows later inserts and
                        // removals; it is RecyclerView.NO_POSITION (-1) while a layout is pending
                        // or after the row was removed.
                        onItemClickListener.onItemClick(v, v.getTag(), getAdapterPosition());
                    }
                }
            });
        }

        protected abstract void setData(T data);
    }
}
