package com.zalvino.student.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Image loading through Glide; the given resource shows while loading and when loading fails.
 */
public class GlideHelper {

    public static void loadIntoView(Context context, String url, ImageView imageView, int defaultResId) {
        Glide.with(context)
                .load(url)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Plays an animated GIF; the source is cached since the frames are decoded from it. The load
     * follows the fragment's lifecycle.
     */
    public static void loadGifIntoView(Fragment fragment, String url, ImageView imageView, int defaultResId) {
        Glide.with(fragment)
                .load(url)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }
}
