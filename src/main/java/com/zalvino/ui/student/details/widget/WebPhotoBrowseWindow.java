package com.zalvino.ui.student.details.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xw.lib.custom.view.popup.MediaBrowsePopupWindow;

/**
 * Full-screen photo browser for pictures on the web: string sources are loaded as URLs, other
 * sources the way the media browser loads them.
 */
public class WebPhotoBrowseWindow extends MediaBrowsePopupWindow {

    public WebPhotoBrowseWindow(Context context) {
        super(context);
    }

    @Override
    protected void loadIntoImageView(Object source, ImageView imageView) {
        if (source instanceof String) {
            Glide.with(imageView.getContext()).load((String) source).into(imageView);
        } else {
            super.loadIntoImageView(source, imageView);
        }
    }
}
