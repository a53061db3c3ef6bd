/*
 * PopupWindow whose content is an inflated LinearLayout. setMenuItems rebuilds one row per
 * MenuItem with its icon and title. Each row's click dismisses the window, then reports the item
 * and its index. show measures the content first so it can line the popup up against the anchor's
 * right edge.
 */
package com.xw.common.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of menu items shown under an anchor; a click closes it and reports the item.
 */
public class MenuPopupWindow extends PopupWindow {

    public interface OnMenuItemClickListener {
        void onItemClick(MenuItem item, int position);
    }

    private final Context context;
    private final LinearLayout layItems;
    private final List<MenuItem> menuItems = new ArrayList<>();
    private OnMenuItemClickListener onMenuItemClickListener;

    public MenuPopupWindow(Context context) {
        super(context);
        this.context = context;
        layItems = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xw_popup_menu, null);
        setContentView(layItems);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with a background, let a touch outside the
        // popup or the back key dismiss it; the transparent ColorDrawable supplies that background
        // without drawing anything.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public MenuPopupWindow(Context context, List<MenuItem> items) {
        this(context);
        setMenuItems(items);
    }

    public void setMenuItems(List<MenuItem> items) {
        // Copies the caller's entries, so later changes to that list do not reach the menu until
        // setMenuItems is called again.
        menuItems.clear();
        if (items != null) {
            menuItems.addAll(items);
        }
        layItems.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < menuItems.size(); i++) {
            final MenuItem item = menuItems.get(i);
            // Final copies let each click listener capture its own row's item and index.
            final int position = i;
            View row = inflater.inflate(R.layout.xw_item_menu, layItems, false);
            ((ImageView) row.findViewById(R.id.iv_menu_icon)).setImageResource(item.iconRes);
            ((TextView) row.findViewById(R.id.tv_menu_text)).setText(item.title);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then reports.
                    dismiss();
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onItemClick(item, position);
                    }
                }
            });
            layItems.addView(row);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        // The listener is read at click time, so it may be set before or after the rows are built.
        this.onMenuItemClickListener = listener;
    }

    /** Drops down from the anchor, right edges aligned. */
    public void show(View anchor) {
        // The content has not been laid out before the popup is shown, so it is measured without
        // limits to learn its width.
        layItems.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // An x offset of anchor width minus popup width puts the popup's right edge on the
        // anchor's: an anchor of 100px and a popup of 160px give -60.
        showAsDropDown(anchor, anchor.getWidth() - layItems.getMeasuredWidth(), 0);
    }
}
