package com.zalvino.student.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter with an optional header row before and an optional footer row after the
 * basic items. Subclasses give the basic items and turn the header or footer on; positions passed
 * to the basic-item methods count from the first basic item.
 */
public abstract class HeaderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /**
     * Basic item types are shifted by this so they never meet the header and footer types.
     */
    private static final int TYPE_ADAPTEE_OFFSET = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateBasicItemViewHolder(parent, viewType - TYPE_ADAPTEE_OFFSET);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && holder.getItemViewType() == TYPE_HEADER) {
            onBindHeaderView(holder, position);
        } else if (position == getItemCount() - 1 && holder.getItemViewType() == TYPE_FOOTER) {
            onBindFooterView(holder, position);
        } else {
            onBindBasicItemView(holder, position - (useHeader() ? 1 : 0));
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = getBasicItemCount();
        if (useHeader()) {
            itemCount += 1;
        }
        if (useFooter()) {
            itemCount += 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && useHeader()) {
            return TYPE_HEADER;
        }
        if (position == getItemCount() - 1 && useFooter()) {
            return TYPE_FOOTER;
        }
        int basicType = getBasicItemType(position - (useHeader() ? 1 : 0));
        if (basicType >= Integer.MAX_VALUE - TYPE_ADAPTEE_OFFSET) {
            throw new IllegalStateException("getBasicItemType() must be less than " + (Integer.MAX_VALUE - TYPE_ADAPTEE_OFFSET) + ".");
        }
        return basicType + TYPE_ADAPTEE_OFFSET;
    }

    public boolean useHeader() {
        return false;
    }

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("useHeader() is true but no header view holder is given");
    }

    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
    }

    public boolean useFooter() {
        return false;
    }

    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("useFooter() is true but no footer view holder is given");
    }

    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
    }

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public abstract int getBasicItemCount();

    /**
     * Must be less than Integer.MAX_VALUE - 2.
     */
    public abstract int getBasicItemType(int position);
}
