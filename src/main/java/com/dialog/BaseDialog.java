/*
 * Provides a dimmed, translucent, full-screen dialog, plus builder methods that make its parts in
 * code. A subclass creates a RelativeLayout root and calls newPanel to get the centered panel. It
 * adds the title row, message area and button row, calls setContentView(root), and only then sets
 * texts. The builders store the views they make in the protected fields, and subclasses assign
 * oKButton themselves. The setters here therefore only act once those views exist. Backgrounds are
 * GradientDrawables with rounded corners, wrapped in state lists for the buttons.
 */
package com.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.util.DensityUtil;

/**
 * 基础库对话框：全屏透明窗口，中间一块深色面板（图标加标题一行、消息、按钮一行），
 * 界面全部用代码搭建。子类用 newPanel、newTitleLayout、newMessage、newButton、newButtonLayout 组装。
 */
public class BaseDialog extends android.app.Dialog {

    // 面板外边距和内边距（dp）
    protected int marginLeft = 10;
    // 标题前图标的边长（dp）
    protected int logo_size = 40;

    /**
     * Set by newTitleLayout; null until it runs, and replaced if it runs again.
     */
    protected LinearLayout titleLayout;
    protected ImageView imageView;
    protected TextView textViewTitle;
    /**
     * Set by newMessage; subclasses write the message into it after building.
     */
    protected TextView textViewMessage;
    /**
     * Never created here: subclasses assign it, which is why the base setButtonListener checks it
     * for null.
     */
    protected Button oKButton;

    /**
     * The translucent no-title theme leaves the window frameless, so the full-screen root shows
     * only the panel over the dimmed screen.
     */
    public BaseDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        // The window feature is requested in the constructor, before any subclass calls
        // setContentView, which is when the platform accepts it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Darkens whatever is behind the dialog by half.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        }
    }

    /**
     * 标题前的图标
     */
    public BaseDialog setImageBitmap(int resId) {
        // Calling this before newTitleLayout does nothing instead of failing.
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
        return this;
    }

    /**
     * 所有按钮用同一个监听
     */
    public BaseDialog setButtonListener(View.OnClickListener onClickListener) {
        return setButtonListener(onClickListener, onClickListener);
    }

    /**
     * 确定按钮和取消按钮的监听；没有取消按钮的对话框只用第一个
     */
    public BaseDialog setButtonListener(View.OnClickListener okOnClickListener, View.OnClickListener cancelOnClickListener) {
        // The base version wires only the OK button; subclasses that build a cancel button
        // override this to wire the second listener as well.
        if (oKButton != null) {
            oKButton.setOnClickListener(okOnClickListener);
        }
        return this;
    }

    /**
     * 面板背景：深色圆角
     */
    protected Drawable getDialogBG() {
        return roundRect(Color.parseColor("#EE2B2B2B"));
    }

    /**
     * 确定按钮背景：蓝色，按下变深
     */
    protected StateListDrawable okSelector() {
        return selector(Color.parseColor("#2E7DD7"), Color.parseColor("#1B5699"));
    }

    /**
     * 取消按钮背景：灰色，按下变深
     */
    protected StateListDrawable cancleSelector() {
        return selector(Color.parseColor("#7A7A7A"), Color.parseColor("#4F4F4F"));
    }

    private StateListDrawable selector(int normalColor, int pressedColor) {
        StateListDrawable bg = new StateListDrawable();
        // Pressed is added first so it is matched before the catch-all empty state set.
        bg.addState(new int[]{android.R.attr.state_pressed}, roundRect(pressedColor));
        bg.addState(new int[]{}, roundRect(normalColor));
        return bg;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtil.dp2px(getContext(), 6));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 全屏的根布局，面板 panel 居中；返回面板，内容加到面板里
     */
    protected LinearLayout newPanel(Context context, RelativeLayout root) {
        // The same value serves as the outer margin and the inner padding: if it comes to 20 px,
        // the panel sits 20 px from the window edges and its content 20 px inside it.
        int margin = DensityUtil.dp2px(context, marginLeft);
        root.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout panel = new LinearLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        // With a wrap-content height, centering in the parent keeps a short panel in the middle of
        // the screen.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        panel.setLayoutParams(params);
        panel.setPadding(margin, margin, margin, margin);
        panel.setGravity(Gravity.CENTER);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Taken from getDialogBG, which subclasses may override to change the panel color.
        panel.setBackgroundDrawable(getDialogBG());
        root.addView(panel);
        return panel;
    }

    /**
     * 图标加标题一行，设置 titleLayout、imageView、textViewTitle
     */
    protected LinearLayout newTitleLayout(Context context) {
        int margin = DensityUtil.dp2px(context, marginLeft);
        titleLayout = new LinearLayout(context);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, logo_size), DensityUtil.dp2px(context, logo_size));
        imageParams.setMargins(0, 0, margin, 0);
        imageView.setLayoutParams(imageParams);
        titleLayout.addView(imageView);
        textViewTitle = new TextView(context);
        // Zero width with weight 1 makes the title fill the row after the icon and its right
        // margin.
        textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        textViewTitle.setTextColor(Color.WHITE);
        // The size is a dp2px result given in raw pixels, the same way as the message and button
        // text.
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 22));
        TextPaint paint = textViewTitle.getPaint();
        paint.setFakeBoldText(true);
        titleLayout.addView(textViewTitle);
        return titleLayout;
    }

    /**
     * 可滚动的消息区（最高 240dp），设置 textViewMessage；extra 不为空时放在消息下面
     */
    protected ScrollView newMessage(Context context, View extra) {
        int margin = DensityUtil.dp2px(context, marginLeft);
        // onMeasure swaps the parent's height spec for AT_MOST the 240 dp value, so a short
        // message wraps its height and a long one scrolls. For example, 600 px of content under a
        // 480 px cap measures 480 px.
        ScrollView scrollView = new ScrollView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int max = DensityUtil.dp2px(getContext(), 240);
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
            }
        };
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin, 0, margin);
        scrollView.setLayoutParams(params);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        textViewMessage = new TextView(context);
        textViewMessage.setTextColor(Color.WHITE);
        textViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 17));
        content.addView(textViewMessage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // An extra view, such as an input field, sits inside the scroll area under the message and
        // scrolls with it.
        if (extra != null) {
            content.addView(extra, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        scrollView.addView(content);
        return scrollView;
    }

    /**
     * 按钮行里的一个按钮（平分一行）
     */
    protected Button newButton(Context context, Drawable background) {
        Button button = new Button(context);
        // Zero width with weight 1 splits the row equally among the buttons. The 4 dp side margins
        // give 8 dp between neighbours.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(context, 46), 1);
        int gap = DensityUtil.dp2px(context, 4);
        params.setMargins(gap, 0, gap, 0);
        button.setLayoutParams(params);
        button.setPadding(0, 0, 0, 0);
        button.setSingleLine(true);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
        button.getPaint().setFakeBoldText(true);
        button.setBackgroundDrawable(background);
        return button;
    }

    /**
     * 按钮行
     */
    protected LinearLayout newButtonLayout(Context context, Button... buttons) {
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons are added in argument order, which is their order from left to right.
        for (Button button : buttons) {
            buttonLayout.addView(button);
        }
        return buttonLayout;
    }
}
