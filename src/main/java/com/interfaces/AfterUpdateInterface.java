package com.interfaces;

import android.content.Context;
import android.content.Intent;

/**
 * 版本检查界面的回调：检查结束之后的操作，以及收到加载广播时的处理
 */
public interface AfterUpdateInterface {

    void doAfterVersionCheck();

    void dealReceive(Context context, Intent intent);
}
