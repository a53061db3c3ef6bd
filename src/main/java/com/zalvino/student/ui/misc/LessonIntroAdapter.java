/*
 * Displays each image URL as a full-width ImageView inside BaseHeaderAdapter, loading it through
 * PicassoHelper with a placeholder image.
 */
package com.zalvino.student.ui.misc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xw.common.adapter.BaseHeaderAdapter;
import com.xw.common.util.PicassoHelper;
import com.zalvino.student.R;

public class LessonIntroAdapter extends BaseHeaderAdapter<String, LessonIntroAdapter.SingleImageHolder> {

    @Override
    public SingleImageHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: images span the list width, and with
        // adjustViewBounds the height follows the picture, capped by the max sizes below.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(2048);
        imageView.setMaxHeight(10240);
        imageView.setLayoutParams(layoutParams);
        return new SingleImageHolder(imageView);
    }

    class SingleImageHolder extends BaseHeaderAdapter.BaseViewHolder<String> {
        private ImageView ivPhoto;

        public SingleImageHolder(View itemView) {
            super(itemView);
            // The item view is always the ImageView built in onCreateBasicItemViewHolder; any
            // other view leaves ivPhoto null, so setData does nothing.
            if (itemView instanceof ImageView) {
                ivPhoto = (ImageView) itemView;
            }
        }

        @Override
        protected void setData(String data) {
            if (ivPhoto == null || data == null) {
                return;
            }
            // Loads the URL asynchronously, showing student__load_img_def meanwhile.
            PicassoHelper.loadIntoView(itemView.getContext(), data, ivPhoto, R.mipmap.student__load_img_def);
        }
    }
}
