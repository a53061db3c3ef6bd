/*
 * A thread that, once started, hands the stored context and text to TtsInitializer.init, then
 * clears its own context field while the text stays held.
 */
package com.baidu.tts.task;

import android.content.Context;

/**
 * 后台线程，执行 TtsInitializer.init，结束后释放 Context 引用
 */
public class BackgroundTask extends Thread {

    /**
     * 当前应用的上下文
     */
    private Context context;

    private String text;

    public BackgroundTask(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    /**
     * 在后台执行初始化，完成后置空 Context
     */
    @Override
    public void run() {
        TtsInitializer.init(context, text);
        context = null;
    }
}
