/*
 * Draws a fault icon on a canvas at each event's projected position, and an info popup above any
 * icon whose flag is open. onDraw reprojects every event on each call and caches the screen
 * points. onClickEvent then hit-tests against that cache, so clicks use positions from the most
 * recent draw. A click toggles the flag of the icon it hits and closes all others, so at most one
 * popup is open; the caller must redraw to show the change.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseBooleanArray;

import com.xw.common.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.entity.EventPointD;
import com.zalvino.student.entity.PointD;
import com.zalvino.student.ui.trajectory.interfaces.ClickableOverlay;
import com.zalvino.student.util.CanvasUtil;

import java.util.ArrayList;
import java.util.List;

public class ExtraInfoOverlay implements ClickableOverlay {
    private static final float ICON_RADIAUS_DP = 7.5f;

    private static final float TEXT_SIZE_SP = 12;
    private static final float TEXT_PADDING_TB_DP = 5;
    private static final float TEXT_PADDING_LR_DP = 15;
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    //arrow height
    private final int ARROW_HEIGHT_PX = 13;
    private static final int CLICK_PADDING = 2;
    private final float ICON_RADIUS;
    private final float TEXT_SIZE;
    private final float TEXT_PADDING_TB;
    private final float TEXT_PADDING_LR;
    private final Context mContext;
    /**
     * Maps event index to whether its popup is open; every entry starts false.
     */
    private SparseBooleanArray infoSates;
    private Paint mTextPaint;
    /**
     * Screen positions from the last onDraw, in the same order as infoList; empty until the first
     * draw.
     */
    private List<PointF> pointFList;
    private List<EventPointD> infoList;

    public ExtraInfoOverlay(Context context, List<EventPointD> infoList) {
        this.infoList = infoList;
        this.infoSates = new SparseBooleanArray();
        this.mContext = context;
        pointFList = new ArrayList<>();
        ICON_RADIUS = AppUtil.dip2px(context, ICON_RADIAUS_DP);

        TEXT_SIZE = AppUtil.sp2px(context, TEXT_SIZE_SP);
        TEXT_PADDING_TB = AppUtil.dip2px(context, TEXT_PADDING_TB_DP);
        TEXT_PADDING_LR = AppUtil.dip2px(context, TEXT_PADDING_LR_DP);
        initState();
        initTextPaint();
    }

    private void initTextPaint() {
        mTextPaint = new Paint();
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextSize(TEXT_SIZE);
    }

    /**
     * 是否展开对应的tip
     */
    private void initState() {
        if (infoList != null && infoList.size() > 0) {
            for (int i = 0; i < infoList.size(); i++) {
                infoSates.put(i, false);
            }
        }
    }

    /**
     * Nothing is drawn, and the cached points stay unchanged, when the list is null or empty.
     */
    @Override
    public void onDraw(Canvas canvas, double scale, int startX, int startY) {
        if (infoList != null && infoList.size() != 0) {
            try {
                // Cleared before each pass so that indices keep matching infoList after the scale
                // or offset changes.
                pointFList.clear();
                for (int i = 0; i < infoList.size(); i++) {
                    EventPointD eventPointD = infoList.get(i);
                    PointF pointF = CanvasUtil.calNewPoint(new PointD(eventPointD.lat, eventPointD.lng), scale, startX, startY);
                    pointFList.add(pointF);
                    Bitmap iconBmp = getIconBmp();
                    // The whole icon bitmap is scaled into a square of side 2 × ICON_RADIUS
                    // centred on the point.
                    canvas.drawBitmap(iconBmp, new Rect(0, 0, iconBmp.getWidth(), iconBmp.getHeight()), getIconDstRectF(pointF), null);

                    // Missing keys read as false, so an event with no entry shows no popup.
                    boolean isVisible = infoSates.get(i);
                    if (isVisible && eventPointD.getEventInfo() != null) {
                        drawSimPopup(canvas, pointF, eventPointD.getEventInfo());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    private RectF getIconDstRectF(PointF pointF) {
        return new RectF(pointF.x - ICON_RADIUS, pointF.y - ICON_RADIUS, pointF.x + ICON_RADIUS, pointF.y + ICON_RADIUS);
    }

    /**
     * Centres the popup over the point, with its bottom at the icon's top edge, and then shifts it
     * sideways to keep it on the canvas.
     */
    private void drawSimPopup(Canvas canvas, PointF pointF, String info) {
        Bitmap bitmap = getTextBitmap(info);
        float left = pointF.x - bitmap.getWidth() / 2;
        float top = pointF.y - ICON_RADIUS - bitmap.getHeight();
        float offsetX = 0;
        // For example, with a canvas 1080 wide, a bitmap 200 wide and x = 1050, left is 950 and
        // the right edge 1150, so offsetX = -70 and the popup starts at 880; with x = 40, left is
        // -60 and offsetX = 60 moves it to 0.
        if (bitmap.getWidth() + left > canvas.getWidth()) {
            offsetX = canvas.getWidth() - (bitmap.getWidth() + left);
        } else if (left < 0) {
            offsetX = -left;
        }
        canvas.drawBitmap(bitmap, left + offsetX, top, null);


    }

    /**
     * Draws the info text onto the popup background.
     */
    private Bitmap getTextBitmap(String info) {
        // Width is the measured text plus left and right padding; for example, 100px of text with
        // 30px padding gives 160px.
        float textWidths = mTextPaint.measureText(info);
        int bmpWidth = (int) (textWidths + 2 * TEXT_PADDING_LR);
        // Height is the text size, the top and bottom padding and the arrow band, so the text area
        // sits above the pointer.
        int bmpHeight = (int) (TEXT_SIZE + TEXT_PADDING_TB * 2 + ARROW_HEIGHT_PX);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.student__map_popup_bg, opt
        );

        Bitmap canvasBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(canvasBmp);
        // The whole background image is stretched over the new bitmap, whatever the text length.
        tempCanvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, bmpWidth, bmpHeight),
                null);
        // Puts the baseline one text size below the top padding, so the glyphs start at the
        // padding line.
        tempCanvas.drawText(info, TEXT_PADDING_LR, TEXT_PADDING_TB + TEXT_SIZE, mTextPaint);
        return canvasBmp;
    }

    private Bitmap getIconBmp() {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.student__ic_fault);
        return bitmap;
    }


    /**
     * Returns true even when no icon is hit.
     */
    @Override
    public boolean onClickEvent(float clickX, float clickY) {
        // The hit area is a square extending ICON_RADIUS + 2px from the point, slightly larger
        // than the drawn icon.
        float round = ICON_RADIUS + CLICK_PADDING;
        int pressIndex = -1;
        for (int i = 0; i < pointFList.size(); i++) {
            PointF pointF = pointFList.get(i);
            RectF rectF = new RectF(pointF.x - round, pointF.y - round, pointF.x + round, pointF.y + round);
            // When hit areas overlap, the loop keeps the last matching index, so the event listed
            // later wins.
            if (rectF.contains(clickX, clickY)) {
                pressIndex = i;
            }
        }

        // A click that misses every icon leaves pressIndex at -1 and closes all popups; a hit
        // toggles that popup, so a second click on the same icon closes it.
        for (int i = 0; i < infoSates.size(); i++) {
            if (i != pressIndex) {
                infoSates.put(i, false);
            } else {
                infoSates.put(i, !infoSates.get(i));
            }
        }
        return true;
    }
}
