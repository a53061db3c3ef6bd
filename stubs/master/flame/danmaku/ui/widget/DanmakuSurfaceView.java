// Stand-in for DanmakuFlameMaster: the bullet-comment surface; a plain SurfaceView that shows no comments.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class DanmakuSurfaceView extends SurfaceView {
    public DanmakuSurfaceView(Context context) {
        super(context);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
