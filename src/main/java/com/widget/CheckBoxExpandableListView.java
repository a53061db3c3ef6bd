package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.adapter.CheckBoxExpandableListViewAdapter;
import com.interfaces.OnChildCheckedChangeListener;

/**
 * 子项带勾选框的分组列表，子项勾选状态的改变交给 OnChildCheckedChangeListener
 */
public class CheckBoxExpandableListView extends ExpandableListView {

    private OnChildCheckedChangeListener onChildCheckedChangeListener;
    private ExpandableListAdapter adapter;

    public CheckBoxExpandableListView(Context context) {
        super(context);
    }

    public CheckBoxExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChildCheckedChangeListener(OnChildCheckedChangeListener listener) {
        this.onChildCheckedChangeListener = listener;
        if (adapter instanceof CheckBoxExpandableListViewAdapter) {
            ((CheckBoxExpandableListViewAdapter) adapter).setOnChildCheckedChangeListener(listener);
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        if (adapter instanceof CheckBoxExpandableListViewAdapter) {
            ((CheckBoxExpandableListViewAdapter) adapter).setOnChildCheckedChangeListener(onChildCheckedChangeListener);
        }
    }
}
