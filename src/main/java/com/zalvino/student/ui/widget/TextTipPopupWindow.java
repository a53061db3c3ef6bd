/*
 * Shows a full-width tip popup that slides in from the top with a line of text, then dismisses it
 * after a delay. showAsDropDown posts one delayed MSG_DISMISS message, whose callback closes the
 * window if it is still showing. The dismiss listener removes that message, so a manual close
 * leaves nothing pending.
 */
package com.zalvino.student.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * 顶部提示的的一个PopupWindow效果
 */
public class TextTipPopupWindow extends PopupWindow {

    private TextView tvContent;

    private Handler handler;
    private final int MSG_DISMISS = 0x01;
    /**
     * A delay in milliseconds; the default keeps the tip up for three seconds.
     */
    private long showTimeMillis = 3*1000;

    public TextTipPopupWindow(Context context) {
        super(context);

        setFocusable(true);
        setOutsideTouchable(true);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.setWidth(metrics.widthPixels);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        View view = View.inflate(context, R.layout.student__popup_text_tip, null);
        this.setContentView(view);

        this.setAnimationStyle(R.style.PopupAnim_TopIn);
        tvContent = (TextView) view.findViewById(R.id.tv_content);

        handler = new Handler(callback);
        this.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss() {
                // Without this removal, a message from an earlier showing could close a later one
                // early.
                handler.removeMessages(MSG_DISMISS);
            }
        });
    }

    public TextTipPopupWindow setText(CharSequence text) {
        if (tvContent != null) {
            tvContent.setText(text);
        }
        return this;
    }

    //设置自动关闭的延迟毫秒数
    public TextTipPopupWindow setDelayTime(long millis){
        // Zero or less disables auto-dismissal, since showAsDropDown schedules the message only
        // when the value is positive.
        this.showTimeMillis = millis;
        return this;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try{
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }catch (Exception e){}
        if(showTimeMillis > 0){
            // Each call to show schedules one message, so repeated shows without a dismiss in
            // between queue several messages.
            handler.sendEmptyMessageDelayed(MSG_DISMISS, showTimeMillis);
        }
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS:
                    // If the window was already closed another way, the dismiss is skipped.
                    if(isShowing()){
                        try{
                            dismiss();
                        }catch (Exception e){}
                    }
                    break;

                default:
                    break;
            }
            // Every message is reported as handled, so the Handler's own handleMessage never runs.
            return true;
        }
    };

}
