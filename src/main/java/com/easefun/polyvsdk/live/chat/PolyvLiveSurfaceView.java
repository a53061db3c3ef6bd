/*
 * Draws live slide page images on a SurfaceView and can swap places with the video view between
 * the large container and a small draggable window. Slide events reach the chat manager's data
 * listener, which initParams installs; they are parsed, each autoId's page image list is fetched
 * once and cached, and Glide loads the page bitmap, which GlideRequestListener paints on the
 * holder's canvas. drawPageLock allows one page load at a time: events that arrive while it is
 * held wait in onWaitSliceControls and are taken one by one after each draw or failure. isDoPause
 * decides whether a loaded page is painted now or kept for resume. initParams must run before
 * setFirstLive, resume, destroy or any swap, because those use mChatManager and mVideoView.
 */
package com.easefun.polyvsdk.live.chat;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.easefun.polyvsdk.ijk.widget.media.IRenderView;
import com.easefun.polyvsdk.ijk.widget.media.SurfaceRenderView;
import com.easefun.polyvsdk.live.PolyvLivePlayerScreenSize;
import com.easefun.polyvsdk.live.chat.ppt.PolyvLiveOnSliceControl;
import com.easefun.polyvsdk.live.chat.ppt.PolyvLiveOnSliceID;
import com.easefun.polyvsdk.live.chat.ppt.PolyvLiveOnSliceParent;
import com.easefun.polyvsdk.live.chat.ppt.PolyvLiveOnSliceStart;
import com.easefun.polyvsdk.live.chat.ppt.api.PolyvLiveOneJson;
import com.easefun.polyvsdk.live.chat.ppt.api.entity.PolyvLiveOneJsonEntity;
import com.easefun.polyvsdk.live.chat.ppt.api.listener.PolyvLiveOneJsonListener;
import com.easefun.polyvsdk.live.video.PolyvLiveVideoView;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

/**
 * Polyv live surface view.
 */
public class PolyvLiveSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        IPolyvLivePPTView, IPolyvLiveInnerPPTView {

    /**
     * Obtained from getHolder in init; every frame is painted through lockCanvas and
     * unlockCanvasAndPost on it, never through onDraw.
     */
    private SurfaceHolder mHolder;
    private Paint pptPagePaint;
    private RequestManager requestManager;
    private PolyvLiveOneJson mOneJson;
    /**
     * Last bitmap delivered by Glide, stored even while paused so drawLastPage can paint it on
     * resume; set to null by setNextLive and destroy.
     */
    private Bitmap lastDrawPage;
    private GlideRequestListener glideRequestListener;
    /**
     * isDoPause starts true; drawPageLock is held while a page image is loading; isInvalidate
     * marks a surface rebuild caused by re-adding views; waitViewCanMove holds the last requested
     * layout; hasChangeLocationMessage marks a swap deferred until the video view is measured.
     */
    private boolean isDoPause, isDoDestroy, drawPageLock, isInvalidate, lastFocus, isSurfaceCreated,
            isFirstCreated, isDoStart, isActivityPause, isPPTViewCanMove, waitViewCanMove, noSurfaceChangedDraw,
            hasChangeLocationMessage, isVideoViewMeasureFinish;
    /**
     * Copy of lastDrawPage taken in pause, repainted by selectDrawPage when the surface changes
     * while still paused.
     */
    private Bitmap pauseDrawPage;
    /**
     * Cache of page image lists, searched linearly by autoId; entries are only ever appended.
     */
    private List<PolyvLiveOneJsonEntity> oneJsonEntities;
    private PolyvLivePPTLoadErrorListener mListener;
    /**
     * FIFO of slide events that arrived while drawPageLock was held; onDrawWaitPageFrame removes
     * index 0 each time a load ends.
     */
    private List<PolyvLiveOnSliceParent> onWaitSliceControls;
    /**
     * A value of -1 means no position is saved; the restore code checks for values greater than -1
     * before using them.
     */
    private int layoutChange_left = -1, layoutChange_top = -1, // 位置改变后，自定义的位置
            portrait_left = 0, portrait_top = 0; // 竖屏时，自定义的位置
    private int reloadBitmapCount; // 加载图片重试的次数
    /**
     * For each child moved out of the video container, the index at which it is inserted into the
     * other container; its length must equal that container's child count.
     */
    private int[] videoViewSwapIndex; // videoView布局子布局视图
    /**
     * Index of the danmaku container inside the PPT's parent; -1 skips the danmaku reordering in
     * reInvalidatePptDanmaku.
     */
    private int pptViewDanmakuIndex;
    /**
     * Position at which this view is put back into the small container when the PPT returns to the
     * large window.
     */
    private int pptViewIndex;
    private int videoViewDanmakuIndex;

    private PolyvChatManager mChatManager;
    private PolyvLiveVideoView mVideoView;

    public PolyvLiveSurfaceView(Context context) {
        this(context, null);
    }

    public PolyvLiveSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvLiveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Starting paused means pages loaded before the first resume are stored in lastDrawPage
        // but not painted.
        isDoPause = true;
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Starts below media overlays; swapLocation and reInvalidate switch this order whenever
        // the two views trade places.
        setZOrderMediaOverlay(false);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        // Nothing is drawn in onDraw; all content comes from the holder canvas.
        setWillNotDraw(true);

        requestManager = Glide.with(getContext());
        mOneJson = new PolyvLiveOneJson();
        oneJsonEntities = new ArrayList<>();
        glideRequestListener = new GlideRequestListener();
        onWaitSliceControls = new ArrayList<PolyvLiveOnSliceParent>();
        pptPagePaint = new Paint();
    }

    @Override
    public void pause() {
        isDoPause = true;
        // Keeps the current frame so a surface recreated while paused can still show it.
        pauseDrawPage = lastDrawPage; // 暂停时保存最后一帧画面
    }

    @Override
    public void resume() { // 恢复显示画面
        // Acts only once per pause. It paints the last page and replays the last requested layout,
        // because swapLocation returns without swapping while paused.
        if (isDoPause) {
            isDoPause = false;
            drawLastPage();
            doSwapLocation(waitViewCanMove);
        }
    }

    private void drawLastPage() { // 绘制最后加载的画面
        // Cleared here so that the next paused surface change may again paint the pause snapshot.
        noSurfaceChangedDraw = false;
        // Setting the lock while painting makes events that arrive meanwhile wait in the queue.
        // After unlocking, one waiting event is started. lockCanvas returns null when no surface
        // exists, and then nothing is painted.
        if (!drawPageLock && lastDrawPage != null && !isDoPause) {
            drawPageLock = true;

            Canvas canvas = mHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(lastDrawPage, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), pptPagePaint);
                mHolder.unlockCanvasAndPost(canvas);
            }
            drawPageLock = false;

            onDrawWaitPageFrame();
        }
    }

    /**
     * Called from surfaceChanged. When resumed it paints the last page. When paused, with window
     * focus and no rebuild in progress, it paints the pause snapshot. During a rebuild it sets
     * noSurfaceChangedDraw, which blocks the snapshot on later changes until drawLastPage clears
     * it.
     */
    private void selectDrawPage() { // 判断绘制哪个帧
        if (!isDoPause) {
            drawLastPage();
        } else if (pauseDrawPage != null && lastFocus && !isInvalidate && !noSurfaceChangedDraw) {
            // 绘制暂停时保存的画面
            Canvas canvas = mHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(pauseDrawPage, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), pptPagePaint);
                mHolder.unlockCanvasAndPost(canvas);
            }
        } else if (isInvalidate) {
            noSurfaceChangedDraw = true;
        }
    }

    @Override
    public void destroy() {
        // isDoDestroy makes Glide callbacks that arrive later do nothing; the listener fields are
        // dropped so no errors are reported after this.
        isDoPause = true;
        isDoDestroy = true;

        mListener = null;
        glideRequestListener = null;
        lastDrawPage = null;
        pauseDrawPage = null;

        mOneJson.shutdown();
        requestManager.onDestroy();

        // Needs mChatManager from initParams; it throws if initParams was never called.
        mChatManager.disconnect();
        mChatManager.setOnChatManagerListener(null);
        mChatManager.setPptDataListener(null);

        Glide.get(getContext().getApplicationContext()).clearMemory();
    }

    private void callonError(String failTips, int code) {
        if (mListener != null) {
            mListener.onError(failTips, code);
        }
    }

    /**
     * Returns the index of the first entry with this autoId, or -1 when the list is empty or no
     * entry matches.
     */
    private int isExistOneJsonEntity(long autoId) { // 返回-1 时代表不存在
        if (oneJsonEntities.size() > 0) {
            for (int i = 0; i < oneJsonEntities.size(); i++) {
                if (oneJsonEntities.get(i).autoId == autoId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs on the UI thread. clearWaitPageFrame cancels the request manager's work, empties the
     * queue and releases the lock, so a first-frame event replaces any page switches still
     * waiting. The page is therefore usually requested at once; the event is queued only if the
     * lock was taken again between the clear and the check.
     */
    private void onDrawFirstFrame(final PolyvLiveOnSliceParent onSliceParent, final long autoId, final int pageId) {
        post(new Runnable() {
            @Override
            public void run() {
                clearWaitPageFrame();
                synchronized (PolyvLiveSurfaceView.this) {
                    if (drawPageLock) {
                        onWaitSliceControls.add(onSliceParent);
                    } else {
                        getPPTPicturesAndDraw(autoId, pageId);
                    }
                }
            }
        });
    }

    /**
     * Takes the lock before any asynchronous work. It is released by GlideRequestListener, or by
     * fail when the page list cannot be fetched. pageId indexes the image URL list directly.
     */
    private void getPPTPicturesAndDraw(long autoId, final int pageId) {
        int i = isExistOneJsonEntity(autoId);
        if (i > -1) {
            String picturesUrl = oneJsonEntities.get(i).images.imageUrls.get(pageId);
            drawPageLock = true;
            // Bitmaps are requested at this view's measured size and skip the disk cache, so each
            // page is downloaded every time it is shown.
            requestManager
                    .load(picturesUrl)
                    .asBitmap()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(glideRequestListener)
                    .into(getMeasuredWidth(), getMeasuredHeight());
        } else {
            drawPageLock = true;
            mOneJson.getPPTPictures(autoId, new PolyvLiveOneJsonListener() {
                @Override
                public void success(PolyvLiveOneJsonEntity entity) {
                    // Cached so later events with the same autoId skip the page list fetch.
                    oneJsonEntities.add(entity);
                    String picturesUrl = entity.images.imageUrls.get(pageId);
                    requestManager
                            .load(picturesUrl)
                            .asBitmap()
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener(glideRequestListener)
                            .into(getMeasuredWidth(), getMeasuredHeight());
                }

                @Override
                public void fail(String failTips, int code) {
                    // Releases the lock, reports the error and moves on to the next waiting event,
                    // so one failed fetch does not stall the queue.
                    drawPageLock = false;
                    callonError(failTips, code);
                    onDrawWaitPageFrame();
                }
            });
        }
    }

    /**
     * Page switches that arrive during a load wait in the queue, which keeps them in order instead
     * of letting one load replace another.
     */
    private synchronized void onDrawSwitchPageFrame(final PolyvLiveOnSliceControl onSliceControl) {
        if (drawPageLock) {
            onWaitSliceControls.add(onSliceControl);
        } else {
            getPPTPicturesAndDraw(onSliceControl.data.autoId, onSliceControl.data.pageId);
        }
    }

    @Override
    public boolean isPPTViewCanMove() {
        return isPPTViewCanMove;
    }

    @Override
    public boolean isResumeStatus() {
        return !isDoPause;
    }

    /**
     * Only when the PPT is in the small window. It saves the container's current margins and pins
     * the container to the top-right of its grandparent. Example: grandparent 1080 wide and
     * container 320 wide give leftMargin 760 and topMargin 0.
     */
    @Override
    public void videoViewPPTLiveLayoutChange() {
        if (isPPTViewCanMove) {
            ((View) getParent()).post(new Runnable() { // 矫正为视频窗口的右上角
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams rlp;
                    // The grandparent's type decides which LayoutParams class the container has;
                    // any other grandparent type leaves the layout unchanged.
                    if (getParent().getParent() instanceof RelativeLayout) {
                        rlp = (RelativeLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof LinearLayout) {
                        rlp = (LinearLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof FrameLayout) {
                        rlp = (FrameLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else {
                        return;
                    }

                    layoutChange_left = rlp.leftMargin;
                    layoutChange_top = rlp.topMargin;

                    rlp.topMargin = 0;
                    rlp.leftMargin = ((View) getParent().getParent()).getMeasuredWidth() - rlp.width;

                    ((View) getParent()).setLayoutParams(rlp);
                }
            });
        }
    }

    @Override
    public void videoViewPPTLiveLayoutResume() {
        // Runs only if videoViewPPTLiveLayoutChange saved a position. The saved margins are
        // clamped so the container stays inside its grandparent. Example: saved top 900,
        // grandparent height 1000, container height 300 gives topMargin 700.
        if (isPPTViewCanMove && layoutChange_top > -1 && layoutChange_left > -1) {
            ((View) getParent()).post(new Runnable() { // 恢复位置改变前的位置
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams rlp;
                    if (getParent().getParent() instanceof RelativeLayout) {
                        rlp = (RelativeLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof LinearLayout) {
                        rlp = (LinearLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof FrameLayout) {
                        rlp = (FrameLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else {
                        return;
                    }

                    rlp.topMargin = Math.min(layoutChange_top, ((View) getParent().getParent()).getMeasuredHeight() - rlp.height);
                    rlp.leftMargin = Math.min(layoutChange_left, ((View) getParent().getParent()).getMeasuredWidth() - rlp.width);

                    ((View) getParent()).setLayoutParams(rlp);

                    // Reset so that calling resume again does nothing until the next layout
                    // change.
                    layoutChange_left = -1;
                    layoutChange_top = -1;
                }
            });
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPPTViewCanMove) {
            ((View) getParent()).post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams rlp;
                    if (getParent().getParent() instanceof RelativeLayout) {
                        rlp = (RelativeLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof LinearLayout) {
                        rlp = (LinearLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof FrameLayout) {
                        rlp = (FrameLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else {
                        return;
                    }

                    int messureHeight = ((View) getParent().getParent()).getMeasuredHeight();
                    int messureWidth = ((View) getParent().getParent()).getMeasuredWidth();

                    // In portrait, the larger measured side is used as height and the smaller as
                    // width, so the clamp gives portrait bounds whichever way round the
                    // grandparent is measured. It uses the saved layout-change position, or else
                    // the last portrait position.
                    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rlp.topMargin = Math.min(layoutChange_top > -1 ? layoutChange_top : portrait_top, Math.max(messureHeight, messureWidth) - rlp.height);
                        rlp.leftMargin = Math.min(layoutChange_left > -1 ? layoutChange_left : portrait_left, Math.min(messureHeight, messureWidth) - rlp.width);

                        ((View) getParent()).setLayoutParams(rlp);
                    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Entering landscape stores the portrait margins so that portrait can
                        // restore them, then pins the container to the top-right using the longer
                        // side.
                        portrait_left = rlp.leftMargin;
                        portrait_top = rlp.topMargin;

                        rlp.topMargin = 0;
                        rlp.leftMargin = Math.max(messureHeight, messureWidth) - rlp.width;

                        ((View) getParent()).setLayoutParams(rlp);
                    }
                }
            });
        }
    }

    @Override
    public void setLayoutChange_left(int layoutChange_left) {
        this.layoutChange_left = layoutChange_left;
    }

    @Override
    public void setLayoutChange_top(int layoutChange_top) {
        this.layoutChange_top = layoutChange_top;
    }

    @Override
    public void setPortrait_left(int portrait_left) {
        this.portrait_left = portrait_left;
    }

    @Override
    public void setPortrait_top(int portrait_top) {
        this.portrait_top = portrait_top;
    }

    @Override
    public int getLayoutChange_left() {
        return layoutChange_left;
    }

    @Override
    public int getLayoutChange_top() {
        return layoutChange_top;
    }

    @Override
    public int getPortrait_left() {
        return portrait_left;
    }

    @Override
    public int getPortrait_top() {
        return portrait_top;
    }

    @Override
    public void videoViewMeasureFinish() {
        // Swaps requested before the video view was measured are deferred by doSwapLocation; this
        // runs the last one requested.
        isVideoViewMeasureFinish = true;
        if (hasChangeLocationMessage) {
            hasChangeLocationMessage = hasChangeLocationMessage ? false : true;
            doSwapLocation(waitViewCanMove);
        }
    }

    /**
     * Each change is posted to the UI thread and null views are skipped. For the view in the small
     * window (this view when the PPT can move, the video view otherwise), its parent container
     * changes visibility instead of the view itself.
     */
    private void setViewVisibility(final int visibility, final View... views) {
        for (final View view : views) {
            if (view != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isPPTViewCanMove) {
                            if (view.equals(PolyvLiveSurfaceView.this)) {
                                ((View) view.getParent()).setVisibility(visibility);
                            } else {
                                view.setVisibility(visibility);
                            }
                        } else {
                            if (view.equals(mVideoView)) {
                                ((View) view.getParent()).setVisibility(visibility);
                            } else {
                                view.setVisibility(visibility);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void hideView(int visibilityViewType) {
        // 1 hides this view, 2 the video view, 3 both; any other value does nothing.
        switch (visibilityViewType) {
            case 1:
                setViewVisibility(View.INVISIBLE, this);
                break;
            case 2:
                setViewVisibility(View.INVISIBLE, mVideoView);
                break;
            case 3:
                setViewVisibility(View.INVISIBLE, this, mVideoView);
                break;
        }
    }

    @Override
    public void showView(int visibilityViewType) {
        switch (visibilityViewType) {
            case 1:
                setViewVisibility(View.VISIBLE, this);
                break;
            case 2:
                setViewVisibility(View.VISIBLE, mVideoView);
                break;
            case 3:
                setViewVisibility(View.VISIBLE, this, mVideoView);
                break;
        }
    }

    @Override
    public void setVideoViewSwapToLayoutIndex(int[] allChildIndex, int videoviewDanmakuIndex) {
        // The array reference is stored as given and read by swapLocation.
        videoViewSwapIndex = allChildIndex;
        videoViewDanmakuIndex = videoviewDanmakuIndex;
    }

    @Override
    public void setPPTViewDefaultIndex(int pptviewIndex, int pptviewDanmakuIndex) {
        this.pptViewIndex = pptviewIndex;
        this.pptViewDanmakuIndex = pptviewDanmakuIndex;
    }

    private float lastX, lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging works only when the PPT is in the small window; every event is then consumed.
        if (isPPTViewCanMove) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                final float x = event.getX();
                final float y = event.getY();

                // The offset is measured from the touch-down point inside this view. The container
                // moves with the finger, so the point stays under it.
                final int offX = (int) (x - lastX);
                final int offY = (int) (y - lastY);

                final View view = (View) getParent();
                int left = view.getLeft() + offX;
                int top = view.getTop() + offY;
                int parentWidth = ((View) view.getParent()).getMeasuredWidth();
                int parentHeight = ((View) view.getParent()).getMeasuredHeight();

                // Moving left or up stops at the parent's edge.
                if (offX < 0 && left < 0) {
                    left = 0;
                }

                if (offY < 0 && top < 0) {
                    top = 0;
                }

                // Moving right past the parent's width pins the right edge to it. Example: parent
                // 1080, container left 700 and right 1000, offX 100 give left 780 and right 1080.
                if (offX > 0 && view.getRight() + offX > parentWidth) {
                    left = view.getLeft() + (parentWidth - view.getRight());
                }

                if (offY > 0 && view.getBottom() + offY > parentHeight) {
                    top = view.getTop() + (parentHeight - view.getBottom());
                }

                ViewGroup.MarginLayoutParams rlp;
                if (getParent().getParent() instanceof RelativeLayout) {
                    rlp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                } else if (getParent().getParent() instanceof LinearLayout) {
                    rlp = (LinearLayout.LayoutParams) view.getLayoutParams();
                } else if (getParent().getParent() instanceof FrameLayout) {
                    rlp = (FrameLayout.LayoutParams) view.getLayoutParams();
                } else {
                    // With an unsupported grandparent the move is ignored, but the event is still
                    // consumed.
                    return true;
                }

                rlp.leftMargin = left;
                rlp.topMargin = top;

                view.setLayoutParams(rlp);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                lastX = 0;
                lastY = 0;
            }

            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Posted to the UI thread; it does nothing if the layout already matches. "Parent" here means
     * the current container of this view or of the video, which trade roles after each swap.
     * isPPTViewCanMove changes only when a swap actually completes.
     */
    private void swapLocation(final boolean isPPTCanMove, final boolean isInorePause) { // isPPTCanMove为true时ppt在小窗口，videoView在大窗口
        post(new Runnable() {
            @Override
            public void run() {
                if (isPPTViewCanMove != isPPTCanMove) {
                    if (videoViewSwapIndex == null) {
                        // The layout stays unchanged; the current state is stored as the pending
                        // one and error 2001 is reported.
                        waitViewCanMove = isPPTViewCanMove;
                        callonError(String.format("videoView交换索引不能为空(%s)", "videoViewSwapIndex is " + videoViewSwapIndex), 2001);
                    } else {
                        ViewGroup videoViewParent = (ViewGroup) mVideoView.getParent();
                        ViewGroup pptParent = (ViewGroup) getParent();

                        if (isPPTCanMove) {
                            int count = videoViewParent.getChildCount();
                            if (count != videoViewSwapIndex.length) {
                                // A child count that does not match the index array aborts with
                                // error 2002 before any view is moved.
                                waitViewCanMove = isPPTViewCanMove;
                                callonError(String.format("videoView交换索引设置错误(%s)", "videoView parent getChildCount is " + count + ", but swapIndexCount is " + videoViewSwapIndex.length), 2002);
                                return;
                            }

                            // While paused the swap is skipped unless it is forced; resume replays
                            // it through waitViewCanMove.
                            if (isDoPause && !isInorePause) {
                                return;
                            }

                            // Marks the coming surface destroy and recreate as a rebuild, so
                            // surfaceDestroyed keeps isSurfaceCreated.
                            isInvalidate = true;

                            pptParent.removeView(PolyvLiveSurfaceView.this);
                            setZOrderMediaOverlay(true);
                            // Inserted first, so the container's original children now sit at
                            // indexes 1 to count.
                            videoViewParent.addView(PolyvLiveSurfaceView.this, 0);
                            IRenderView iRenderView = mVideoView.getRenderView();
                            if (iRenderView instanceof SurfaceRenderView) {
                                ((SurfaceRenderView) iRenderView).setZOrderMediaOverlay(false);
                            }

                            for (int i = 0; i < count; i++) {
                                // Index 1 always holds the next original child, because each
                                // removal shifts the rest down. Example: [this, A, B] moves A to
                                // swap index 0, then B, now at index 1, to swap index 1.
                                View child = videoViewParent.getChildAt(1);
                                videoViewParent.removeView(child);
                                pptParent.addView(child, videoViewSwapIndex[i]);
                            }

                            mVideoView.setAspectRatio(PolyvLivePlayerScreenSize.AR_ASPECT_FIT_PARENT);
                        } else {
                            if (isDoPause && !isInorePause) {
                                return;
                            }

                            isInvalidate = true;

                            pptParent.removeView(PolyvLiveSurfaceView.this);

                            // All children are collected before any is removed, because removing
                            // them one by one would shift the indexes still to be read.
                            List<View> childs = new ArrayList<>();
                            for (int i = 0; i < videoViewSwapIndex.length; i++) {
                                View child = videoViewParent.getChildAt(videoViewSwapIndex[i]);
                                childs.add(child);
                            }

                            for (int i = 0; i < childs.size(); i++) {
                                View child = childs.get(i);
                                videoViewParent.removeView(child);
                                pptParent.addView(child);
                            }

                            mVideoView.setAspectRatio(PolyvLivePlayerScreenSize.AR_ASPECT_FILL_PARENT);
                            setZOrderMediaOverlay(false);
                            // The reordered views are appended to the other container, and this
                            // view goes back at the default PPT index.
                            videoViewParent.addView(PolyvLiveSurfaceView.this, pptViewIndex);
                        }

                        isPPTViewCanMove = isPPTCanMove;
                    }
                }
            }
        });
    }

    private void swapLocation(final boolean isPPTCanMove) {
        swapLocation(isPPTCanMove, false);
    }

    /**
     * Records the request so that resume and videoViewMeasureFinish can replay it; until the video
     * view is measured, it only marks the swap as pending.
     */
    private void doSwapLocation(boolean isPPTCanMove) {
        waitViewCanMove = isPPTCanMove;
        if (isVideoViewMeasureFinish) {
            swapLocation(isPPTCanMove);
        } else {
            hasChangeLocationMessage = true;
        }
    }

    @Override
    public void initParams(@NonNull PolyvChatManager chatManager, @NonNull PolyvLiveVideoView videoView) {
        mChatManager = chatManager;
        mVideoView = videoView;
        // Only onSliceID, onSliceStart and onSliceControl are handled; onSliceDraw and onSliceOpen
        // are ignored. Any exception thrown while parsing or dispatching on this call is reported
        // as error 2003.
        chatManager.setPptDataListener(new PolyvChatManager.PPTDataListener() {
            @Override
            public void onData(String channelId, String event, String data) {
                try {
                    if ("onSliceID".equals(event)) {

                        PolyvLiveOnSliceID onSliceID = PolyvLiveOnSliceID.jsonToObject(data);
                        // A share flag of 1 puts the PPT in the small window; any other value puts
                        // it in the large window.
                        doSwapLocation(onSliceID.data.isShareOpen == 1);
                        onDrawFirstFrame(onSliceID, onSliceID.data.autoId, onSliceID.data.pageId);

                    } else if ("onSliceStart".equals(event)) {

                        PolyvLiveOnSliceStart onSliceStart = PolyvLiveOnSliceStart.jsonToObject(data);
                        // An autoId of -1 carries no page to draw.
                        if (onSliceStart.data.autoId != -1) {
                            onDrawFirstFrame(onSliceStart, onSliceStart.data.autoId, onSliceStart.data.pageId);
                        }

                    } else if ("onSliceDraw".equals(event)) {

                    } else if ("onSliceControl".equals(event)) {

                        final PolyvLiveOnSliceControl onSliceControl = PolyvLiveOnSliceControl.jsonToObject(data);
                        if ("switchpage".equals(onSliceControl.data.type)) {
                            onDrawSwitchPageFrame(onSliceControl);
                        } else if ("ScreenShare".equals(onSliceControl.data.type)) {
                            doSwapLocation(onSliceControl.data.isShareOpen == 1);
                        }

                    } else if ("onSliceOpen".equals(event)) {

                    }
                } catch (Exception e) {
                    callonError(String.format("数据异常(%s)", e.getMessage()), 2003);
                }
            }
        });
    }

    @Override
    public void setFirstLive() { // 第一次直播登录
        // Login works in either order: if the surface already exists it happens here, and
        // otherwise surfaceCreated performs it because isDoStart is set.
        if (isFirstCreated) {
            mChatManager.delayLogin();
        }
        isDoStart = true;
    }

    @Override
    public void setFirstLive(@NonNull PolyvChatManager chatManager, @NonNull PolyvLiveVideoView videoView) {
        initParams(chatManager, videoView);
        setFirstLive();
    }

    @Override
    public void setLoadErrorListener(PolyvLivePPTLoadErrorListener listener) {
        mListener = listener;
    }

    @Override
    public void setNextLive(String userId, String channelId, String nickName) { // 切换直播
        // Uses a fixed default image address for the fourth argument.
        setNextLive(userId, channelId, nickName, "http://www.video-cdn.example/images/effect/effect-device.png");
    }

    /**
     * Stops the request manager's pending requests, empties the queue and releases the lock, so
     * the next page request can start at once.
     */
    private synchronized void clearWaitPageFrame() {
        requestManager.onDestroy();
        onWaitSliceControls.removeAll(onWaitSliceControls);
        drawPageLock = false;
    }

    @Override
    public void setNextLive(final String userId, final String channelId, final String nickName, final String imageUrl) { // 切换下一个直播
        // Resets the measure flags so that swaps for the new channel wait for a fresh measure, and
        // pauses so that no page is painted until resume.
        isVideoViewMeasureFinish = false;
        hasChangeLocationMessage = false;
        lastDrawPage = null;
        isDoPause = true;

        post(new Runnable() {
            @Override
            public void run() {
                // Clears pending loads, wipes the surface to transparent, disconnects, and forces
                // the PPT back to the large window even though paused. swapLocation posts its own
                // runnable, so the swap runs after login has been called.
                clearWaitPageFrame();
                Canvas canvas = mHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mHolder.unlockCanvasAndPost(canvas);
                }

                mChatManager.disconnect();
                if (isPPTViewCanMove) {
                    swapLocation(false, true);
                }
                mChatManager.login(userId, channelId, nickName, imageUrl);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {  // surface绘画的第一步
        super.onWindowFocusChanged(hasWindowFocus);
        lastFocus = hasWindowFocus;
        // The first focus gained without a surface triggers a rebuild; isInvalidate stops the
        // resulting surfaceDestroyed from resetting isSurfaceCreated.
        if (!isSurfaceCreated && hasWindowFocus) {
            isSurfaceCreated = true;
            isInvalidate = true;
            // 重绘surface
            reInvalidate();
        }
    }

    private boolean isLandScape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Re-attaches the danmaku view at position 0 of its container with media-overlay order,
     * because the z-order change applies when the view is added again. A missing child at index 0
     * leaves the container unchanged.
     */
    private void reInvalidatePptDanmaku(ViewGroup pptParent) {
        if (pptViewDanmakuIndex != -1) {
            ViewGroup dmViewParent = (ViewGroup) pptParent.getChildAt(pptViewDanmakuIndex);
            View dmView = dmViewParent.getChildAt(0);
            if (dmView != null) {
                if (dmView instanceof DanmakuSurfaceView) {
                    ((DanmakuSurfaceView) dmView).setZOrderMediaOverlay(true);
                }
                dmViewParent.removeView(dmView);
                dmViewParent.addView(dmView, 0);
            }
        }
    }

    private void reInvalidateVideoViewDanmaku(ViewGroup videoViewParent) {
        if (videoViewDanmakuIndex != -1) {
            ViewGroup dmViewParent = (ViewGroup) videoViewParent.getChildAt(videoViewDanmakuIndex);
            View dmView = dmViewParent.getChildAt(0);
            if (dmView != null) {
                if (dmView instanceof DanmakuSurfaceView) {
                    ((DanmakuSurfaceView) dmView).setZOrderMediaOverlay(true);
                }
                dmViewParent.removeView(dmView);
                dmViewParent.addView(dmView, 0);
            }
        }
    }

    @Override
    public void notiActivityPause() {
        // Read by reInvalidate to choose the order in which views are re-added; notiActivityStop
        // clears it.
        isActivityPause = true;
    }

    @Override
    public void notiActivityStop() {
        isActivityPause = false;
    }

    /**
     * Requires both views to have parents. When the PPT is in the large window, the PPT is
     * re-added below and the video surface above it; in the other layout the roles are reversed.
     * Before KitKat, in portrait and with no activity pause, the video or PPT view is added before
     * the danmaku is reordered; otherwise the danmaku is reordered first.
     */
    private void reInvalidate() {
        if (!isPPTViewCanMove) {
            ViewGroup pptParent = (ViewGroup) getParent();
            int pptIndex = pptParent.indexOfChild(this);
            pptParent.removeView(this);
            setZOrderMediaOverlay(false);
            pptParent.addView(this, pptIndex);

            ViewGroup videoViewParent = (ViewGroup) mVideoView.getParent();
            int index = videoViewParent.indexOfChild(mVideoView);
            IRenderView iRenderView = mVideoView.getRenderView();
            if (iRenderView instanceof SurfaceRenderView) { // 使视频显示在ppt界面上方
                ((SurfaceRenderView) iRenderView).setZOrderMediaOverlay(true);
            }
            videoViewParent.removeView(mVideoView);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && !isLandScape() && !isActivityPause) {
                videoViewParent.addView(mVideoView, index);
                reInvalidatePptDanmaku(pptParent);
            } else {
                reInvalidatePptDanmaku(pptParent);
                videoViewParent.addView(mVideoView, index);
            }
        } else {
            ViewGroup videoViewParent = (ViewGroup) mVideoView.getParent();
            int index = videoViewParent.indexOfChild(mVideoView);
            IRenderView iRenderView = mVideoView.getRenderView();
            if (iRenderView instanceof SurfaceRenderView) {
                ((SurfaceRenderView) iRenderView).setZOrderMediaOverlay(false);
            }
            videoViewParent.removeView(mVideoView);
            videoViewParent.addView(mVideoView, index);

            ViewGroup pptParent = (ViewGroup) getParent();
            int pptIndex = pptParent.indexOfChild(this);
            pptParent.removeView(this);
            setZOrderMediaOverlay(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && !isLandScape() && !isActivityPause) {
                pptParent.addView(this, pptIndex);
                reInvalidateVideoViewDanmaku(videoViewParent);
            } else {
                reInvalidateVideoViewDanmaku(videoViewParent);
                pptParent.addView(this, pptIndex);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first-creation block runs once; it logs in if setFirstLive has already run.
        if (!isFirstCreated) {
            isFirstCreated = !isFirstCreated;
            if (isDoStart) {
                mChatManager.delayLogin();
            }
        }
        // Wipes the surface unless a load is in progress and a previous page exists.
        if (!drawPageLock || lastDrawPage == null) {
            Canvas canvas = mHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // isInvalidate is cleared only after selectDrawPage has read it, which ends the rebuild
        // started by reInvalidate or swapLocation.
        selectDrawPage();
        isInvalidate = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A destroy caused by a rebuild keeps isSurfaceCreated, so onWindowFocusChanged does not
        // start another rebuild.
        if (!isInvalidate) {
            isSurfaceCreated = false;
        }
    }

    /**
     * Starts at most one waiting event, the oldest one. First-frame events go through
     * onDrawFirstFrame, which also drops everything still queued behind them.
     */
    private synchronized void onDrawWaitPageFrame() {
        if (!drawPageLock && onWaitSliceControls.size() > 0) {
            PolyvLiveOnSliceParent onSliceParent = onWaitSliceControls.remove(0);
            if (onSliceParent instanceof PolyvLiveOnSliceControl) {
                onDrawSwitchPageFrame((PolyvLiveOnSliceControl) onSliceParent);
            } else if (onSliceParent instanceof PolyvLiveOnSliceID) {
                PolyvLiveOnSliceID onSliceID = (PolyvLiveOnSliceID) onSliceParent;
                onDrawFirstFrame(onSliceID, onSliceID.data.autoId, onSliceID.data.pageId);
            } else if (onSliceParent instanceof PolyvLiveOnSliceStart) {
                PolyvLiveOnSliceStart onSliceStart = (PolyvLiveOnSliceStart) onSliceParent;
                onDrawFirstFrame(onSliceStart, onSliceStart.data.autoId, onSliceStart.data.pageId);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    private class GlideRequestListener implements RequestListener<String, Bitmap> {

        @Override
        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            // With nothing waiting, the same request is restarted. Failures 1 through 12 retry;
            // the 13th consecutive failure resets the counter, releases the lock and reports error
            // 2004. If events are waiting, this page is abandoned and the next one is started.
            // Returning true keeps Glide from passing the failure to the target.
            if (!isDoDestroy) {
                if (onWaitSliceControls.size() <= 0) {
                    if (++reloadBitmapCount < 13) {
                        target.getRequest().begin();
                    } else {
                        reloadBitmapCount = 0;
                        drawPageLock = false;
                        callonError(String.format("ppt图片加载失败(%s)", e == null ? "null" : e.getMessage()), 2004);
                    }
                } else {
                    reloadBitmapCount = 0;
                    drawPageLock = false;
                    onDrawWaitPageFrame();
                }
            }
            return true;
        }

        @Override
        public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (!isDoDestroy) {
                reloadBitmapCount = 0;
                // Stored even while paused so that resume can paint it. Returning true keeps Glide
                // from handing the bitmap to the target, because it is painted here.
                lastDrawPage = bitmap;
                if (!isDoPause) {
                    Canvas canvas = mHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), pptPagePaint);
                        mHolder.unlockCanvasAndPost(canvas);
                    }
                }
                drawPageLock = false;

                onDrawWaitPageFrame();
            }
            return true;
        }
    }
}
