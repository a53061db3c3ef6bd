package com.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分组的设置菜单：每组一个标题和若干子项
 */
public class SettingGroupMenu {

    private final List<String> groups = new ArrayList<String>();
    private final List<List<SettingItem>> childs = new ArrayList<List<SettingItem>>();

    /**
     * 添加一组，子项记下所在的组和位置
     */
    public void addParentAndChilds(String parent, SettingItem... items) {
        int groupPosition = groups.size();
        for (int i = 0; i < items.length; i++) {
            items[i].setPosition(groupPosition, parent, i);
        }
        groups.add(parent);
        childs.add(new ArrayList<SettingItem>(Arrays.asList(items)));
    }

    public int getGroupCount() {
        return groups.size();
    }

    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public List<SettingItem> getChilds(int groupPosition) {
        return childs.get(groupPosition);
    }
}
