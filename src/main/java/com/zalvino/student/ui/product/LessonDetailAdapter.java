package com.zalvino.student.ui.product;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.xw.common.adapter.BaseHeaderAdapter;

/**
 * The product details page: the header (LessonHeaderViewHolder) over the detail images, each a
 * full-width picture whose height follows the image.
 */
public class LessonDetailAdapter extends BaseHeaderAdapter<String, SingleImageHolder> {

    @Override
    public SingleImageHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SingleImageHolder(imageView);
    }
}
