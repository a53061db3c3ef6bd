/*
 * Draws a full-size cover picture under a centred start button on a black background, all built in
 * code. show loads the picture and makes the view visible. A tap on the button calls hide and then
 * the Callback, so the view is already gone when the callback runs.
 */
package com.zalvino.lib.polyvsdk.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The cover laid over a video before it starts: the video's picture and a start button. A tap on
 * the button hides the cover and tells the callback.
 */
public class PolyvPlayerPreviewView extends FrameLayout {

    public interface Callback {
        void onClickStart();
    }

    private ImageView coverView;
    private Callback callback;

    public PolyvPlayerPreviewView(Context context) {
        this(context, null);
    }

    public PolyvPlayerPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvPlayerPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Black shows wherever there is no picture, for example while Glide is loading or when no
        // URL is given.
        setBackgroundColor(Color.BLACK);
        coverView = new ImageView(context);
        // Fills the whole view, cropping the picture's edges instead of leaving bars.
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView startView = new TextView(context);
        startView.setText("播放");
        startView.setTextColor(Color.WHITE);
        // The single-argument setTextSize uses sp, so the label follows the user's font scale.
        startView.setTextSize(16);
        startView.setGravity(Gravity.CENTER);
        // Translucent black behind the label keeps it readable over any picture.
        startView.setBackgroundColor(0x99000000);
        // 12 dp in pixels, doubled horizontally, e.g. density 3.0 gives 36 px above and below and
        // 72 px at the sides.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        startView.setPadding(padding * 2, padding, padding * 2, padding);
        addView(startView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the callback, so the callback sees the cover gone.
                hide();
                if (callback != null) {
                    callback.onClickStart();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the cover with the picture at imageUrl (none when empty).
     */
    public void show(String imageUrl) {
        // Null counts as empty, and the picture is cleared so an earlier video's cover does not
        // remain.
        if (TextUtils.isEmpty(imageUrl)) {
            coverView.setImageDrawable(null);
        } else {
            // Glide loads asynchronously; the view becomes visible below before the picture
            // arrives.
            Glide.with(getContext()).load(imageUrl).into(coverView);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
