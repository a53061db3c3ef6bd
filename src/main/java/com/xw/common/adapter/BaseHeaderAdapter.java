package com.xw.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A list with an optional header row on top. The header holder is made by the caller and gets
 * its own data through setHeaderData; the other rows come from onCreateBasicItemViewHolder.
 */
public abstract class BaseHeaderAdapter<T, VH extends BaseHeaderAdapter.BaseViewHolder<T>>
        extends RecyclerView.Adapter<BaseHeaderAdapter.BaseViewHolder> {

    public static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final List<T> items = new ArrayList<>();
    private BaseViewHolder headerViewHolder;
    private Object headerData;

    public abstract VH onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public int getBasicItemViewType(int position) {
        return 0;
    }

    public void setHeaderViewHolder(BaseViewHolder headerViewHolder) {
        this.headerViewHolder = headerViewHolder;
        notifyDataSetChanged();
    }

    public void setHeaderData(Object headerData) {
        this.headerData = headerData;
        notifyDataSetChanged();
    }

    /**
     * The header has a single holder, so a changed header must be rebound in place: change
     * animations, which need a second holder, are turned off.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    private int headerCount() {
        return headerViewHolder != null ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return getBasicItemViewType(position - headerCount());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return headerViewHolder;
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headerCount()) {
            if (headerData != null) {
                holder.setData(headerData);
            }
        } else {
            holder.setData(getItem(position - headerCount()));
        }
    }

    @Override
    public int getItemCount() {
        return headerCount() + items.size();
    }

    /** Item at a position of the item list (the header not counted). */
    public T getItem(int position) {
        return items.get(position);
    }

    public void addAll(Collection<? extends T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addAll(T[] array) {
        if (array != null) {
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

        protected abstract void setData(T data);
    }
}
