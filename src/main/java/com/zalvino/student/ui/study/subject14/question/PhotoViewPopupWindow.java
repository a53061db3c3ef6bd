/*
 * Shows one image in a popup over a dimmed background, with PhotoView providing zoom. Any tap on
 * the photo, beside it, or on the surrounding layout dismisses the popup. The public constructor
 * first builds the view tree through the protected one and then loads the path into it with
 * GlideHelper.
 */
package com.zalvino.student.ui.study.subject14.question;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.zalvino.student.R;
import com.zalvino.student.ui.study.subject14.BasePopupWindow;
import com.zalvino.student.util.GlideHelper;

public class PhotoViewPopupWindow extends BasePopupWindow {
    PhotoView photoView;

    public PhotoViewPopupWindow(Activity context, String path) {
        // Must run first: photoView is null until the other constructor has created it.
        this(context);
        GlideHelper.loadIntoView(context, path, photoView, R.mipmap.student__load_img_def);
    }

    protected PhotoViewPopupWindow(Activity context) {
        super(context);

        // 背景透明度
        setDesAlpha(0.3f);

        // The centered container fills the popup, and taps on its empty area close the popup.
        LinearLayout baseLayout = new LinearLayout(context);
        baseLayout.setGravity(Gravity.CENTER);
        baseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        photoView = new PhotoView(context);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baseLayout.addView(photoView);

        setContentView(baseLayout);
        setAnimationStyle(R.style.PopupAnim_alpha);

        // Together with the listener below, these cover taps on the drawn image and taps on the
        // view outside it, so any single tap closes the viewer.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                dismiss();
            }
        });

        photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                dismiss();
            }
        });
    }
}
