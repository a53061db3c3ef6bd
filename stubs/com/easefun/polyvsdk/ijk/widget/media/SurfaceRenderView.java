// Stand-in for the Polyv VOD SDK (ijk widgets): a plain SurfaceView render view.
package com.easefun.polyvsdk.ijk.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceRenderView extends SurfaceView implements IRenderView {
    public SurfaceRenderView(Context context) {
        super(context);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
