package com.entity;

/**
 * 设置列表的子项：标题、图标，类型为 TYPE_CHECKBOX 时带勾选框，否则点击进入下一级
 */
public class SettingItem {

    public static final int TYPE_JUMP = 0;
    public static final int TYPE_CHECKBOX = 1;

    public String title;
    public int icon;
    public int type;
    public boolean isChecked;

    private int groupPosition;
    private String groupName;
    private int childPosition;

    public SettingItem(String title, int icon) {
        this(title, icon, TYPE_JUMP);
    }

    public SettingItem(String title, int icon, int type) {
        this.title = title;
        this.icon = icon;
        this.type = type;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getChildPosition() {
        return childPosition;
    }

    void setPosition(int groupPosition, String groupName, int childPosition) {
        this.groupPosition = groupPosition;
        this.groupName = groupName;
        this.childPosition = childPosition;
    }
}
