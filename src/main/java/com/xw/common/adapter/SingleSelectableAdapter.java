/*
 * Replaces the parent's set of selected positions with a single selectedPosition, where -1 means
 * none, and overrides the selection methods to read and write that field. Taps reach onItemClick,
 * which updates the field and redraws before it tells the listener. Each add method calls
 * selectFirstIfRequired afterwards, and clear resets the field before emptying the list.
 */
package com.xw.common.adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A list where at most one row is selected. Tapping another row moves the selection (the old
 * row reports deselected, then the new one selected). With canSelectNone, tapping the selected
 * row deselects it; without, the first row is selected as soon as the list has one and tapping
 * the selected row changes nothing.
 */
public abstract class SingleSelectableAdapter<T, VH extends SelectableAdapter.SelectableViewHolder<T>>
        extends SelectableAdapter<T, VH> {

    private final boolean canSelectNone;
    /**
     * Can point past the end if items are removed through getItems(); getSelectedPosition then
     * reports -1.
     */
    private int selectedPosition = -1;

    public SingleSelectableAdapter() {
        this(true);
    }

    public SingleSelectableAdapter(boolean canSelectNone) {
        this.canSelectNone = canSelectNone;
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (position == selectedPosition) {
            if (canSelectNone) {
                selectedPosition = -1;
                notifyDataSetChanged();
                dispatchSelectChange(view, position, false);
            }
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        // The field is already updated here, so listeners see the new selection. Moving from row 2
        // to row 5 reports (2, false) and then (5, true).
        notifyDataSetChanged();
        if (old >= 0) {
            dispatchSelectChange(view, old, false);
        }
        dispatchSelectChange(view, position, true);
    }

    @Override
    public boolean isSelected(int position) {
        return position == selectedPosition;
    }

    @Override
    public void setSelectedWithoutNotify(int position, boolean isSelected) {
        if (isSelected) {
            // Selecting replaces any earlier selection without reporting the old row as
            // deselected.
            selectedPosition = position;
        } else if (position == selectedPosition) {
            selectedPosition = -1;
        }
    }

    @Override
    public void selectedNone() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        // An out-of-range value reads as none: selectedPosition 4 on a 3-item list gives -1.
        return selectedPosition < getItemCount() ? selectedPosition : -1;
    }

    public T getSelectedItem() {
        int position = getSelectedPosition();
        return position >= 0 ? getItem(position) : null;
    }

    @Override
    public List<Integer> getSelectedPositions() {
        List<Integer> out = new ArrayList<>();
        if (getSelectedPosition() >= 0) {
            // The list holds at most one entry.
            out.add(selectedPosition);
        }
        return out;
    }

    @Override
    public void clear() {
        selectedPosition = -1;
        super.clear();
    }

    @Override
    public void add(T item) {
        super.add(item);
        selectFirstIfRequired();
    }

    @Override
    public void addAll(Collection<? extends T> list) {
        super.addAll(list);
        selectFirstIfRequired();
    }

    @Override
    public void addAll(T[] array) {
        // The parent's collection version treats null as adding nothing.
        super.addAll(array == null ? null : Arrays.asList(array));
        selectFirstIfRequired();
    }

    private void selectFirstIfRequired() {
        // Acts only when canSelectNone is false, nothing is selected and at least one row exists:
        // adding 3 items to an empty list selects row 0. No listener is told.
        if (!canSelectNone && selectedPosition < 0 && getItemCount() > 0) {
            selectedPosition = 0;
            notifyDataSetChanged();
        }
    }
}
