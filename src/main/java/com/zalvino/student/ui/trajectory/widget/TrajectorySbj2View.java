/*
 * Custom SurfaceView that draws a training area and a trajectory, scaled to fit the view, with a
 * clickable info layer on top. Drawing runs on one worker thread. updateDisplay renders the
 * background, area and trajectory into an off-screen bitmap. drawDynamic then copies that bitmap
 * to the surface and paints the info layer over it, so clicks and visibility changes never repaint
 * the static layers. Scale and offsets come only from the training area's points. The overlay
 * setters only store their overlay; they appear after updateDisplay, which also runs on every
 * surface change.
 */
package com.zalvino.student.ui.trajectory.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalvino.student.entity.PointD;
import com.zalvino.student.ui.trajectory.interfaces.ClickableOverlay;
import com.zalvino.student.ui.trajectory.interfaces.DrawViewOverlay;
import com.zalvino.student.ui.trajectory.interfaces.Playable;
import com.zalvino.student.ui.trajectory.interfaces.TrajectorySbj2Overlay;
import com.zalvino.student.util.CanvasUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

import rx.internal.util.RxThreadFactory;

public class TrajectorySbj2View extends SurfaceView implements TrajectorySbj2Display {

    /**
     * Fills the off-screen bitmap before the static layers are drawn on it.
     */
    protected static final int BG_COLOR = Color.parseColor("#f4fff6");

    /**
     * True between surfaceChanged and surfaceDestroyed; outside that window updateDisplay draws
     * nothing.
     */
    private boolean isSurfacePrepared = false;
    /**
     * Off-screen copy of the static layers. It is recreated at the surface size on every
     * surfaceChanged and is null until the first one.
     */
    private Bitmap staticBitmap;
    private int mHolderWidth;
    private int mHolderHeight;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. Each drawDynamic task captures the
     * value that is current when the task is queued.
     */
    private SurfaceHolder mHolder;

    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mHolder = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mHolderWidth = width;
            mHolderHeight = height;
            isSurfacePrepared = true;
            // A new bitmap is made on each size change, so the static layer always matches the
            // surface size.
            staticBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            onSurfaceChange();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            isSurfacePrepared = false;
            mHolder = null;
        }
    };
    private int currentProgress;
    private int totalProgress;
    private boolean extraVisible = true;
    private DrawViewOverlay trainAreaOverlay;
    private TrajectorySbj2Overlay trajectoryOverlay;
    private Playable carOverlay;


    /**
     * Fit scale and pixel offsets passed to every overlay's onDraw. calParams writes them on the
     * caller's thread, and the draw thread reads them.
     */
    private double mScale;
    private int mOffsetX;
    private int mOffsetY;
    /**
     * Single-thread pool, so draw tasks run one at a time in the order they were submitted.
     */
    ScheduledExecutorService executorService;
    private ClickableOverlay extraInfoOverlay;

    private void onSurfaceChange() {
        updateDisplay();
    }

    public TrajectorySbj2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    public TrajectorySbj2View(Context context) {
        this(context, null);
    }

    public TrajectorySbj2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        initTreadPool();
        getHolder().addCallback(mCallback);
        // A clickable view's base onTouchEvent consumes ACTION_DOWN, so the view goes on receiving
        // the ACTION_UP that performTouch needs to detect a click.
        setClickable(true);
    }

    private void initTreadPool() {
        ThreadFactory threadFactory = new RxThreadFactory("drawCanvas_%d");
        // One core thread means static and dynamic draws never overlap. DiscardPolicy silently
        // drops rejected tasks, such as those submitted after shutdown.
        ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1, threadFactory,
                new ThreadPoolExecutor.DiscardPolicy());
        this.executorService = executor;
    }

    @Override
    protected void onAttachedToWindow() {
        // A detach shuts the pool down, so a view that is attached again needs a fresh pool.
        if (executorService == null || executorService.isShutdown()) {
            initTreadPool();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tasks already queued still run; any later submission is discarded.
        executorService.shutdown();
    }

    @Override
    public void setProgress(int currentProgress, int totalProgress) {
        this.currentProgress = currentProgress;
        this.totalProgress = totalProgress;
        if (carOverlay != null) {
            carOverlay.setProgress(currentProgress, totalProgress);
        }
        // Only the composite is redrawn; the static bitmap stays as it is.
        drawDynamic();
    }

    @Override
    public void setExtraVisible(boolean visible) {
        extraVisible = visible;
        drawDynamic();
    }


    @Override
    public void setTrainAreaOverlay(DrawViewOverlay overlay) {
        // Only this overlay's points decide scale and offsets in calParams; call updateDisplay
        // afterwards to apply them.
        this.trainAreaOverlay = overlay;
    }

    @Override
    public void setTrajectoryOverlay(TrajectorySbj2Overlay overlay) {
        this.trajectoryOverlay = overlay;
    }

    @Override
    public void setCarOverlay(Playable overlay) {
        this.carOverlay = overlay;
    }

    @Override
    public void setExtraInfoOverlay(ClickableOverlay overlay) {
        this.extraInfoOverlay = overlay;
    }

    /**
     * calParams runs on the calling thread before the task is queued. The task redraws the static
     * bitmap and then queues drawDynamic from the worker thread. That draw runs after it on the
     * same single thread, so the surface shows the fresh bitmap.
     */
    public void updateDisplay() {
        calParams();
        if (isSurfacePrepared) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Draws into the off-screen bitmap, not the surface, so no lockCanvas is
                    // needed here.
                    Canvas canvas = new Canvas(staticBitmap);
                    drawStatic(canvas);
                    drawDynamic();
                }
            });
        }
    }

    private void drawStatic(Canvas canvas) {
        drawBackground(canvas);
        drawTrainAreaOverlay(canvas);
        drawTrajectoryOverlay(canvas);
    }

    /**
     * 绘制背景幕
     */
    private void drawBackground(Canvas canvas) {
        canvas.drawColor(BG_COLOR);
        canvas.save();
    }

    /**
     * Only the training area's points are gathered, so the trajectory is drawn in the area's frame
     * rather than fitted on its own. With no points, the identity mapping (scale 1, offsets 0 and
     * 0) is used.
     */
    private void calParams() {
        List<PointD> totalPoints = new ArrayList<>();
        if (trainAreaOverlay != null) {
            List<PointD> pointDs = trainAreaOverlay.getPointDs();
            if (pointDs != null) {
                totalPoints.addAll(pointDs);
            }
        }
        if (totalPoints.size() > 0) {
            //源坐标范围 -> [x,y,w,h]
            double[] mSrcMatrix = calSrcMatrix(totalPoints);
            //目标显示区域 -> [x,y,w,h]
            double[] mDisplayMatrix = getDisplayMatrix();
            calScaleAndOffset(mSrcMatrix, mDisplayMatrix);
        } else {
            mScale = 1;
            mOffsetX = 0;
            mOffsetY = 0;
        }
    }

    /**
     * Takes the smaller axis ratio so the whole source box fits, then centres the box inside the
     * padded area. Example: display [0,0,1000,500] and a source of width 200 and height 50 give
     * scaleX 5, scaleY 10 and scale 5. The scaled size is 1000x250, so the offsets are 0 and
     * (500-250)/2 = 125.
     */
    private void calScaleAndOffset(double[] mSrcMatrix, double[] mDisplayMatrix) {
        double scaleX = mDisplayMatrix[2] / mSrcMatrix[2];
        double scaleY = mDisplayMatrix[3] / mSrcMatrix[3];
        mScale = Math.min(scaleX, scaleY);
        double afterScaleW = mSrcMatrix[2] * mScale;
        double afterScaleH = mSrcMatrix[3] * mScale;
        mOffsetX = (int) (mDisplayMatrix[0] + (mDisplayMatrix[2] - afterScaleW) / 2);
        mOffsetY = (int) (mDisplayMatrix[1] + (mDisplayMatrix[3] - afterScaleH) / 2);
    }

    /**
     * @return [x,y,w,h]
     */
    private double[] getDisplayMatrix() {
        // Surface size minus padding, using the size from the last surfaceChanged (0 before it).
        return new double[]{
                getPaddingLeft(),
                getPaddingTop(),
                mHolderWidth - getPaddingLeft() - getPaddingRight(),
                mHolderHeight - getPaddingTop() - getPaddingBottom()
        };
    }

    /**
     * @param totalPoint 参与计算范围的点
     * @return x,y,w,h
     */
    private double[] calSrcMatrix(List<PointD> totalPoint) {
        // Starts at extreme values so that the first point sets both the minimum and the maximum
        // on each axis.
        double[] minAndMax = new double[]{
                Double.MAX_VALUE,
                Double.MAX_VALUE,
                -Double.MAX_VALUE,
                -Double.MAX_VALUE
        };
        for (PointD point : totalPoint) {
            if (Double.compare(point.x, minAndMax[0]) == -1) {
                minAndMax[0] = point.x;
            }
            if (Double.compare(point.x, minAndMax[2]) == 1) {
                minAndMax[2] = point.x;
            }

            if (Double.compare(point.y, minAndMax[1]) == -1) {
                minAndMax[1] = point.y;
            }
            if (Double.compare(point.y, minAndMax[3]) == 1) {
                minAndMax[3] = point.y;
            }
        }
        // Bounding box as min x, min y, width and height. Example: the points (2,5) and (10,1)
        // give [2,1,8,4].
        return new double[]{
                minAndMax[0],
                minAndMax[1],
                minAndMax[2] - minAndMax[0],
                minAndMax[3] - minAndMax[1]};
    }

    /*动态绘制：静态层与附加信息*/
    private void drawDynamic() {
        // Runs on the worker thread; if the captured holder is null or no canvas can be locked,
        // the frame is skipped.
        executorService.execute(new SurfaceHolderRunnable(mHolder) {
            @Override
            protected void onDraw(Canvas canvas) {
                if (staticBitmap != null) {
                    canvas.drawBitmap(staticBitmap, 0, 0, null);
                }
                // extraVisible and extraInfoOverlay are read when the task runs, not when it is
                // queued.
                if (extraVisible && extraInfoOverlay != null) {
                    extraInfoOverlay.onDraw(canvas, mScale, mOffsetX, mOffsetY);
                }
            }
        });
    }

    private void drawTrajectoryOverlay(Canvas canvas) {
        if (trajectoryOverlay != null) {
            trajectoryOverlay.onDraw(canvas, mScale, mOffsetX, mOffsetY);
        }
    }

    private void drawTrainAreaOverlay(Canvas canvas) {
        if (trainAreaOverlay != null) {
            trainAreaOverlay.onDraw(canvas, mScale, mOffsetX, mOffsetY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isCatch = performTouch(event);
        // A handled click consumes the event without calling the base handler; otherwise the base
        // handler decides.
        return isCatch || super.onTouchEvent(event);
    }

    /**
     * Threshold compared with CanvasUtil.calDistance between the down and up points, in touch
     * coordinates.
     */
    private static final int CLICK_DISTANCE = 10;
    private PointF downPoint;

    /**
     * 按下与抬起距离小于CLICK_DISTANCE时视为点击，并分发点击事件
     */
    private boolean performTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint = new PointF(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture can no longer turn into a click.
            downPoint = null;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (downPoint != null) {
                PointF upPoint = new PointF(event.getX(), event.getY());
                if (CanvasUtil.calDistance(downPoint, upPoint) < CLICK_DISTANCE) {

                    // The click is reported at the midpoint of down and up. Example: down at
                    // (100,100) and up at (104,106) give (102,103).
                    boolean result = performClick((downPoint.x + upPoint.x) / 2, (downPoint.y + upPoint.y) / 2);
                    if (result) {
                        // Redraws so that the info layer shows the state change the click caused.
                        drawDynamic();
                    }
                    return result;
                }
            }
        }
        return false;
    }

    /**
     * 所有点击由此分配.
     */
    private boolean performClick(float x, float y) {
        if (extraInfoOverlay != null) {
            return extraInfoOverlay.onClickEvent(x, y);
        }
        return false;
    }

}
