/*
 * Base screen that, after the parent's onCreate, fetches the input method service and then calls
 * the subclass's findView and setListener. Both run before any code a subclass places after its
 * own super.onCreate call. One text dialog is reused, and destruction is tracked by its own flag.
 */
package com.xw.dsp;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.zalvino.student.ui.widget.TextDialog;

public abstract class BaseActivity extends BaseNoTitleActivity {
    private TextDialog textDialog;
    /**
    * 键盘服务
    */ 
    protected InputMethodManager mInputMethodManager;
    
    protected boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        init();
    }
    
    private void init(){
        // findView runs first so views exist before listeners are attached to them.
        findView();
        setListener();
    }
    
    //方法体中初始化所有的组件
    protected abstract void findView();

    //为组件设置监听器
    protected abstract void setListener();
    
    public void showTextDialog(String text) {
        // The dialog is created on first use and then reused, so repeated calls only change its
        // text.
        if (textDialog == null) {
            textDialog = new TextDialog(this);
        }
        textDialog.setText(text);
        textDialog.show();
    }
    
    public void cancelTextDialog(){
        if(textDialog != null){
            textDialog.cancel();
        }
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set after super.onDestroy; isDestroyed() reports this flag instead of the
        // platform's value.
        this.isDestroyed = true;
    }
}
