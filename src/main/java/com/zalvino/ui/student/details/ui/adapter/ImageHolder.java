package com.zalvino.ui.student.details.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

/**
 * One cell of an image grid; its view is the image itself.
 */
public class ImageHolder extends RecyclerView.ViewHolder {

    public final ImageView iv_image;

    public ImageHolder(ImageView itemView) {
        super(itemView);
        iv_image = itemView;
    }
}
