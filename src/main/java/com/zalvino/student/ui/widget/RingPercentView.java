/*
 * Draws a circular progress ring with two stacked segments over a background circle, plus a
 * centred percentage and a summary line. Both segments start at twelve o'clock and run clockwise,
 * the second beginning where the first ends, and each sweeps progress/mMax of a full turn.
 * onMeasure forces a square and recomputes mRadius from the available width, and onDraw reads
 * mRadius, mMax and both progress fields on every frame. The setProress, setFirstProress and
 * setSecondProgress setters animate the progress fields from their current values, invalidating on
 * each step.
 */
package com.zalvino.student.ui.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.util.Utils;

import java.math.BigDecimal;

/**
 * Field initializers can call getContext() because they run after the View super constructor has
 * stored the context. obtainStyledAttrs then replaces those defaults with any XML attributes.
 */
public class RingPercentView extends View {

	/**
	 * 圆环默认宽度
	 */
	protected static final int DEFAULT_RING_WIDTH = 16;
	/**
	 * 圆环默认第一种颜色
	 */
	protected static final int DEFAULT_FIRST_COLOR = Color.GREEN;
	/**
	 * 圆环默认第二种颜色
	 */
	protected static final int DEFAULT_SECOND_COLOR = Color.BLUE;
	/**
	 * 进行环默认背景颜色
	 */
	protected static final int DEFAULT_RING_BG_COLOR = Color.LTGRAY;
	/**
	 * 默认文本颜色
	 */
	private static final int DEFAULT_TEXT_COLOR = Color.DKGRAY;
	/**
	 * 进行环默认文本大小
	 */
	private static final int DEFAULT_PROGRESS_TEXT_SIZE = 16;
	/**
	 * 默认简介文本大小
	 */
	private static final int DEFAULT_SUMMARY_TEXT_SIZE = 12;

	/**
	 * 环背景色
	 */
	protected int mRingBgColor = DEFAULT_RING_BG_COLOR;
	/**
	 * 圆环第一种颜色
	 */
	protected int mFirstProgressColor = DEFAULT_FIRST_COLOR;
	/**
	 * 圆环第二种颜色
	 */
	protected int mSecondProgressColor = DEFAULT_SECOND_COLOR;
	/**
	 * 文本颜色
	 */
	protected int mTextColor = DEFAULT_TEXT_COLOR;

	/**
	 * 文本大小
	 */
	protected int mProgressTextSize = (int) Utils.sp2px(getContext(), DEFAULT_PROGRESS_TEXT_SIZE);
	/**
	 * 简介文本大小
	 */
	protected int mSummaryTextSize = (int) Utils.sp2px(getContext(), DEFAULT_SUMMARY_TEXT_SIZE);
	/**
	 * 圆环宽度
	 */
	protected int mRingWidth = (int) Utils.dp2px(getContext(), DEFAULT_RING_WIDTH);
	/**
	 * 圆环背景半径
	 */
	protected int mRadius = (int) Utils.dp2px(getContext(), 10);
	/**
	 * 圆环效果画笔
	 */
	protected Paint mPaint = new Paint();
	/**
	 * 最大进度，默认100
	 */
	protected int mMax = 100;
	/**
	 * 当前第一种进度
	 */
	protected int mFirstProgress = 0;
	/**
	 * 当前第二种进度
	 */
	protected int mSecondProgress = 0;
	/**
	 * 圆环层面描述文本
	 */
	protected String mSummaryText = "";
	/**
	 * 是否显示进度文本
	 */
	protected boolean mShowProgressText = true;
	/**
	 * 保留小数位数
	 */
	protected int mDecimal = 0;
	/**
	 * 当前进度动画
	 */
	private ValueAnimator mProgressAnimator;

	public RingPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		obtainStyledAttrs(attrs);
	}

	public RingPercentView(Context context) {
		this(context, null);
	}

	public RingPercentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void obtainStyledAttrs(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RingPercentView);

		mRadius = (int) typedArray.getDimension(R.styleable.RingPercentView_radius, mRadius);
		mRingWidth = (int) typedArray.getDimension(R.styleable.RingPercentView_ringWidth, mRingWidth);
		mFirstProgressColor = typedArray.getColor(R.styleable.RingPercentView_firstProgressColor, mFirstProgressColor);
		mSecondProgressColor = typedArray.getColor(R.styleable.RingPercentView_secondProgressColor, mSecondProgressColor);
		mRingBgColor = typedArray.getColor(R.styleable.RingPercentView_ringBgColor, mRingBgColor);
		// getString returns null when the attribute is absent, hence the fallback to "", which
		// onDraw measures and draws.
		mSummaryText = typedArray.getString(R.styleable.RingPercentView_summaryText);
		if (mSummaryText == null) {
			mSummaryText = "";
		}
		mShowProgressText = typedArray.getBoolean(R.styleable.RingPercentView_showProgressText, true);
		mDecimal = typedArray.getInteger(R.styleable.RingPercentView_decimal_place, 0);

		// Recycle only after every read; the TypedArray must not be used afterwards.
		typedArray.recycle();

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeCap(Paint.Cap.BUTT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Requests room for the current radius plus horizontal padding in both directions;
		// vertical padding is not part of the request.
		int expectW = mRadius * 2 + getPaddingLeft() + getPaddingRight();

		int width = resolveSize(expectW, widthMeasureSpec);
		int height = resolveSize(expectW, heightMeasureSpec);
		int realWidth = Math.min(width, height); // 取最小值

		// The radius is rebuilt from the square side so the stroke, centred on the circle, stays
		// inside the padding. For example, a 200px side with 10px padding each side and a 16px
		// ring gives (200 - 20 - 16) / 2 = 82. Because mRadius is overwritten here, a radius from
		// XML only shapes the size request.
		mRadius = (realWidth - getPaddingLeft() - getPaddingRight() - mRingWidth) / 2;
		setMeasuredDimension(realWidth, realWidth); // 让长宽相等
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Shifting by padding plus half the stroke width puts the circle's centre at (mRadius,
		// mRadius), so the stroke's outer edge meets the padding.
		canvas.translate(getPaddingLeft() + mRingWidth / 2, getPaddingTop() + mRingWidth / 2);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mRingBgColor);
		mPaint.setStrokeWidth(mRingWidth);
		canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);

		// 第一种颜色区域
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mFirstProgressColor);
		float firstSweepAngle =0;
		// With mMax of zero or less the sweep stays 0 and no arc is drawn, avoiding a division by
		// zero.
		if (mMax > 0) {
			firstSweepAngle = 1.0f * mFirstProgress / mMax * 360;
		}
		// Angle 270 is twelve o'clock and positive sweeps run clockwise. With mMax 90 and
		// mFirstProgress 30 the sweep is 30 / 90 * 360 = 120 degrees.
		canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), 270, firstSweepAngle, false, mPaint);

		// 第二种颜色区域
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mSecondProgressColor);
		float secondSweepAngle = 0.0f;
		if (mMax > 0) {
			secondSweepAngle = 1.0f * mSecondProgress / mMax * 360;
		}
		// Continuing the example, an mSecondProgress of 15 starts at 270 + 120 = 390 degrees (four
		// o'clock) and sweeps 60 degrees.
		canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), 270 + firstSweepAngle, secondSweepAngle, false, mPaint);

		// 绘制文字
		mPaint.setColor(mTextColor);
		mPaint.setStyle(Paint.Style.FILL);
		float mTextWidth;
		if (mShowProgressText) {
			mPaint.setTextSize(mProgressTextSize);
			float percent = 0.0f;
			if (mMax > 0) {
				// The text reflects the sum of both segments and is not clamped, so 80 + 40 of 100
				// reads 120%.
				percent = (float)getTotleProgress() / mMax;
			}
			// Rounds half up to mDecimal places. For example, 30+15 of 90 gives 50, and with
			// mDecimal 0 the text reads "50%".
			BigDecimal bigDecimal = new BigDecimal(100.f*percent);
			bigDecimal = bigDecimal.setScale(mDecimal, BigDecimal.ROUND_HALF_UP);
			percent = bigDecimal.floatValue();
			String percentText = bigDecimal.toPlainString() + "%";
			mTextWidth = mPaint.measureText(percentText);
			// The text is centred horizontally with its baseline on the centre line, so the
			// percentage sits just above the middle.
			canvas.drawText(percentText, mRadius - mTextWidth / 2, mRadius, mPaint);
		}

		// 绘制简介文本
		mPaint.setTextSize(mSummaryTextSize);
		mTextWidth = mPaint.measureText(mSummaryText);
		// ascent is negative and usually larger in magnitude than descent, so this half-sum is
		// negative. Subtracting three times it puts the summary baseline below centre, under the
		// percentage.
		float mDMtoY = (mPaint.descent() + mPaint.ascent()) / 2;
		canvas.drawText(mSummaryText, mRadius - mTextWidth / 2, mRadius - mDMtoY * 3, mPaint);

		// Undoes the translate so later drawing on this canvas is unaffected.
		canvas.restore();
	}

	public void setMax(int max) {
		// Only stored; nothing is redrawn and the current progress is not rescaled until the next
		// draw or setter call.
		this.mMax = max;
	}

	public void resetProress() {
		// Clears both values without redrawing or stopping a running animator, whose next update
		// overwrites them.
		this.mFirstProgress = 0;
		this.mSecondProgress = 0;
	}

	public void setProress(final int firstProgress, final int secondProgress) {
		// With no usable maximum, the values are zeroed instead of storing the targets.
		if (mMax <= 0) {
			this.mFirstProgress = 0;
			this.mSecondProgress = 0;
			invalidate();
		} else {
			PropertyValuesHolder propertyValuesHolderFirstProgress =  PropertyValuesHolder.ofInt("firstProgress", mFirstProgress, firstProgress);
			PropertyValuesHolder propertyValuesHolderSecondProgress =  PropertyValuesHolder.ofInt("secondProgress", mSecondProgress, secondProgress);
			if (mProgressAnimator != null) {
				// Cancelling the previous combined animator keeps two of them from writing the
				// same fields. The new one starts from whatever values the old one reached.
				mProgressAnimator.cancel();
			}
			ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(propertyValuesHolderFirstProgress,propertyValuesHolderSecondProgress);
			mProgressAnimator = anim;
			int deltaFirst = Math.abs(mFirstProgress - firstProgress);
			int deltaSecond = Math.abs(mSecondProgress - secondProgress);
			if (deltaFirst > deltaSecond) {
				// The duration is 30 ms per percentage point of the larger change, in integer
				// maths. With mMax 90, a change of 45 gives 45 * 100 / 90 * 30 = 1500 ms, while a
				// change of 1 with mMax 300 truncates to 0 ms.
				anim.setDuration(deltaFirst * 100 / mMax * 30);
			} else {
				anim.setDuration(deltaSecond * 100 / mMax * 30);
			}
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// The keys must match the PropertyValuesHolder names given above.
					mFirstProgress = (Integer) animation.getAnimatedValue("firstProgress");
					mSecondProgress = (Integer) animation.getAnimatedValue("secondProgress");
					invalidate();
				}
			});

			anim.start();
		}
	}

	public void setFirstProress(int firstProgress) {
		if (mMax <= 0) {
			this.mFirstProgress = 0;
			invalidate();
		} else {
			// This animator is not kept in mProgressAnimator, so setProress does not cancel it and
			// both may update mFirstProgress at the same time.
			ValueAnimator anim = ValueAnimator.ofFloat(mFirstProgress, firstProgress);
			anim.setDuration(Math.abs(mFirstProgress - firstProgress) * 100 / mMax * 30);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					// Math.round of a float returns an int and the division by 10 is integer, so
					// the value is rounded to tenths and then truncated: 12.96 gives 13 and 12.94
					// gives 12.
					mFirstProgress = (int) (Math.round(10 * value) / 10);
					invalidate();
				}
			});
			anim.start();
		}
	}

	public void setSecondProgress(int secondProgress) {
		if (mMax <= 0) {
			this.mSecondProgress = 0;
			invalidate();
		} else {
			// Same duration rule and separate, uncancelled animator as setFirstProress.
			ValueAnimator anim = ValueAnimator.ofFloat(mSecondProgress, secondProgress);
			anim.setDuration(Math.abs(mSecondProgress - secondProgress) * 100 / mMax * 30);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					mSecondProgress = (int) (Math.round(10 * value) / 10);
					invalidate();
				}
			});
			anim.start();
		}
	}

	public void setSummaryText(String progressText) {
		this.mSummaryText = progressText;
		invalidate();
	}

	public int getTotleProgress() {
		// Feeds the percentage text; the sum can exceed mMax.
		return mFirstProgress + mSecondProgress;
	}

	public void setRingBgColor(int mRingBgColor) {
		this.mRingBgColor = mRingBgColor;
		invalidate();
	}

	public void setFirstProgressColor(int mFirstProgressColor) {
		this.mFirstProgressColor = mFirstProgressColor;
		invalidate();
	}

	public void setSecondProgressColor(int mSecondProgressColor) {
		this.mSecondProgressColor = mSecondProgressColor;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.mTextColor = textColor;
		invalidate();
	}

}
