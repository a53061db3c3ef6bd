// Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes.photoview), which no registry serves.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x, y: where on the photo, as fractions of its width and height (0 to 1). */
    void onPhotoTap(ImageView view, float x, float y);
}
