package com.xw.common.menu;

/**
 * One entry of a MenuPopupWindow: an icon and its title.
 */
public class MenuItem {
    public final int iconRes;
    public final String title;

    public MenuItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }
}
