/*
 * Shows an array as a full-width list dialog anchored at the bottom. A tap dismisses the dialog
 * and passes the tapped item to the single listener, along with its position. The item is read
 * from the same array the adapter shows, and the listener can be set or replaced any time before
 * the tap.
 */
package com.xw.dialog.lib;

import android.content.Context;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xw.common.R;

/**
 * A list of choices at the bottom of the screen (each shown by its toString); picking one closes
 * the dialog and reports it with its position.
 */
public class BottomSelectDialog<T> extends Dialog {

    public interface onItemSelectListener<T> {
        void onSelect(T value, int pos);
    }

    private onItemSelectListener<T> onItemSelectListener;

    public BottomSelectDialog(Context context, final T[] items) {
        super(context, R.style.xw_BottomDialog);
        setContentView(R.layout.xw_dialog_bottom_select);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ListView lvData = (ListView) findViewById(R.id.lv_data);
        // ArrayAdapter puts each item's toString into tv_item_text of its row layout.
        lvData.setAdapter(new ArrayAdapter<>(context, R.layout.xw_item_select_text, R.id.tv_item_text, items));
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // With no listener set, a tap only closes the dialog.
                if (onItemSelectListener != null) {
                    onItemSelectListener.onSelect(items[position], position);
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the listener.
                dismiss();
            }
        });
    }

    public void setOnItemSelectListener(onItemSelectListener<T> listener) {
        this.onItemSelectListener = listener;
    }
}
