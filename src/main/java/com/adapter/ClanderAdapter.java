/*
 * Builds the cells of one month, in order for a seven-column grid that starts on Sunday. Empty
 * maps pad the first week so that day 1 falls under its weekday, and then there is one map per
 * day. getView draws padding cells blank, gives each day cell a state-list background, and hands
 * it to the subclass's setView for its own marks. The constructor shows the current month through
 * DateUtil; setMonth replaces the whole list and notifies the view.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.util.DensityUtil;
import com.widget.clander.ClanderView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历网格的适配器：一个月的日期按星期（周日在前）排成 7 列，月初前面留空格。
 * 每个日期格的数据是 Map（date: "yyyy-MM-dd"，year、month、day、week），
 * 子类在 setView 里按日期给格子加标记。
 */
public abstract class ClanderAdapter extends BaseAdapter {

    /**
     * Index 0 is Sunday, matching the offset from Calendar.SUNDAY used for the blank count.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    protected Context context;
    /**
     * Padding cells are empty maps and day cells always carry "date". isEnabled and getView tell
     * the two apart by that key.
     */
    private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    public ClanderAdapter(Context context) {
        this.context = context;
        int[] date = DateUtil.getDateInt();
        setMonth(date[0], date[1]);
    }

    /**
     * 显示某年某月（月份 1 到 12）
     */
    public void setMonth(int year, int month) {
        items.clear();
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, month and day set next count.
        calendar.clear();
        // Calendar months are zero-based, hence month - 1.
        calendar.set(year, month - 1, 1);
        // For a month whose first day is a Wednesday, DAY_OF_WEEK is 4, so 4 - 1 gives 3 blank
        // cells before day 1.
        int blank = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The actual maximum follows the month and year, from 28 to 31, including 29 in a leap
        // February.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < blank; i++) {
            items.add(new HashMap<String, Object>());
        }
        for (int day = 1; day <= days; day++) {
            Map<String, Object> item = new HashMap<String, Object>();
            // Locale.US keeps the digits ASCII on any device locale, so the key stays in the
            // zero-padded "yyyy-MM-dd" form that setView receives.
            item.put("date", String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
            item.put("year", year);
            item.put("month", month);
            item.put("day", day);
            // With 3 blanks, day 1 gets WEEK[3] and day 5 gets WEEK[(3 + 4) % 7] = WEEK[0], the
            // Sunday that starts the next row.
            item.put("week", WEEK[(blank + day - 1) % 7]);
            items.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only day cells are enabled, so the padding cells cannot be clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return items.get(position).containsKey("date");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvNumber;
        if (convertView instanceof TextView) {
            tvNumber = (TextView) convertView;
        } else {
            tvNumber = new TextView(context);
            tvNumber.setId(ClanderView.ID_ITEM_TEXTVIEW);
            tvNumber.setGravity(Gravity.CENTER);
            tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tvNumber.setTextColor(Color.BLACK);
            tvNumber.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40)));
        }
        Map<String, Object> item = items.get(position);
        String date = (String) item.get("date");
        // A recycled view may have shown a day, so padding cells clear both the text and the
        // background.
        if (date == null) {
            tvNumber.setText("");
            tvNumber.setBackgroundDrawable(null);
            return tvNumber;
        }
        tvNumber.setText(String.valueOf(item.get("day")));
        // A fresh default background is set before setView, so marks from an earlier bind of this
        // view do not carry over and the subclass can replace it.
        tvNumber.setBackgroundDrawable(newItemSelector(context, Color.WHITE, Color.LTGRAY, Color.CYAN, false));
        setView(date, item, tvNumber);
        return tvNumber;
    }

    /**
     * 日期格的背景：平时 normalColor，按下 pressedColor，选中 selectedColor；isRound 为圆形，否则方形
     */
    public Drawable newItemSelector(Context context, int normalColor, int pressedColor, int selectedColor, boolean isRound) {
        // States are matched in the order they are added, so pressed wins over selected, and the
        // empty set, added last, is the fallback.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, newShape(pressedColor, isRound));
        bg.addState(new int[]{android.R.attr.state_selected}, newShape(selectedColor, isRound));
        bg.addState(new int[]{}, newShape(normalColor, isRound));
        return bg;
    }

    private Drawable newShape(int color, boolean isRound) {
        ShapeDrawable shape = new ShapeDrawable(isRound ? new OvalShape() : new RectShape());
        shape.getPaint().setColor(color);
        return shape;
    }

    /**
     * 子类按日期设置格子
     *
     * @param date     "yyyy-MM-dd"
     * @param item     该格的数据
     * @param tvNumber 显示日期的格子
     */
    protected abstract void setView(String date, Map<String, Object> item, TextView tvNumber);

    /**
     * Holds today's date as plain ints.
     */
    public static class DateUtil {

        /**
         * 今天：{年, 月(1-12), 日}
         */
        public static int[] getDateInt() {
            Calendar calendar = Calendar.getInstance();
            // MONTH + 1 puts the month in 1 to 12, the same range setMonth expects.
            return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)};
        }
    }
}
