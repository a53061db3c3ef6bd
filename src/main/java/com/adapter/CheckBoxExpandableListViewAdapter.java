/*
 * Feeds an expandable list from a SettingGroupMenu: group rows are plain text titles, and child
 * rows are built in code by ChildViewHolder and then bound to one SettingItem each. getChildView
 * chooses a row background from the child's place in its group, then shows either a check box or a
 * ">" arrow depending on the item's type. A check box change is not written back to the item here.
 * It is only forwarded to the listener given to setOnChildCheckedChangeListener, together with the
 * CompoundButton whose tag holds the item. The inner listener reads that field on every change, so
 * the outside listener can be set or replaced at any time.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.entity.SettingGroupMenu;
import com.entity.SettingItem;
import com.interfaces.OnChildCheckedChangeListener;
import com.util.DensityUtil;
import com.util.StateListDrawableUtil;

/**
 * 分组设置列表的适配器：组标题一行，子项为图标、标题，再加勾选框（可勾选的子项）或箭头。
 * 子项行的 tag 是 ChildViewHolder，勾选框的 tag 是该子项的 SettingItem。
 */
public class CheckBoxExpandableListViewAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final SettingGroupMenu menu;
    protected Handler handler;
    /**
     * May stay null, in which case check box changes are simply dropped.
     */
    private OnChildCheckedChangeListener onChildCheckedChangeListener;

    /**
     * The menu is kept by reference and read again on every count, item and view call; the adapter
     * keeps no list of its own.
     */
    public CheckBoxExpandableListViewAdapter(Context context, SettingGroupMenu menu, Handler handler) {
        this.context = context;
        this.menu = menu;
        this.handler = handler;
    }

    public void setOnChildCheckedChangeListener(OnChildCheckedChangeListener listener) {
        this.onChildCheckedChangeListener = listener;
    }

    @Override
    public int getGroupCount() {
        return menu.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return menu.getChilds(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menu.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return menu.getChilds(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The child id is only the position inside its group, so the first child of every group has id
     * 0 and ids repeat across groups.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title;
        // A recycled view is reused only when it is a TextView. Otherwise a new title view is
        // built once with its padding, color and size, and only the text changes on later binds.
        if (convertView instanceof TextView) {
            title = (TextView) convertView;
        } else {
            title = new TextView(context);
            int padding = DensityUtil.dp2px(context, 10);
            // The bottom padding is half of the others by integer division: a padding of 25 px
            // gives 12 px at the bottom.
            title.setPadding(padding, padding, padding, padding / 2);
            title.setTextColor(Color.DKGRAY);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // These are AbsListView layout params because the view is handed straight to the list
            // as a row.
            title.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        title.setText(menu.getGroup(groupPosition));
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A recycled row is reused only when its tag is a ChildViewHolder, which is set just below
        // whenever a new holder is made; any other view is replaced.
        if (convertView != null && convertView.getTag() instanceof ChildViewHolder) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            holder = new ChildViewHolder(context);
            holder.row.setTag(holder);
        }
        SettingItem item = menu.getChilds(groupPosition).get(childPosition);
        // Rebound on every call, so getSettingItem returns the item the row shows now, not the one
        // it was first built for.
        holder.settingItem = item;
        holder.icon.setImageResource(item.icon);
        holder.title.setText(item.title);

        // A lone child is both first and last, so count 1 is tested first. With 3 children,
        // position 0 gets topSelector, position 2 (isLastChild) gets buttomSelector and position 1
        // gets midSelector.
        int count = getChildrenCount(groupPosition);
        if (count == 1) {
            holder.row.setBackgroundDrawable(StateListDrawableUtil.normolSelector(context, false));
        } else if (childPosition == 0) {
            holder.row.setBackgroundDrawable(StateListDrawableUtil.topSelector(context, false));
        } else if (isLastChild) {
            holder.row.setBackgroundDrawable(StateListDrawableUtil.buttomSelector(context, false));
        } else {
            holder.row.setBackgroundDrawable(StateListDrawableUtil.midSelector(context, false));
        }

        if (item.type == SettingItem.TYPE_CHECKBOX) {
            holder.arrow.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // 复用的行先去掉监听再设状态，免得把旧状态报给监听
            holder.checkBox.setOnCheckedChangeListener(null);
            // The item rides on the check box tag, so whoever receives buttonView can tell which
            // SettingItem changed.
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(item.isChecked);
            // A new listener is attached on every bind, only after setChecked has run, so only
            // user changes from here on are reported.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (onChildCheckedChangeListener != null) {
                        onChildCheckedChangeListener.OnChildCheckedChange(buttonView, isChecked);
                    }
                }
            });
        } else {
            // The listener is cleared on arrow rows as well, so a hidden check box left from an
            // earlier check box row reports nothing.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
        }
        return holder.row;
    }

    /**
     * Holds one child row built in code: a horizontal LinearLayout with an icon, a title taking
     * the spare width, a check box and an arrow, in that order. getChildView only toggles whether
     * the check box or the arrow is visible.
     */
    public static class ChildViewHolder {
        private final LinearLayout row;
        private final ImageView icon;
        private final TextView title;
        private final CheckBox checkBox;
        private final TextView arrow;
        private SettingItem settingItem;

        ChildViewHolder(Context context) {
            int padding = DensityUtil.dp2px(context, 10);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            icon = new ImageView(context);
            int size = DensityUtil.dp2px(context, 24);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.rightMargin = padding;
            row.addView(icon, iconParams);

            title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // Zero width with weight 1 lets the title take all the space left between the icon and
            // the trailing check box or arrow.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            checkBox = new CheckBox(context);
            // 勾选框不抢焦点，整行的点击才能传到列表
            checkBox.setFocusable(false);
            row.addView(checkBox);

            arrow = new TextView(context);
            arrow.setText(">");
            arrow.setTextColor(Color.GRAY);
            arrow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            row.addView(arrow);
        }

        public SettingItem getSettingItem() {
            return settingItem;
        }
    }
}
