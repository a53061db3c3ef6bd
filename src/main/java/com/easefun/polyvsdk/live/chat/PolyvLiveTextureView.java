/*
 * Shows the current slide of a live presentation on a TextureView, driven by slide events from the
 * chat manager, and can trade places with the video between the main area and a small draggable
 * container. An image list is fetched and cached per autoId, then Glide loads the page bitmap and
 * the listener paints it onto the surface. The drawPageLock flag allows one page load at a time;
 * events arriving meanwhile queue and are replayed after each load ends. Swaps wait for the
 * video's measure and are skipped while paused, then reapplied on resume.
 */
package com.easefun.polyvsdk.live.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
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

/**
 * A TextureView that acts as the slide view and listens to its own surface; pages are painted by
 * locking the canvas, not through onDraw.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class PolyvLiveTextureView extends TextureView implements TextureView.SurfaceTextureListener, IPolyvLivePPTView, IPolyvLiveInnerPPTView {
    private PolyvChatManager mChatManager;
    private PolyvLiveVideoView mVideoView;
    private PolyvLiveOneJson mOneJson;
    private PolyvLivePPTLoadErrorListener mListener;
    private GlideRequestListener glideRequestListener;
    private RequestManager requestManager;
    private List<PolyvLiveOneJsonEntity> oneJsonEntities;
    /**
     * FIFO of slide events received while a page load holds drawPageLock; emptied whenever a first
     * frame is drawn or a new live starts.
     */
    private List<PolyvLiveOnSliceParent> onWaitSliceControls;
    /**
     * Consecutive Glide failures for the current page; reset on success, on giving up, or when a
     * queued event takes over.
     */
    private int reloadBitmapCount;
    /**
     * Set once, on the first surface creation; together with isDoStart it decides whether
     * setFirstLive or onSurfaceTextureAvailable triggers the deferred login.
     */
    private boolean isFirstCreated;
    private boolean isDoStart;
    /**
     * Starts true, so nothing is painted and no swap runs until resume is called.
     */
    private boolean isDoPause;
    private boolean isDoDestroy;
    /**
     * True while this view sits in the small draggable container and the video holds the main
     * area.
     */
    private boolean isPPTViewCanMove;
    private boolean hasChangeLocationMessage;
    private boolean isVideoViewMeasureFinish;
    /**
     * Layout asked for by the last swap message, kept so resume or videoViewMeasureFinish can
     * apply it later.
     */
    private boolean waitViewCanMove;
    /**
     * Container margins saved before pinning it to the top-right corner; -1 means nothing is
     * saved.
     */
    private int layoutChange_left = -1;
    private int layoutChange_top = -1;
    /**
     * Margins remembered for portrait when the screen rotates to landscape.
     */
    private int portrait_left = 0;
    private int portrait_top = 0;
    /**
     * Index in the small container at which each child of the video's parent is inserted; its
     * length must equal that parent's child count.
     */
    private int[] videoViewSwapIndex;
    private int videoViewDanmakuIndex;
    private int pptViewIndex;
    private int pptViewDanmakuIndex;
    private float lastX,lastY;
    /**
     * Busy flag, true while a page is being fetched or loaded; other draw requests queue behind
     * it.
     */
    private boolean drawPageLock;
    private Bitmap lastDrawPage;
    /**
     * Page shown at pause time, repainted on size changes while still paused.
     */
    private Bitmap pauseDrawPage;
    private Paint pptPagePaint;

    public PolyvLiveTextureView(Context context) {
        this(context,null);
    }

    public PolyvLiveTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvLiveTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Starts paused with a transparent, non-cached surface; one Glide request manager and one
     * image-list client serve every page load.
     */
    private void init() {
        isDoPause = true;
        if (isHardwareAccelerated()) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        setOpaque(false);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        setWillNotDraw(true);
        setSurfaceTextureListener(this);
        requestManager = Glide.with(getContext());
        mOneJson = new PolyvLiveOneJson();
        oneJsonEntities = new ArrayList<>();
        glideRequestListener = new GlideRequestListener();
        onWaitSliceControls = new ArrayList<>();
        pptPagePaint = new Paint();
    }

    /**
     * Marks the view paused and snapshots the page; later loads still update lastDrawPage but are
     * not painted until resume.
     */
    @Override
    public void pause() {
        isDoPause = true;
        pauseDrawPage = lastDrawPage;
    }

    /**
     * Acts only on a paused view: clears the flag, paints the latest loaded page and replays the
     * last requested swap, since swapLocation returns early while paused.
     */
    @Override
    public synchronized void resume() {
        if (isDoPause) {
            isDoPause = false;
            drawLastPage();
            doSwapLocation(waitViewCanMove);
        }
    }

    /**
     * Paints lastDrawPage stretched to the measured size when no load holds the lock and the view
     * is active, then lets the next queued event run. When the surface is not ready lockCanvas
     * returns null and only the lock is released.
     */
    private void drawLastPage() {
        if (!drawPageLock && lastDrawPage != null && !isDoPause) {
            drawPageLock = true;
            Canvas canvas = lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(lastDrawPage, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), pptPagePaint);
                unlockCanvasAndPost(canvas);
            }
            drawPageLock = false;
            onDrawWaitPageFrame();
        }
    }

    /**
     * Used on surface size changes: an active view repaints the newest page, a paused one the page
     * it had at pause time.
     */
    private void selectDrawPage() {
        if (!isDoPause) {
            drawLastPage();
        } else if (pauseDrawPage != null) {
            Canvas canvas = lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(pauseDrawPage, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), pptPagePaint);
                unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Sets the paused and destroyed flags so late Glide callbacks do nothing, drops listeners and
     * bitmaps, stops the image-list client and Glide requests, unhooks the chat manager and clears
     * Glide's memory cache. mChatManager is used without a check, so initParams must have run
     * first.
     */
    @Override
    public void destroy() {
        isDoPause = true;
        isDoDestroy = true;
        mListener = null;
        glideRequestListener = null;
        lastDrawPage = null;
        pauseDrawPage = null;
        mOneJson.shutdown();
        requestManager.onDestroy();
        mChatManager.disconnect();
        mChatManager.setOnChatManagerListener(null);
        mChatManager.setPptDataListener(null);
        Glide.get(getContext().getApplicationContext()).clearMemory();
    }

    private void callonError(String failTips, int id) {
        if (mListener != null) {
            mListener.onError(failTips, id);
        }
    }

    /**
     * Linear search of the cached image lists by autoId; returns the first matching index, or -1
     * when none matches.
     */
    private int isExistOneJsonEntity(long autoId) {
        if (oneJsonEntities.size() > 0) {
            for (int index = 0; index < oneJsonEntities.size(); index++) {
                PolyvLiveOneJsonEntity entity = oneJsonEntities.get(index);
                if (entity.autoId == autoId) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Starts a fresh slice on the UI thread: pending loads and queued events are dropped first,
     * then the page is loaded, or the event is queued if a load has taken the lock in between.
     */
    private void onDrawFirstFrame(final PolyvLiveOnSliceParent onSliceParent, final long autoId, final int pageId) {
        post(new Runnable() {
            @Override
            public void run() {
                clearWaitPageFrame();
                // Locks on the view itself so the check and the queue update agree with the
                // synchronized methods onDrawSwitchPageFrame and onDrawWaitPageFrame.
                synchronized (PolyvLiveTextureView.this) {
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
     * Takes the lock, then reads the page URL from the cached image list for autoId, fetching and
     * caching that list first when absent. pageId indexes imageUrls directly, so page 3 loads
     * imageUrls.get(3). The bitmap is requested at the measured size with no disk cache, and
     * GlideRequestListener releases the lock.
     */
    private void getPPTPicturesAndDraw(long autoId, final int pageId) {
        int index = isExistOneJsonEntity(autoId);
        if (index > -1) {// 已存在
            String picturesUrl = oneJsonEntities.get(index).images.imageUrls.get(pageId);
            drawPageLock = true;
            requestManager.load(picturesUrl)
                    .asBitmap()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(glideRequestListener)
                    .into(getMeasuredWidth(), getMeasuredHeight());
        } else { // 不存在
            // The lock is held across the network fetch as well, so events arriving during it wait
            // in the queue.
            drawPageLock = true;
            mOneJson.getPPTPictures(autoId, new PolyvLiveOneJsonListener() {
                @Override
                public void success(PolyvLiveOneJsonEntity entity) {
                    oneJsonEntities.add(entity);
                    String picturesUrl = entity.images.imageUrls.get(pageId);
                    requestManager.load(picturesUrl)
                            .asBitmap()
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener(glideRequestListener)
                            .into(getMeasuredWidth(), getMeasuredHeight());
                }

                @Override
                public void fail(String failTips, int id) {
                    // On fetch failure the lock is released, the error reported and the next
                    // queued event tried, so the queue keeps moving.
                    drawPageLock = false;
                    callonError(failTips,id);
                    onDrawWaitPageFrame();
                }
            });
        }
    }

    /**
     * Page-turn events load at once when idle, otherwise wait behind the running load.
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
     * Only while the slides are in the small container: saves its margins and pins it to the
     * top-right corner of its parent. With a parent 1080 px wide and a container width of 360,
     * leftMargin becomes 720 and topMargin 0. Parents other than RelativeLayout, LinearLayout or
     * FrameLayout leave the layout unchanged.
     */
    @Override
    public void videoViewPPTLiveLayoutChange() {
        if (isPPTViewCanMove) {
            ((View) getParent()).post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams rlp = null;
                    if (getParent().getParent() instanceof RelativeLayout) {
                        rlp = (RelativeLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof LinearLayout) {
                        rlp = (LinearLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof FrameLayout) {
                        rlp = (FrameLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else return;
                    layoutChange_left = rlp.leftMargin;
                    layoutChange_top = rlp.topMargin;
                    rlp.topMargin = 0;
                    rlp.leftMargin = ((View) getParent().getParent()).getMeasuredWidth() - rlp.width;
                    ((View) getParent()).setLayoutParams(rlp);
                }
            });
        }
    }

    /**
     * Restores the margins saved by videoViewPPTLiveLayoutChange, clamped so the container stays
     * inside its parent, then resets both to -1. A saved top of 900 in a parent 1000 high with a
     * 200-high container gives topMargin min(900, 800) = 800.
     */
    @Override
    public void videoViewPPTLiveLayoutResume() {
        if (isPPTViewCanMove && layoutChange_top > -1 && layoutChange_left > -1) {
            ((View) getParent()).post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams rlp = null;
                    if (getParent().getParent() instanceof RelativeLayout) {
                        rlp = (RelativeLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof LinearLayout) {
                        rlp = (LinearLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof FrameLayout) {
                        rlp = (FrameLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else return;
                    rlp.topMargin = Math.min(layoutChange_top, ((View) getParent().getParent()).getMeasuredHeight() - rlp.height);
                    rlp.leftMargin = Math.min(layoutChange_left, ((View) getParent().getParent()).getMeasuredWidth() - rlp.width);
                    ((View) getParent()).setLayoutParams(rlp);
                    layoutChange_left = -1;
                    layoutChange_top = -1;
                }
            });
        }
    }

    /**
     * Repositions the small container after rotation. Portrait takes the larger parent dimension
     * as height and the smaller as width, restoring the saved corner margins if set, else the
     * stored portrait ones. Landscape stores the current margins as the portrait ones and pins the
     * container to the top-right corner, taking the larger dimension as width.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPPTViewCanMove) {
            ((View) getParent()).post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams rlp = null;
                    if (getParent().getParent() instanceof RelativeLayout) {
                        rlp = (RelativeLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof LinearLayout) {
                        rlp = (LinearLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else if (getParent().getParent() instanceof FrameLayout) {
                        rlp = (FrameLayout.LayoutParams) ((View) getParent()).getLayoutParams();
                    } else return;
                    int height = ((View) getParent().getParent()).getMeasuredHeight();
                    int width = ((View) getParent().getParent()).getMeasuredWidth();
                    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rlp.topMargin = Math.min(layoutChange_top > -1 ? layoutChange_top : portrait_top, Math.max(height, width) - rlp.height);
                        rlp.leftMargin = Math.min(layoutChange_left > -1 ? layoutChange_left : portrait_left, Math.min(height, width) - rlp.width);
                        ((View) getParent()).setLayoutParams(rlp);
                    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        portrait_left = rlp.leftMargin;
                        portrait_top = rlp.topMargin;
                        rlp.topMargin = 0;
                        rlp.leftMargin = Math.max(height, width) - rlp.width;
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

    /**
     * Records that the video view is measured and runs a swap that doSwapLocation deferred,
     * clearing the pending flag.
     */
    @Override
    public void videoViewMeasureFinish() {
        isVideoViewMeasureFinish = true;
        if (hasChangeLocationMessage) {
            hasChangeLocationMessage = !hasChangeLocationMessage;
            doSwapLocation(waitViewCanMove);
        }
    }

    /**
     * Posts a visibility change for each non-null view. Whichever view currently sits in the small
     * container, this view when isPPTViewCanMove and the video otherwise, has its container
     * toggled instead of the view itself.
     */
    private void setViewVisibility(final int visibility, View... views) {
        for (final View view : views) {
            if (view != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isPPTViewCanMove) {
                            if (view.equals(PolyvLiveTextureView.this)) {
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

    /**
     * Type 1 hides the slides, 2 the video, 3 both; other values do nothing. INVISIBLE keeps the
     * layout space.
     */
    @Override
    public void hideView(int visibilityViewType) {
        switch (visibilityViewType) {
            case 1:// ppt
                setViewVisibility(INVISIBLE, this);
                break;
            case 2:// video
                setViewVisibility(INVISIBLE, mVideoView);
                break;
            case 3:// ppt and video
                setViewVisibility(INVISIBLE, this, mVideoView);
                break;
        }
    }

    @Override
    public void showView(int visibilityViewType) {
        switch (visibilityViewType) {
            case 1:// ppt
                setViewVisibility(VISIBLE, this);
                break;
            case 2:// video
                setViewVisibility(VISIBLE, mVideoView);
                break;
            case 3:// ppt and video
                setViewVisibility(VISIBLE, this, mVideoView);
                break;
        }
    }

    @Override
    public void notiActivityPause() {

    }

    @Override
    public void notiActivityStop() {

    }

    /**
     * allChildIndex gives the insertion index of each child of the video's parent when they move
     * to the main area.
     */
    @Override
    public void setVideoViewSwapToLayoutIndex(int[] allChildIndex, int videoviewDanmakuIndex) {
        videoViewSwapIndex = allChildIndex;
        videoViewDanmakuIndex = videoviewDanmakuIndex;
    }

    /**
     * pptviewIndex is where this view is put back into the main area when the swap is undone.
     */
    @Override
    public void setPPTViewDefaultIndex(int pptviewIndex, int pptviewDanmakuIndex) {
        pptViewIndex = pptviewIndex;
        pptViewDanmakuIndex = pptviewDanmakuIndex;
    }

    /**
     * Drags the small container while the slides are in it; otherwise normal touch handling
     * applies. The offset from the ACTION_DOWN point is added to the container's current position
     * and written into its margins.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isPPTViewCanMove) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                float y = event.getY();
                int offX = (int) (x - lastX);
                int offY = (int) (y - lastY);
                View view = ((View) getParent());
                int left = view.getLeft() + offX;
                int top = view.getTop() + offY;
                int parentWidth = ((View) view.getParent()).getMeasuredWidth();
                int parentHeight = ((View) view.getParent()).getMeasuredHeight();
                // Moving left or up stops at 0; moving right or down stops flush with the parent's
                // edge. Parent width 1080, container right 1000 and offX 100 give 1100 > 1080, so
                // left becomes getLeft() + 80.
                if (offX < 0 && left < 0) {
                    left = 0;
                }
                if (offY < 0 && top < 0) {
                    top = 0;
                }
                if (offX > 0 && (view.getRight() + offX) > parentWidth) {
                    left = view.getLeft() + (parentWidth - view.getRight());
                }
                if (offY > 0 && (view.getBottom() + offY) > parentHeight) {
                    top = view.getTop() + (parentHeight - view.getBottom());
                }
                ViewGroup.MarginLayoutParams rlp;
                if (getParent().getParent() instanceof RelativeLayout) {
                    rlp = (RelativeLayout.LayoutParams)view.getLayoutParams();
                } else if (getParent().getParent() instanceof LinearLayout) {
                    rlp = (LinearLayout.LayoutParams)view.getLayoutParams();
                } else if (getParent().getParent() instanceof FrameLayout) {
                    rlp = (FrameLayout.LayoutParams)view.getLayoutParams();
                } else {
                    // An unsupported parent layout still consumes the event but moves nothing.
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
     * On the UI thread, moves the slides into the small container and the video's siblings into
     * the main area, or back; nothing happens if the layout already matches. A missing or
     * mis-sized index table reports 2001 or 2002 and sets waitViewCanMove back to the current
     * layout. Unless isInorePause is set, a paused view returns without swapping and keeps
     * waitViewCanMove so resume retries.
     */
    private void swapLocation(final boolean isPPTCanMove, final boolean isInorePause) {
        post(new Runnable() {
            @Override
            public void run() {
                if (PolyvLiveTextureView.this.isPPTViewCanMove != isPPTCanMove) {
                    if (videoViewSwapIndex == null) {
                        waitViewCanMove = PolyvLiveTextureView.this.isPPTViewCanMove;
                        callonError(String.format("videoView交换索引不能为空(%s)", "videoViewSwapIndex is " + videoViewSwapIndex),2001);
                        return;
                    }
                    ViewGroup videoViewParent = (ViewGroup) mVideoView.getParent();
                    ViewGroup pptParent = (ViewGroup) getParent();
                    if (isPPTCanMove) {
                        int count = videoViewParent.getChildCount();
                        if (count != videoViewSwapIndex.length) {
                            waitViewCanMove = PolyvLiveTextureView.this.isPPTViewCanMove;
                            callonError(String.format("videoView交换索引设置错误(%s)", "videoView parent getChildCount is " + count + ", but swapIndexCount is " + videoViewSwapIndex.length),2002);
                            return;
                        }
                        if (isDoPause && !isInorePause) {
                            return;
                        }
                        pptParent.removeView(PolyvLiveTextureView.this);
                        for (int i = 0; i < count; i++) {
                            // Taking child 0 each time moves the small container's children in
                            // order as it shrinks; each lands at its listed index, so a table of
                            // {0, 1} keeps their order.
                            View child = videoViewParent.getChildAt(0);
                            videoViewParent.removeView(child);
                            pptParent.addView(child, videoViewSwapIndex[i]);
                        }
                        mVideoView.setAspectRatio(PolyvLivePlayerScreenSize.AR_ASPECT_FIT_PARENT);
                        videoViewParent.addView(PolyvLiveTextureView.this, 0);
                    } else {
                        if (isDoPause && !isInorePause) {
                            return;
                        }
                        pptParent.removeView(PolyvLiveTextureView.this);
                        // Children are collected from the main area before any removal, because
                        // removing one shifts the indices of the rest; they are then appended to
                        // the small container in table order.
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
                        // The slides go back into the main area at pptViewIndex, and the video,
                        // now in the small container, fills it.
                        videoViewParent.addView(PolyvLiveTextureView.this, pptViewIndex);
                    }
                    PolyvLiveTextureView.this.isPPTViewCanMove = isPPTCanMove;
                }
            }
        });
    }

    private void swapLocation(boolean isPPTCanMove) {
        swapLocation(isPPTCanMove, false);
    }

    /**
     * Records the requested layout, then swaps at once if the video has been measured, otherwise
     * flags it for videoViewMeasureFinish.
     */
    private void doSwapLocation(boolean isPPTCanMove) {
        waitViewCanMove = isPPTCanMove;
        if (isVideoViewMeasureFinish) {
            swapLocation(isPPTCanMove);
        } else {
            hasChangeLocationMessage = true;
        }
    }

    /**
     * Hooks the slide event stream and must run before setFirstLive, setNextLive or destroy, which
     * use mChatManager. onSliceID sets the layout from isShareOpen, where 1 puts the slides in the
     * small container, and draws the first page; onSliceStart draws unless autoId is -1;
     * onSliceControl turns pages or changes the layout. Any exception while parsing or handling is
     * reported as error 2003.
     */
    @Override
    public void initParams(@NonNull PolyvChatManager chatManager, @NonNull PolyvLiveVideoView videoView) {
        mChatManager = chatManager;
        mVideoView = videoView;
        chatManager.setPptDataListener(new PolyvChatManager.PPTDataListener() {
            @Override
            public void onData(String channelId, String event, String data) {
                try {
                    if ("onSliceID".equals(event)) {
                        PolyvLiveOnSliceID onSliceID = PolyvLiveOnSliceID.jsonToObject(data);
                        doSwapLocation(onSliceID.data.isShareOpen == 1);
                        onDrawFirstFrame(onSliceID, onSliceID.data.autoId, onSliceID.data.pageId);
                    } else if ("onSliceStart".equals(event)) {
                        PolyvLiveOnSliceStart onSliceStart = PolyvLiveOnSliceStart.jsonToObject(data);
                        if (onSliceStart.data.autoId != -1) {
                            onDrawFirstFrame(onSliceStart, onSliceStart.data.autoId, onSliceStart.data.pageId);
                        }
                    } else if ("onSliceDraw".equals(event)) {
                    } else if ("onSliceControl".equals(event)) {
                        PolyvLiveOnSliceControl onSliceControl = PolyvLiveOnSliceControl.jsonToObject(data);
                        if ("switchpage".equals(onSliceControl.data.type)) {
                            onDrawSwitchPageFrame(onSliceControl);
                        } else if ("ScreenShare".equals(onSliceControl.data.type)) {
                            doSwapLocation(onSliceControl.data.isShareOpen == 1);
                        }
                    } else if ("onSliceOpen".equals(event)) {
                    }
                } catch (Exception failTips) {
                    callonError(String.format("数据异常(%s)",failTips.getMessage()),2003);
                }
            }
        });
    }

    /**
     * Login waits for both this call and the first surface creation; whichever happens second
     * calls delayLogin.
     */
    @Override
    public void setFirstLive() {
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
    public void setNextLive(String userId, String channelId, String nickName) {
        setNextLive(userId, channelId, nickName, "http://www.media-host.example/images/effect/effect-device.png");
    }

    /**
     * Cancels Glide requests, empties the wait queue and releases the lock, so a new slice or live
     * starts idle.
     */
    private synchronized void clearWaitPageFrame() {
        requestManager.onDestroy();
        onWaitSliceControls.removeAll(onWaitSliceControls);
        drawPageLock = false;
    }

    /**
     * Resets layout and draw state and pauses; then on the UI thread drops pending work, clears
     * the surface to transparent, disconnects, swaps the slides back to the main area despite the
     * pause, and logs in to the new channel. Pages are painted again only after resume.
     */
    @Override
    public void setNextLive(final String userId, final String channelId, final String nickName, final String imageUrl) {
        isVideoViewMeasureFinish = false;
        hasChangeLocationMessage = false;
        lastDrawPage = null;
        isDoPause = true;
        post(new Runnable() {
            @Override
            public void run() {
                clearWaitPageFrame();
                Canvas canvas = lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    unlockCanvasAndPost(canvas);
                }
                mChatManager.disconnect();
                if (isPPTViewCanMove) {
                    swapLocation(false, true);
                }
                mChatManager.login(userId, channelId, nickName, imageUrl);
            }
        });
    }

    /**
     * The first surface creation triggers the deferred login if setFirstLive has already run; each
     * creation repaints the last page.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (!isFirstCreated) {
            isFirstCreated = !isFirstCreated;
            if (isDoStart) {
                mChatManager.delayLogin();
            }
        }
        drawLastPage();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        selectDrawPage();
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * When idle, takes the oldest queued event and dispatches it by type. A queued onSliceID or
     * onSliceStart goes through onDrawFirstFrame, which drops the rest of the queue.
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

    /**
     * Receives every page load result; both callbacks return true so Glide does not also deliver
     * to its target, and both do nothing after destroy.
     */
    private class GlideRequestListener implements RequestListener<String, Bitmap> {

        @Override
        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            if (!isDoDestroy) {
                // With nothing queued, the same request restarts; the thirteenth straight failure
                // brings the count to 13, which resets it, releases the lock and reports 2004.
                // When events are queued, the failing page is abandoned for the next one.
                if (onWaitSliceControls.size() <= 0) {
                    // retry the same page until the limit is reached
                    if (++reloadBitmapCount < 13) {
                        target.getRequest().begin();
                    } else {
                        reloadBitmapCount = 0;
                        drawPageLock = false;
                        callonError(String.format("ppt图片加载失败(%s)", e == null ? "null" : e.getMessage()),2004);
                    }
                } else {
                    reloadBitmapCount = 0;
                    drawPageLock = false;
                    onDrawWaitPageFrame();
                }
            }
            return true;
        }

        /**
         * Keeps the bitmap as the latest page even while paused, paints it only when active, then
         * frees the lock and runs the next queued event.
         */
        @Override
        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (!isDoDestroy) {
                reloadBitmapCount = 0;
                lastDrawPage = resource;
                if (!isDoPause) {
                    Canvas canvas = PolyvLiveTextureView.this.lockCanvas();
                    if (canvas != null) {
                        canvas.drawBitmap(resource, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), pptPagePaint);
                        unlockCanvasAndPost(canvas);
                    }
                }
                drawPageLock = false;
                onDrawWaitPageFrame();
            }
            return true;
        }
    }
}
