/*
 * Shows a full-width, full-height popup confirming a QR-code login. The terminal fields come from
 * the login response, and the name, school and avatar come from the student saved in
 * StudentInfoPrefs. Showing it starts a countdown on a Handler: each MSG_DISMISS tick writes the
 * remaining count onto the confirm button, decrements showTimeMillis and reschedules itself one
 * second later, and the tick that finds zero dismisses the window. Closing by a tick, the close
 * view or the confirm button goes through the OnDismissListener, which drops pending ticks and
 * then notifies the optional DismissListener.
 */
package com.zalvino.student.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.common.AppUtil;
import com.xw.common.util.PicassoHelper;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseQRScanLogin;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.StudentInfoPrefs;

/**
 * 扫描二维码登录成功 后的一个PopupWindow效果
 */
public class QRScanLoginSuccessPopupWindow extends PopupWindow {

    private Context mContext;
    private ImageView photo;
    private TextView name;
    private TextView school;
    private TextView terminalType;
    private TextView terminalTypeId;
    private TextView scan_login_confirm;

    public interface DismissListener{void onDismiss();}
    /**
     * Optional receiver told after the window has closed; it may stay null.
     */
    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {this.dismissListener = dismissListener;}

    private Handler handler;
    private final int MSG_DISMISS = 0x01;
    /**
     * This is read as a count of one-second ticks, starting at 5. The callback decrements it to 0,
     * so a later show starts no countdown unless setDelayTime is called again first.
     */
    private long showTimeMillis = 5;

    public QRScanLoginSuccessPopupWindow(Context context) {
        super(context);
        this.mContext = context;

        setFocusable(true);
        setOutsideTouchable(true);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.setWidth(metrics.widthPixels);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The transparent background leaves the inflated layout as the only visible content.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        final View view = View.inflate(context, R.layout.student__popup_qr_scan_login_success, null);
        this.setContentView(view);
        this.setAnimationStyle(R.style.PopupAnim_translate);
        name = (TextView) view.findViewById(R.id.scan_login_name);
        school = (TextView) view.findViewById(R.id.scan_login_school);
        photo = (ImageView) view.findViewById(R.id.scan_login_photo);
        terminalType = (TextView) view.findViewById(R.id.tv_terminal_type);
        terminalTypeId = (TextView) view.findViewById(R.id.terminal_type_id);

        final View qr_scan_login_close;
        qr_scan_login_close = view.findViewById(R.id.scan_login_close);
        qr_scan_login_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        scan_login_confirm = (TextView) view.findViewById(R.id.scan_login_confirm);
        scan_login_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The callback field is already set here because instance field initializers run before
        // the constructor body. The Handler binds to the constructing thread's Looper, so that
        // thread must have one, as the main thread does.
        handler = new Handler(callback);
        this.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss() {
                // Removing pending ticks keeps a scheduled one from running after a manual close
                // and relabelling or dismissing a later showing.
                handler.removeMessages(MSG_DISMISS);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });


    }

    /**
     * Call before showing; each view is null-checked, and a null response leaves every field
     * unchanged. Returns this so calls can be chained.
     */
    public QRScanLoginSuccessPopupWindow setContent(ResponseQRScanLogin responseQRScanLogin) {
        if (responseQRScanLogin != null) {
            if (terminalType != null && responseQRScanLogin.terminalType != null)
                terminalType.setText(responseQRScanLogin.terminalType.desc);
            if (terminalTypeId != null)
                terminalTypeId.setText(responseQRScanLogin.identityId);

            // Name, school and photo come from the saved student, not from the response; with no
            // saved student these views keep their layout content.
            Student student = StudentInfoPrefs.getInstance(mContext).getStudent();
            if (student != null) {
                if (name != null)
                    name.setText(student.name);
                if (school != null)
                    school.setText(student.mainSchoolName);
                if (photo != null)
                    PicassoHelper.loadRoundRectView(mContext, student.photourl, photo, AppUtil.dip2px(mContext, 4), 1.0f, R.mipmap.student__common_def_avatar, true);
            }
        }
        return this;
    }

    //设置自动关闭前的倒计时秒数
    public QRScanLoginSuccessPopupWindow setDelayTime(long millis){
        // The value is consumed as a number of one-second ticks; 0 or less means showing starts no
        // countdown.
        this.showTimeMillis = millis;
        return this;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try{
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }catch (Exception e){}
        // With the default of 5, the first tick runs at once and shows "确认 5/5s", then 4, 3, 2 and
        // 1 one second apart. The tick after "1/5s" finds 0 and dismisses, about five seconds
        // after showing.
        if(showTimeMillis > 0){
            handler.obtainMessage();
            handler.sendEmptyMessage(MSG_DISMISS);
        }
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS:
                    if (showTimeMillis > 0) {
                        scan_login_confirm.setText("确认 "+showTimeMillis+"/5s");
                        showTimeMillis --;
                        handler.sendEmptyMessageDelayed(MSG_DISMISS, 1000);
                    }else {
                        // If the window was already closed another way, the final tick does
                        // nothing.
                        if(isShowing()){
                            try{
                                dismiss();
                            }catch (Exception e){}
                        }
                    }
                    break;

                default:
                    // Returning false for other message types lets the Handler fall back to its
                    // own handleMessage.
                    return false;
            }
            return true;
        }
    };

}
