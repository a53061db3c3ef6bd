/*
 * Custom title bar that inflates its layout into itself and holds the back icon, the title, the
 * right text button and the right icon. The constructor sets the defaults: a primary-colour
 * background when none is given, the title from android:text, and a back icon that closes the
 * hosting activity. onMeasure fixes the height, and the setters change listeners and visibility
 * later. The right text and the right icon exclude each other: showing one hides the other.
 */
package com.xw.lib.custom.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.common.R;

/**
 * The title bar of a screen: a back button (which finishes the activity unless another listener
 * is set), the title (android:text in XML, or setTitle) and an optional right button, as text or
 * as an icon.
 */
public class BannerView extends RelativeLayout {

    private final ImageView ivBack;
    private final TextView tvTitle;
    private final TextView tvRightBtn;
    private final ImageView ivRightIcon;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the layout's views become children of this bar and
        // findViewById reaches them.
        LayoutInflater.from(context).inflate(R.layout.xw_view_banner, this, true);
        ivBack = (ImageView) findViewById(R.id.lay_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRightBtn = (TextView) findViewById(R.id.right_btn);
        ivRightIcon = (ImageView) findViewById(R.id.right_icon);
        // A background from XML or a style is kept; only a bar without one gets the primary
        // colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = a.getText(0);
            a.recycle();
            if (title != null) {
                tvTitle.setText(title);
            }
        }
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context may be a wrapper, such as a theme wrapper around the
                // activity, hence the search.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the parent sets an exact height, such as a fixed dp value, the bar is forced to
        // xw_banner_height, so wrap_content measures to that height too.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = getResources().getDimensionPixelSize(R.dimen.xw_banner_height);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts until an Activity appears; an application context ends the chain
        // without one and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * Replaces the default listener that finishes the activity; null leaves the back icon doing
     * nothing.
     */
    public void setBackBtnOnClickListener(OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    public void setBackVisible() {
        ivBack.setVisibility(VISIBLE);
    }

    public void setBackGone() {
        ivBack.setVisibility(GONE);
    }

    public boolean isBackVisible() {
        return ivBack.getVisibility() == VISIBLE;
    }

    /** A text button on the right; replaces the right icon. */
    public void setRightBtn(CharSequence text, OnClickListener listener) {
        ivRightIcon.setVisibility(GONE);
        tvRightBtn.setText(text);
        tvRightBtn.setOnClickListener(listener);
        tvRightBtn.setVisibility(VISIBLE);
    }

    /** An icon button on the right; replaces the right text button. */
    public void setRightIcon(Drawable icon, OnClickListener listener) {
        tvRightBtn.setVisibility(GONE);
        ivRightIcon.setImageDrawable(icon);
        ivRightIcon.setOnClickListener(listener);
        ivRightIcon.setVisibility(VISIBLE);
    }

    /** Hides the right button, text or icon. */
    public void setRightGone() {
        tvRightBtn.setVisibility(GONE);
        ivRightIcon.setVisibility(GONE);
    }
}
