/*
 * Supplies exactly five star images to a list or grid. getView lights a cell when its index is
 * below pos, so the first pos stars show as on and the rest as off. setPos only stores the new
 * count, and the cells change only when the adapter redraws them.
 */
package com.xw.dsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvino.student.R;

/**
 * 评分星条：五颗星，前 pos 颗点亮
 */
public class StarBarAdapter extends BaseAdapter {
    private static final int STAR_COUNT = 5;

    private Context context;
    private int pos;// 点亮的星数

    public StarBarAdapter(Context context, int pos) {
        this.context = context;
        this.pos = pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public int getCount() {
        return STAR_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // Each item is just its own index, as no data list backs the cells.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView star = (ImageView) convertView;
        if (star == null) {
            star = new ImageView(context);
            int size = context.getResources().getDimensionPixelSize(R.dimen.comment_star_size);
            star.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // With pos 3, cells 0, 1 and 2 get the lit star and cells 3 and 4 the unlit one; pos 0
        // lights none, and any pos of 5 or more lights all five. A recycled view gets its image
        // set again here, so it never keeps an old star.
        star.setImageResource(position < pos ? R.drawable.comment_star_on : R.drawable.comment_star_off);
        return star;
    }
}
