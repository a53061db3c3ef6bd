/*
 * Bottom window whose content is a ListView fed by an ArrayAdapter over a data list this class
 * owns. setData replaces that list in place and tells the adapter. A row click dismisses the
 * window, then reports the row view, the element and its index. The cancel view only dismisses.
 */
package com.xw.common.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xw.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bottom list of choices (each shown by its toString) with a cancel row; picking one closes
 * the window and reports it.
 */
public class SelectListPopupWindow<T> extends BaseBottomWindow {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(View view, T data, int position);
    }

    private final List<T> data = new ArrayList<>();
    private final ArrayAdapter<T> adapter;
    private OnItemSelectedListener<T> onItemSelectedListener;

    public SelectListPopupWindow(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.xw_popup_select_list, null);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lvData = (ListView) view.findViewById(R.id.lv_data);
        // The ArrayAdapter works on the data list itself, so setData must change that list and
        // notify the adapter rather than replace the list.
        adapter = new ArrayAdapter<>(activity, R.layout.xw_item_select_text, R.id.tv_item_text, data);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                dismiss();
                if (onItemSelectedListener != null) {
                    // The element is read at click time, so it is the one currently shown in that
                    // row.
                    onItemSelectedListener.onItemSelected(itemView, data.get(position), position);
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setData(T[] items) {
        // A null array clears the list.
        setData(items == null ? null : Arrays.asList(items));
    }

    public void setData(List<T> items) {
        // Clears before adding, so a null list leaves the window empty.
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.onItemSelectedListener = listener;
    }
}
