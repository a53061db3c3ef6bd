package com.xw.common.adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A list whose rows the user selects by tapping: each tap toggles the row. Only taps report to
 * the listener; the set* methods change the selection quietly.
 */
public abstract class SelectableAdapter<T, VH extends SelectableAdapter.SelectableViewHolder<T>>
        extends BaseAdapter<T, VH> {

    /** Selected positions, in ascending order. */
    private final TreeSet<Integer> selected = new TreeSet<>();
    private OnItemSelectChangeListener onItemSelectChangeListener;

    public interface OnItemSelectChangeListener {
        void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected);
    }

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener listener) {
        this.onItemSelectChangeListener = listener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setSelected(isSelected(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos >= 0) {
                    onItemClick(v, pos);
                }
            }
        });
    }

    /**
     * A tap on the row at position.
     */
    protected void onItemClick(View view, int position) {
        boolean isSelected = !isSelected(position);
        setSelectedWithoutNotify(position, isSelected);
        notifyDataSetChanged();
        dispatchSelectChange(view, position, isSelected);
    }

    protected void dispatchSelectChange(View view, int position, boolean isSelected) {
        if (onItemSelectChangeListener != null) {
            onItemSelectChangeListener.onSelectChange(view, this, position, isSelected);
        }
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    /** Changes one row's selection without redrawing the list. */
    public void setSelectedWithoutNotify(int position, boolean isSelected) {
        if (isSelected) {
            selected.add(position);
        } else {
            selected.remove(position);
        }
    }

    public void setSelected(int position, boolean isSelected) {
        setSelectedWithoutNotify(position, isSelected);
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        setSelected(position, true);
    }

    public void selectedNone() {
        selected.clear();
        notifyDataSetChanged();
    }

    /** Selected positions in ascending order. */
    public List<Integer> getSelectedPositions() {
        List<Integer> out = new ArrayList<>();
        for (Integer p : selected) {
            if (p < getItemCount()) {
                out.add(p);
            }
        }
        return out;
    }

    /** Selected items in list order. */
    public List<T> getSelectedItems() {
        List<T> out = new ArrayList<>();
        for (Integer p : getSelectedPositions()) {
            out.add(getItem(p));
        }
        return out;
    }

    /** Emptying the list drops the selection too. */
    @Override
    public void clear() {
        selected.clear();
        super.clear();
    }

    public abstract static class SelectableViewHolder<T> extends BaseAdapter.BaseViewHolder<T> {

        public SelectableViewHolder(View itemView) {
            super(itemView);
        }

        /** Shows whether the row is selected. */
        public abstract void setSelected(boolean isSelected);
    }
}
