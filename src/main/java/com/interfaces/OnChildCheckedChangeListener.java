package com.interfaces;

import android.widget.CompoundButton;

/**
 * 可勾选的设置列表中子项勾选状态改变的监听，button 的 tag 是该子项的 SettingItem
 */
public interface OnChildCheckedChangeListener {

    void OnChildCheckedChange(CompoundButton button, boolean isChecked);
}
