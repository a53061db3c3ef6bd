/*
 * Builds a date-time picker from one title TextView and six cyclic number wheels for year, month,
 * day, hour, minute and second. setTime turns milliseconds into a Calendar, and setCalendar
 * scrolls each wheel to the matching value and writes the title. When a wheel changes,
 * changedListener reads all six wheels, rebuilds the day wheel if the year or month moved, turns
 * the result into milliseconds, updates time and calendar, calls the listener and refreshes the
 * title. onMeasure and onLayout depend on the child order fixed in init: the title at index 0 and
 * the wheels at indices 1 to 6.
 */
package com.fenbetec.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.util.DateConvertor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateWheelCalendar extends ViewGroup {

	/**
	 * The six wheels are added to this view from year to second, which puts them at child indices
	 * 1 to 6.
	 */
	private WheelView wheelYear;

	private WheelView wheelMonth;

	private WheelView wheelDate;

	private WheelView wheelHour;

	private WheelView wheelMin;

	private WheelView wheelSec;

	/**
	 * Milliseconds since the epoch. It is also overwritten by each wheel change.
	 */
	private Long time;// 初始化的时间

	/**
	 * setCalendar replaces this object and changedListener updates it in place, so a Calendar
	 * returned by getCalendar follows later wheel changes.
	 */
	private Calendar calendar;

	private Context mContext;

	private OnTimeChangedListener onTimeChangedListener;// 时间改变监听器

	private TextView timeShowTitle;

	public DateWheelCalendar(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public DateWheelCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	public DateWheelCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	/**
	 * All six wheels are created before any initWheel call, and listeners are attached before
	 * setTime. This means every wheel exists by the time changedListener can read them.
	 */
	void init(Context context) {
		timeShowTitle = new TextView(context);

		timeShowTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));// 设置粗体

		// Fake bold
		timeShowTitle.getPaint().setFakeBoldText(true);

		wheelYear = new WheelView(context);
		wheelMonth = new WheelView(context);
		wheelDate = new WheelView(context);
		wheelHour = new WheelView(context);
		wheelMin = new WheelView(context);
		wheelSec = new WheelView(context);

		// The day wheel starts at 1 to 31. Only a year or month change resizes it.
		initWheel(wheelYear, 1900, 2100);
		initWheel(wheelMonth, 1, 12);
		initWheel(wheelDate, 1, 31);
		initWheel(wheelHour, 0, 23);
		initWheel(wheelMin, 0, 59);
		initWheel(wheelSec, 0, 59);

		// The add order sets the child indices that WHEEL_TIMESHOWTITLE, WHEEL_YEAR and WHEEL_SEC
		// name.
		addView(timeShowTitle);
		addView(wheelYear);
		addView(wheelMonth);
		addView(wheelDate);
		addView(wheelHour);
		addView(wheelMin);
		addView(wheelSec);
		setTime(System.currentTimeMillis());// 初始化默认的时间
	}

	/**
	 * 初始化年月日滚轮
	 * 
	 * @param calendar
	 */
	public void initWheels(Calendar calendar) {

		// Calendar.MONTH counts from zero, so adding 1 gives the 1 to 12 range of the month wheel.
		int currenYear = calendar.get(Calendar.YEAR);
		int currenMonth = calendar.get(Calendar.MONTH) + 1;
		int currenDate = calendar.get(Calendar.DATE);
		int currenHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currenMinute = calendar.get(Calendar.MINUTE);
		int currenSecond = calendar.get(Calendar.SECOND);

		// 滚动到
		wheelYear.setCurrentItem(currenYear
				- ((NumericWheelAdapter) wheelYear.getAdapter()).getMinValue());
		// A wheel index is the value minus the adapter's minimum. For example, year 2024 on the
		// 1900 to 2100 wheel is index 124, and month 3 is index 2. The cast holds because
		// initWheel always installs a NumericWheelAdapter.
		wheelMonth.setCurrentItem(currenMonth
				- ((NumericWheelAdapter) wheelMonth.getAdapter()).getMinValue());
		wheelDate.setCurrentItem(currenDate
				- ((NumericWheelAdapter) wheelDate.getAdapter()).getMinValue());
		wheelHour.setCurrentItem(currenHour
				- ((NumericWheelAdapter) wheelHour.getAdapter()).getMinValue());
		wheelMin.setCurrentItem(currenMinute
				- ((NumericWheelAdapter) wheelMin.getAdapter()).getMinValue());
		wheelSec.setCurrentItem(currenSecond
				- ((NumericWheelAdapter) wheelSec.getAdapter()).getMinValue());

		// The title uses the same zero-padded pattern as changedListener, for example 2024-03-05
		// 09:07:03.
		timeShowTitle.setText(new StringBuilder()
				.append(String.format("%04d", currenYear)).append("-")
				.append(String.format("%02d", currenMonth)).append("-")
				.append(String.format("%02d", currenDate)).append(" ")
				.append(String.format("%02d", currenHour)).append(":")
				.append(String.format("%02d", currenMinute)).append(":")
				.append(String.format("%02d", currenSecond)).toString());

		timeShowTitle.setMinimumHeight(15);

		// Applies TITLE_TEXT_SIZE in dip on every call. That is 25 unless setTextSize has stored
		// another value.
		timeShowTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);

	}

	/**
	 * Each call replaces the wheel's adapter with a new min to max range and makes the wheel wrap
	 * around from its last item back to its first.
	 */
	private void initWheel(WheelView wheel, int minNum, int maxNum) {
		wheel.setAdapter(new NumericWheelAdapter(minNum, maxNum));
		wheel.addChangingListener(changedListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * Reads all six wheels no matter which one moved, so the result always reflects the whole
	 * selection.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheelYear == null || wheelMonth == null
					|| wheelDate == null || wheelHour == null
					|| wheelMin == null || wheelSec == null) {
				return;
			}
			// Each selected item is the adapter's text for that index, parsed back to an int
			// below.
			String yearSelect = wheelYear.getAdapter().getItem(
					wheelYear.getCurrentItem());
			String monthSelect = wheelMonth.getAdapter().getItem(
					wheelMonth.getCurrentItem());
			String dateSelect = wheelDate.getAdapter().getItem(
					wheelDate.getCurrentItem());
			String hourSelect = wheelHour.getAdapter().getItem(
					wheelHour.getCurrentItem());
			String minSelect = wheelMin.getAdapter().getItem(
					wheelMin.getCurrentItem());
			String secSelect = wheelSec.getAdapter().getItem(
					wheelSec.getCurrentItem());

			int year = Integer.parseInt(yearSelect);
			int month = Integer.parseInt(monthSelect);
			int date = Integer.parseInt(dateSelect);
			int hour = Integer.parseInt(hourSelect);
			int min = Integer.parseInt(minSelect);
			int sec = Integer.parseInt(secSelect);

			int days;

			// Starts at the current time. If parsing fails, days becomes the length of the current
			// month.
			Calendar tempCalender = Calendar.getInstance();
			// Parsing year/month, for example "2024/02", gives the first of that month.
			// getActualMaximum then returns 29 for February 2024.
			if (wheel.equals(wheelYear)) {// 如果改变年
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM");

				try {
					tempCalender.setTime(simpleDate.parse(yearSelect + "/"
							+ monthSelect));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				days = tempCalender.getActualMaximum(Calendar.DAY_OF_MONTH);
				// Rebuilds the day wheel to 1..days. If the selected day was 31 and days is 29,
				// date is clamped to 29 and the wheel moves to index 28.
				initWheel(wheelDate, 1, days);
				// Index days - 1 is the last day because the day wheel starts at 1.
				if (date > days) {
					date = days;
					wheelDate.setCurrentItem(days - 1);
				}
			} else if (wheel.equals(wheelMonth)) {
				// Same month-length rebuild as the year branch. Day, hour, minute and second
				// changes skip it.
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM");
				try {
					tempCalender.setTime(simpleDate.parse(yearSelect + "/"
							+ monthSelect));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				days = tempCalender.getActualMaximum(Calendar.DAY_OF_MONTH);

				initWheel(wheelDate, 1, days);

				if (date > days) {
					date = days;
					wheelDate.setCurrentItem(days - 1);
				}
			}

			// Uses the date read before any rebuild, limited to the new month length when it
			// exceeded it.
			currentSelectTime = new StringBuilder()
					.append(String.format("%04d", year)).append("-")
					.append(String.format("%02d", month)).append("-")
					.append(String.format("%02d", date)).append(" ")
					.append(String.format("%02d", hour)).append(":")
					.append(String.format("%02d", min)).append(":")
					.append(String.format("%02d", sec)).toString();

			// DateConvertor turns the formatted string into milliseconds. The same value then
			// updates calendar and goes to the listener.
			time = DateConvertor.getTimeFromString(currentSelectTime);
			calendar.setTimeInMillis(time);
			// The listener is optional. With none set, only the internal state and title change.
			if (onTimeChangedListener != null) {
				onTimeChangedListener.onTimeChanged(DateWheelCalendar.this,
						time);
			}
			if (timeShowTitle != null) {
				timeShowTitle.setText(currentSelectTime);
			}
		}
	};

	@Override
	public View getRootView() {
		return super.getRootView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/**
		 * 宽度模式
		 */
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		/**
		 * 长度模式
		 */
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		/**
		 * 宽度
		 */
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		/**
		 * 高度
		 */
		int hSize = MeasureSpec.getSize(heightMeasureSpec);

		int maxTextWidth = 0;

		int textWidth = wSize;
		int textHeight = 0;

		// With an exact width, each of six columns is wSize / 6 wide and text is a quarter of a
		// column. For example, 600 px gives 25 px text.
		if (wMode == MeasureSpec.EXACTLY) {
			// 根据宽度来算字体大小
			textWidth = wSize;
			setTextSize(wSize / 6 / 4);
		}
		int count = getChildCount();

		// 测量文字的矩形的宽度和高度
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			// The title gets an exact height from its font and an unspecified width. Wheels are
			// measured freely so the widest one can be found.
			if (i == WHEEL_TIMESHOWTITLE) {
				child.measure(
						MeasureSpec.UNSPECIFIED,
						MeasureSpec.EXACTLY
								| getFontHeight(((TextView) child)
										.getTextSize()));
			} else if (i >= WHEEL_YEAR && i <= WHEEL_SEC) {
				child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				if (getChildAt(i).getMeasuredWidth() > maxTextWidth) {
					maxTextWidth = getChildAt(i).getMeasuredWidth();// 获取所有孩子宽度的最大值
				}
			}
		}

		// With at most a given width, the view becomes six times the widest wheel. For example, 80
		// px gives 480 px wide and 20 px text. The wheels were measured with the text size in
		// effect before this call.
		if (wMode == MeasureSpec.AT_MOST) {
			// 根据孩子的最大宽度来设置控件宽度
			textWidth = maxTextWidth * 6;
			setTextSize(textWidth / 6 / 4);
		}
		// The wrap height uses the title plus only the year wheel's height. Exact and unspecified
		// modes take hSize as it is.
		if (hMode == MeasureSpec.AT_MOST) {
			// 根据标题和滚轮的高度来设置控件高度
			textHeight = getChildAt(WHEEL_TIMESHOWTITLE).getMeasuredHeight()
					+ getChildAt(WHEEL_YEAR).getMeasuredHeight();
		} else {
			textHeight = hSize;
		}

		// With an unspecified width, textWidth stays at wSize from the spec.
		setMeasuredDimension(textWidth, textHeight);

		// 以下步骤是给每个孩子设定宽度和高度
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (i == WHEEL_TIMESHOWTITLE) {
				child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.EXACTLY
						| getFontHeight(((TextView) child).getTextSize()));
			} else if (i >= WHEEL_YEAR && i <= WHEEL_SEC) {
				// Each wheel gets exactly one sixth of the width, rounded down: 601 gives 100.
				child.measure(MeasureSpec.EXACTLY | (textWidth / 6),
						MeasureSpec.UNSPECIFIED);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Width is derived from the given bounds, not from the measured width.
		int _width = Math.abs(r - l);
		int top = 0;
		View child = getChildAt(WHEEL_TIMESHOWTITLE);
		top += child.getMeasuredHeight();
		// The left offset is half the free space, and the right edge is the width minus that
		// offset, which centres the title.
		child.layout((r - l - child.getMeasuredWidth()) / 2, 0, r
				- (r - l - child.getMeasuredWidth()) / 2 - l,
				child.getMeasuredHeight());
		// Wheels start at child index 1 and sit right below the title.
		int childPosition = WHEEL_YEAR;// 从第2个元素开始布局

		child = getChildAt(childPosition++);
		// Multiplying before dividing keeps column edges cumulative. For a width of 601 the edges
		// are 100, 200, 300, 400, 500 and 601, so the last column takes the remainder.
		child.layout(0, top, _width * 1 / 6, top + child.getMeasuredHeight());
		// 布局月
		child = getChildAt(childPosition++);
		child.layout(_width * 1 / 6, top, _width * 2 / 6, top
				+ child.getMeasuredHeight());
		// 布局日
		child = getChildAt(childPosition++);
		child.layout(_width * 2 / 6, top, _width * 3 / 6, top
				+ child.getMeasuredHeight());
		// 布局时
		child = getChildAt(childPosition++);
		child.layout(_width * 3 / 6, top, _width * 4 / 6, top
				+ child.getMeasuredHeight());
		// 布局分
		child = getChildAt(childPosition++);
		child.layout(_width * 4 / 6, top, _width * 5 / 6, top
				+ child.getMeasuredHeight());
		// 布局秒
		child = getChildAt(childPosition++);
		child.layout(_width * 5 / 6, top, _width * 6 / 6, top
				+ child.getMeasuredHeight());
	}

	/**
	 * Uses a fresh Paint with default settings, so the title's bold typeface is not considered.
	 * The height is descent minus top, rounded up, plus 2 px.
	 */
	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	/**
	 * Stays null until a wheel change runs changedListener, because setTime and setCalendar do not
	 * set it.
	 */
	public String getCurrentSelectTimeString() {
		return currentSelectTime;
	}

	private String currentSelectTime;// 当前选择时间

	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Stores the given object, not a copy, and moves the wheels. It does not change time or call
	 * the listener itself.
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
		initWheels(calendar);
	}

	public Long getTime() {
		return time;
	}

	/**
	 * Builds a Calendar in the default time zone. A null time throws when unboxed for
	 * setTimeInMillis.
	 */
	public void setTime(Long time) {
		this.time = time;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		setCalendar(calendar);
	}

	public OnTimeChangedListener getOnTimeChangedListener() {
		return onTimeChangedListener;
	}

	/**
	 * Pass null to stop notifications.
	 */
	public void setOnTimeChangedListener(
			OnTimeChangedListener onTimeChangedListener) {
		this.onTimeChangedListener = onTimeChangedListener;
	}

	/***************************************************************************************/
	/**
	 * 时间改变监听器
	 */
	public interface OnTimeChangedListener {
		/**
		 * 当时间改变时执行此方法
		 * 
		 * @param dateWheelCalendar
		 * @param time
		 */
		public void onTimeChanged(DateWheelCalendar dateWheelCalendar,
				long time);
	}

	/**********************************************************************************/
	/**
	 * 设置字体大小
	 * 
	 * @param wPix
	 */
	void setTextSize(int wPix) {

		Context c = getContext();
		Resources r;

		// Falls back to system resources when the view has no context.
		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();

		// WheelView.TEXT_SIZE is static, so this changes the text size for every WheelView.
		// Converting from px returns wPix unchanged.
		WheelView.TEXT_SIZE = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, wPix, r.getDisplayMetrics());
		// Stored as pixels here, but initWheels later applies TITLE_TEXT_SIZE as dip.
		TITLE_TEXT_SIZE = wPix;
		timeShowTitle
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);
	}

	// 孩子的位置: 标题在0, 年到秒在1到6
	private final static int WHEEL_TIMESHOWTITLE = 0;
	/**
	 * The wheels fill indices WHEEL_YEAR to WHEEL_SEC, and the measure loops only treat this range
	 * as wheels.
	 */
	private final static int WHEEL_YEAR = 1;
	private final static int WHEEL_SEC = 6;

	/**
	 * Field initializers run before the constructor body, so init and the first initWheels see 25.
	 */
	private float TITLE_TEXT_SIZE = 25;

}
