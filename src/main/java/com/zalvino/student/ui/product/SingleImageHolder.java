/*
 * Binds a URL string to a row whose root view is an ImageView, loading it through PicassoHelper
 * with student__load_img_def as the fallback image. A null URL or a root of another type leaves
 * the view untouched.
 */
package com.zalvino.student.ui.product;

import android.view.View;
import android.widget.ImageView;

import com.xw.common.adapter.BaseHeaderAdapter;
import com.xw.common.util.PicassoHelper;
import com.zalvino.student.R;

class SingleImageHolder extends BaseHeaderAdapter.BaseViewHolder<String> {
    private ImageView ivPhoto;

    public SingleImageHolder(View itemView) {
        super(itemView);
        if (itemView instanceof ImageView) {
            ivPhoto = (ImageView) itemView;
        }
    }

    @Override
    protected void setData(String data) {
        if (ivPhoto != null && data != null) {
            PicassoHelper.loadIntoView(itemView.getContext(), data, ivPhoto, R.mipmap.student__load_img_def);
        }
    }
}
