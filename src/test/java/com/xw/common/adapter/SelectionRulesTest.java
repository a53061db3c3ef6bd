/*
 * Plain JUnit checks of the selection state kept by SelectableAdapter and SingleSelectableAdapter,
 * run without any views: taps pass a null view, and a listener records every reported change. Both
 * test subclasses throw from onCreateViewHolder because no test creates holders.
 */
package com.xw.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Selection rules the answer options (multi and single choice), the reservation day strip and
 * slot grid, and the filter lists rest on. Taps go through onItemClick, as a row click does.
 */
public class SelectionRulesTest {

    /** Selection events as "position:selected". */
    private final List<String> events = new ArrayList<>();

    /**
     * Appends to events, so each assertion compares the whole ordered history of reported changes.
     */
    private final SelectableAdapter.OnItemSelectChangeListener recorder = new SelectableAdapter.OnItemSelectChangeListener() {
        @Override
        public void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected) {
            events.add(position + ":" + isSelected);
        }
    };

    private static class Multi extends SelectableAdapter<String, SelectableAdapter.SelectableViewHolder<String>> {
        @Override
        public SelectableViewHolder<String> onCreateViewHolder(ViewGroup parent, int viewType) {
            // Holders are never created here, so reaching this would fail the test at once.
            throw new UnsupportedOperationException();
        }
    }

    private static class Single extends SingleSelectableAdapter<String, SelectableAdapter.SelectableViewHolder<String>> {
        Single(boolean canSelectNone) {
            // canSelectNone decides whether tapping the selected row clears it and whether a
            // filled adapter may start with nothing selected, as the two single-selection tests
            // show.
            super(canSelectNone);
        }

        @Override
        public SelectableViewHolder<String> onCreateViewHolder(ViewGroup parent, int viewType) {
            throw new UnsupportedOperationException();
        }
    }

    @Test
    public void multiSelectionTogglesEachTappedRow() {
        Multi adapter = new Multi();
        adapter.addAll(Arrays.asList("A", "B", "C", "D"));
        adapter.setOnItemSelectChangeListener(recorder);

        // Taps on 2, 0, 2, 3 turn row 2 on and then off, leaving rows 0 and 3, which
        // getSelectedItems returns in row order as A and D.
        adapter.onItemClick(null, 2);
        adapter.onItemClick(null, 0);
        adapter.onItemClick(null, 2);
        adapter.onItemClick(null, 3);

        assertEquals(Arrays.asList("A", "D"), adapter.getSelectedItems());
        assertEquals(Arrays.asList("2:true", "0:true", "2:false", "3:true"), events);

        // setSelected and selectedNone change the state without calling the listener, so the event
        // count stays at four.
        adapter.setSelected(1);
        adapter.selectedNone();
        assertTrue(adapter.getSelectedItems().isEmpty());
        assertEquals("quiet changes report nothing", 4, events.size());
    }

    @Test
    public void singleSelectionMovesAndMayBeCancelled() {
        Single adapter = new Single(true);
        adapter.addAll(Arrays.asList("A", "B", "C"));
        assertEquals(-1, adapter.getSelectedPosition());
        adapter.setOnItemSelectChangeListener(recorder);

        // Moving from row 0 to row 2 reports the old row's deselection before the new row's
        // selection.
        adapter.onItemClick(null, 0);
        adapter.onItemClick(null, 2);
        assertEquals("C", adapter.getSelectedItem());
        assertFalse(adapter.isSelected(0));
        assertEquals(Arrays.asList("0:true", "0:false", "2:true"), events);

        // Tapping the selected row clears it, allowed because this adapter was built with
        // canSelectNone true.
        adapter.onItemClick(null, 2);
        assertNull(adapter.getSelectedItem());
        assertEquals("2:false", events.get(events.size() - 1));
    }

    @Test
    public void singleSelectionThatMustKeepOneStartsOnTheFirstRow() {
        Single adapter = new Single(false);
        adapter.setOnItemSelectChangeListener(recorder);
        // addAll selects the first row without reporting it, though the recorder is already
        // attached.
        adapter.addAll(Arrays.asList("Mon", "Tue", "Wed"));
        assertEquals("Mon", adapter.getSelectedItem());

        // With one row required, tapping the row already selected changes nothing and reports
        // nothing.
        adapter.onItemClick(null, 0);
        assertEquals(0, adapter.getSelectedPosition());
        assertTrue(events.isEmpty());

        adapter.onItemClick(null, 1);
        assertEquals(Arrays.asList("0:false", "1:true"), events);

        adapter.setSelected(2);
        assertEquals(Arrays.asList("Wed"), adapter.getSelectedItems());
        // Clearing the rows drops the selection back to -1 even though canSelectNone is false.
        adapter.clear();
        assertEquals(-1, adapter.getSelectedPosition());
    }
}
