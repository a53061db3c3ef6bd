// Stand-in for PhotoView's OnOutsidePhotoTapListener (com.github.chrisbanes.photoview), which no registry serves.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    /** A tap on the view outside the shown photo. */
    void onOutsidePhotoTap(ImageView imageView);
}
