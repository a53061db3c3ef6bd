/*
 * Builds a calendar widget as a vertical LinearLayout of three rows created in code: a header with
 * four arrow buttons around a year-month title, a row of seven weekday labels, and a seven-column
 * GridView fed by a ClanderAdapter. Both constructors call init, which reads today's year, month
 * and day from ClanderAdapter.DateUtil, builds the rows in that order and then writes the title.
 * positionYear and positionMonth are the shared state. The button listener shifts them by a month
 * or a year, rewrites the title, passes the pair to the adapter's setMonth and then notifies the
 * optional ClanlerLinstener. Arrow shapes are drawn by BtnDrawable inside StateListDrawables, so a
 * pressed button changes colour.
 */
package com.widget.clander;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.ClanderAdapter;
import com.util.DateConvertor;

import java.util.Date;
import java.util.Map;

/**
 * 对外提供_ClanderView，既可以使用默认布局也可以使用自定义布局
 * 其中默认布局由左右按钮和中间的标题框处理。
 */
public class ClanderView extends LinearLayout {

	/**
	 * Adapter behind the grid; it starts as ClanderAdapterDefault and is swapped by
	 * setClanderAdapter, and every navigation click sends the new year and month to whichever
	 * adapter is current.
	 */
	private ClanderAdapter mClanderAdapter;
	private Context mContext;

	private boolean isEnglishLanguage = false;
	/**
	 * Both arrays are indexed 0 to 6 starting at Sunday, in the same order as tvs, so
	 * setEnglishLanguage can swap labels by index alone.
	 */
	private static final String[] weekChinese = { "日", "一", "二", "三", "四", "五", "六" };
	private static final String[] weekEnglish = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
	/**
	 * Filled by initCenterLayout during construction, so setEnglishLanguage never sees null
	 * entries.
	 */
	private TextView[] tvs = new TextView[7];

	// 主要分为三部分
	private LinearLayout topLinearLayout;
	private LinearLayout centerLinearLayout;
	private GridView gridView;

	// 默认选择的日期
	private String positionWeek;
	/**
	 * Year and month the title and grid currently show; the left and right buttons keep the month
	 * in 1..12 by wrapping it and moving the year.
	 */
	private int positionYear;
	private int positionMonth;
	/**
	 * Set only in init from today's date; navigation does not change it.
	 */
	private int positionDay;
	/**
	 * Set once in init from the year-month-day string; navigation does not update it.
	 */
	private Date positionDate;
	private TextView tvCenter;

	// 左右按钮
	private Button btnLeft;
	private Button btnRight;
	private Button btnUp;
	private Button btnDown;

	// 定义按钮状态ID
	public static final int ID_BUTTON_LEFT = 0;
	public static final int ID_BUTTON_RIGHT = 1;
	/**
	 * Id looked up inside selectView to clear its selected state whenever the shown month or year
	 * changes.
	 */
	public static final int ID_ITEM_TEXTVIEW = 3;
	public static final int ID_BUTTON_UP = 4;
	public static final int ID_BUTTON_DOWN = 5;

	// 选中的_ClanderView
	private View selectView;
	private ClanlerLinstener clanlerLinstener;

	public ClanderView(Context context) {
		super(context);
		init(context);
	}

	public ClanderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 是否显示为英文
	 */
	public boolean isEnglishLanguage() {
		return isEnglishLanguage;
	}

	/**
	 * 设置英文与中文 默认中文显示
	 * 
	 * @param isEnglishLanguage
	 */
	public void setEnglishLanguage(boolean isEnglishLanguage) {
		// Rewrites all seven labels at once; Chinese is shown until this is called with true.
		this.isEnglishLanguage = isEnglishLanguage;
		for (int i = 0; i < tvs.length; i++) {
			if (isEnglishLanguage) {
				tvs[i].setText(weekEnglish[i]);
			} else {
				tvs[i].setText(weekChinese[i]);
			}
		}
	}

	/**
	 * 返回当前选中的年份
	 */
	public int getPositionYear() {
		return positionYear;
	}

	/**
	 * 返回当前选中的月份
	 */
	public int getPositionMonth() {
		return positionMonth;
	}

	/**
	 * 返回当前选中的天
	 */
	public int getPositionDay() {
		return positionDay;
	}

	/**
	 * 返回当前选中星期的字符串
	 */
	public String getPositionWeek() {
		return positionWeek;
	}

	private void setPositionWeek(String positionWeek) {
		this.positionWeek = positionWeek;
	}

	/**
	 * 获取positionDate
	 */
	public Date getPositionDate() {
		return positionDate;
	}

	private void setPositionDate(Date date) {
		this.positionDate = date;
	}

	private void setPositionDate(String date) {
		this.positionDate = DateConvertor.getSqlDate(date);
	}

	public ClanlerLinstener getClanlerLinstener() {
		return clanlerLinstener;
	}

	public void setClanlerLinstener(ClanlerLinstener clanlerLinstener) {
		this.clanlerLinstener = clanlerLinstener;
	}

	/**
	 * 设置中间 月份
	 * 
	 * @param month
	 */
	private void setMont(int year, int month) {
		// No zero padding: year Y and month 3 give "Y年3月".
		tvCenter.setText(new StringBuilder(String.valueOf(year)).append("年").append(month).append("月").toString());
	}

	/**
	 * Runs from both constructors; the field initializers (listeners, sizes of 50 and 20) have
	 * already run by then, so initTopLayout and initGridView see them set.
	 */
	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Index 0 is the year, 1 the month, 2 the day.
		int[] date = ClanderAdapter.DateUtil.getDateInt();
		positionYear = date[0];
		positionMonth = date[1];
		positionDay = date[2];
		// addView order decides vertical order, header first; tvCenter must exist before setMont
		// is called at the end.
		initTopLayout(context);
		initCenterLayout(context);
		initGridView(context);
		// 初始化当前选择的时间
		setPositionDate(new StringBuilder(String.valueOf(positionYear)).append("-").append(positionMonth).append("-").append(positionDay).toString());
		setMont(positionYear, positionMonth);
	}

	/**
	 * GridView 上面 显示 星期 控件 布局
	 * 
	 * @param context
	 */
	private void initCenterLayout(Context context) {

		LayoutParams lpCenter = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		centerLinearLayout = new LinearLayout(context);
		centerLinearLayout.setOrientation(HORIZONTAL);
		centerLinearLayout.setLayoutParams(lpCenter);
		centerLinearLayout.setBackgroundColor(Color.BLACK);
		centerLinearLayout.setPadding(0, 5, 0, 5);
		// One params object is shared by all seven labels; since it is the same object already
		// passed in, weight 1 still applies to each and splits the row into equal widths.
		lpCenter.weight = 1;
		lpCenter.gravity = Gravity.CENTER;

		for (int i = 0; i < tvs.length; i++) {
			tvs[i] = new TextView(context);
			tvs[i].setLayoutParams(lpCenter);
			tvs[i].setTextColor(Color.WHITE);
			// 设置字体大小 单位 dip
			tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			tvs[i].setGravity(Gravity.CENTER);
			tvs[i].setText(weekChinese[i]);
			centerLinearLayout.addView(tvs[i], lpCenter);
		}

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(centerLinearLayout, lp);
	}

	private void initGridView(Context context) {
		gridView = new GridView(context);
		LayoutParams lpGV = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(lpGV);
		gridView.setColumnWidth(1000);
		// Seven columns line up with the seven weekday labels above.
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.TRANSPARENT);
		mClanderAdapter = new ClanderAdapterDefault(context);
		gridView.setAdapter(mClanderAdapter);
		// Replaced by any listener given to setOnItemClickListener.
		gridView.setOnItemClickListener(gridViewListener);
		addView(gridView);
	}

	/**
	 * 初始化顶部 布局 包含 左右两边 按钮 中间 显示 当前 年份月份
	 * 
	 * @param context
	 */
	private void initTopLayout(Context context) {

		topLinearLayout = new LinearLayout(context);
		LayoutParams lpLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		topLinearLayout.setLayoutParams(lpLayout);
		topLinearLayout.setOrientation(HORIZONTAL);
		topLinearLayout.setGravity(Gravity.CENTER);

		// Shared by the inner row, all four buttons and the title, so each gets 15 px side and 5
		// px top and bottom margins.
		LayoutParams lpTop = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		lpTop.setMargins(15, 5, 15, 5);

		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(lpTop);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);

		btnLeft = new Button(context);
		btnRight = new Button(context);

		btnLeft.setLayoutParams(lpTop);
		btnLeft.setId(ID_BUTTON_LEFT);
		btnLeft.setBackgroundDrawable(newBtnSelector(context, ID_BUTTON_LEFT, Color.GREEN, Color.LTGRAY));
		btnLeft.setWidth(btn_width);
		btnLeft.setHeight(btn_height);

		btnRight.setLayoutParams(lpTop);
		btnRight.setId(ID_BUTTON_RIGHT);
		btnRight.setBackgroundDrawable(newBtnSelector(context, ID_BUTTON_RIGHT, Color.GREEN, Color.LTGRAY));

		btnRight.setWidth(btn_width);
		btnRight.setHeight(btn_height);

		tvCenter = new TextView(context);
		tvCenter.setText("2014年7月18日");

		tvCenter.setLayoutParams(lpTop);
		tvCenter.setGravity(Gravity.CENTER);
		// setTextSize(float) is in scaled pixels; setTv_title_center_size changes it later.
		tvCenter.setTextSize(tv_title_center_size);

		btnUp = new Button(context);
		btnDown = new Button(context);

		btnUp.setLayoutParams(lpTop);
		btnUp.setId(ID_BUTTON_UP);
		btnUp.setBackgroundDrawable(newBtnSelector(context, ID_BUTTON_UP, Color.GREEN, Color.LTGRAY));
		btnUp.setWidth(btn_width);
		btnUp.setHeight(btn_height);

		btnDown.setLayoutParams(lpTop);
		btnDown.setId(ID_BUTTON_DOWN);
		btnDown.setBackgroundDrawable(newBtnSelector(context, ID_BUTTON_DOWN, Color.GREEN, Color.LTGRAY));
		btnDown.setWidth(btn_width);
		btnDown.setHeight(btn_height);

		// Adding order gives the left-to-right layout: up, left, title, right, down.
		ll.addView(btnUp);

		ll.addView(btnLeft);
		ll.addView(tvCenter);
		ll.addView(btnRight);
		ll.addView(btnDown);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.setMargins(15, 5, 15, 5);

		topLinearLayout.addView(ll, lp);

		// One listener serves all four buttons and tells them apart by the ids set above.
		btnLeft.setOnClickListener(btnListener);
		btnRight.setOnClickListener(btnListener);
		btnUp.setOnClickListener(btnListener);
		btnDown.setOnClickListener(btnListener);

		addView(topLinearLayout);

	}

	/**
	 * The pressed state is added first because StateListDrawable uses the first matching state
	 * set, and the empty set matches every state, so reversing the order would never show the
	 * pressed colour.
	 */
	public StateListDrawable newBtnSelector(Context context, int btnId, int normalColor, int pressedColor) {
		StateListDrawable bg = new StateListDrawable();
		BtnDrawable normal = new BtnDrawable(btnId, normalColor);
		BtnDrawable pressed = new BtnDrawable(btnId, pressedColor);
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * 按钮上绘制的箭头图形
	 */
	private class BtnDrawable extends Drawable {
		private int btnId;
		private Paint paint = new Paint();

		public BtnDrawable(int btnId, int paintColor) {
			paint.setColor(paintColor);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			this.btnId = btnId;
		}

		@Override
		public void draw(Canvas canvas) {
			// Every shape is sized from btnLeft's current width and height, whichever button owns
			// this drawable.
			int w = btnLeft.getWidth();
			int h = btnLeft.getHeight();
			int x1 = 0;
			int x2 = w;
			int y1 = 0;
			int y2 = h;
			// mh is half the width and mw half the height, named as they stand.
			int mh = w / 2;
			int mw = h / 2;
			Path path = new Path();
			switch (btnId) {
			case ID_BUTTON_LEFT: {
				path.reset();
				// For a 50 by 50 button this fills (50,0), (0,25), (50,50), a triangle pointing
				// left; y2 - y1 equals h because y1 is 0.
				path.moveTo(x2, y1);
				path.lineTo(x1, mw);
				path.lineTo(x2, y2 - y1);
				path.close();
				canvas.drawPath(path, paint);
			}
				break;
			case ID_BUTTON_RIGHT: {
				path.reset();
				// Mirror of the left case: (0,0), (50,25), (0,50) for a 50 by 50 button, pointing
				// right.
				path.moveTo(x1, y1);
				path.lineTo(x2, mw);
				path.lineTo(x1, y2 - y1);
				path.close();
				canvas.drawPath(path, paint);
			}
				break;
			case ID_BUTTON_DOWN: {
				path.reset();
				// Two right-pointing triangles: for 50 by 50, (25,25), (0,0), (0,50) in the left
				// half and (25,0), (50,25), (25,50) in the right half.
				path.moveTo(mh, mw);// 此点为多边形的起点
				path.lineTo(0, 0);
				path.lineTo(0, h);
				path.lineTo(mh, mw);
				path.lineTo(mh, 0);
				path.lineTo(w, mw);
				path.lineTo(mh, h);
				path.lineTo(mh, mw);
				path.close(); // 使这些点构成封闭的多边形
				canvas.drawPath(path, paint);
			}
				break;
			case ID_BUTTON_UP: {
				path.reset();

				// Mirror of the down case: two left-pointing triangles, one in each half.
				path.moveTo(mh, mw);
				path.lineTo(w, 0);
				path.lineTo(w, h);
				path.lineTo(mh, mw);
				path.lineTo(mh, 0);
				path.lineTo(0, mw);
				path.lineTo(mh, h);
				path.lineTo(mh, mw);
				path.close();
				canvas.drawPath(path, paint);
			}
				break;

			default:
				break;
			}

		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}

	}

	/**
	 * Later navigation clicks call setMonth on this adapter instead of the default one.
	 */
	public void setClanderAdapter(ClanderAdapter clanderAdapter) {
		this.mClanderAdapter = clanderAdapter;
		gridView.setAdapter(this.mClanderAdapter);
	}

	/**
	 * Replaces the internal gridViewListener set in initGridView.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		gridView.setOnItemLongClickListener(listener);
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		gridView.setOnItemSelectedListener(listener);
	}

	/**
	 * gridView 点击事件监听器
	 */
	private AdapterView.OnItemClickListener gridViewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}

	};

	/**
	 * 默认的适配器，不对日期做额外处理
	 */
	private class ClanderAdapterDefault extends ClanderAdapter {

		public ClanderAdapterDefault(Context context) {
			super(context);
		}

		/**
		 * Empty body, so this default adapter applies no per-date changes to the day cells.
		 */
		@Override
		protected void setView(String date, Map<String, Object> map, TextView tvNumber) {

		}

	}

	public interface ClanlerLinstener {

		/**
		 * 设置 ClanderView的点击监听事件
		 */
		void setClanderOnItemClickListener();

		void setRightBtnListener();

		void setLeftBtnListener();

	}

	private float tv_title_center_size = 20;

	/**
	 * The stored value is read by initTopLayout, but that runs inside the constructor, so once the
	 * view exists only the tvCenter branch changes what is shown.
	 */
	public void setTv_title_center_size(float tv_title_center_size) {
		this.tv_title_center_size = tv_title_center_size;
		if (tvCenter != null) {
			tvCenter.setTextSize(this.tv_title_center_size);
			tvCenter.invalidate();
		}
	}

	private int btn_width = 50, btn_height = 50;

	/**
	 * Applies to all four buttons together; because the drawables size themselves from btnLeft,
	 * keeping the buttons the same size keeps each shape filling its button.
	 */
	public void setBtn_width(int btn_width) {
		this.btn_width = btn_width;
		if (btnLeft != null && btnRight != null && btnUp != null && btnDown != null) {
			btnLeft.setWidth(this.btn_width);
			btnRight.setWidth(this.btn_width);
			btnUp.setWidth(this.btn_width);
			btnDown.setWidth(this.btn_width);
			btnLeft.invalidate();
			btnRight.invalidate();
			btnUp.invalidate();
			btnDown.invalidate();
		}
	}

	public void setBtn_height(int btn_height) {
		this.btn_height = btn_height;
		if (btnLeft != null && btnRight != null && btnUp != null && btnDown != null) {
			btnLeft.setHeight(this.btn_height);
			btnRight.setHeight(this.btn_height);
			btnUp.setHeight(this.btn_height);
			btnDown.setHeight(this.btn_height);
			btnLeft.invalidate();
			btnRight.invalidate();
			btnUp.invalidate();
			btnDown.invalidate();
		}
	}

	private OnClickListener btnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each branch updates the title and adapter before calling the listener, so the
			// listener's getters already return the new year and month.
			switch (v.getId()) {

			case ID_BUTTON_LEFT: {
				// Wrap example: month 1 of year Y becomes 0, which is below 1, so it is set to
				// month 12 of year Y-1.
				positionMonth--;
				if (positionMonth < 1) {
					positionMonth = 12;
					positionYear--;
				}
				setMont(positionYear, positionMonth);
				mClanderAdapter.setMonth(positionYear, positionMonth);
				if (clanlerLinstener != null) {
					clanlerLinstener.setLeftBtnListener();
				}
				if (selectView != null) {
					selectView.findViewById(ID_ITEM_TEXTVIEW).setSelected(false);
				}
			}
				break;
			case ID_BUTTON_RIGHT: {
				// Month 12 of year Y becomes 13, so it wraps to month 1 of year Y+1.
				positionMonth++;
				if (positionMonth > 12) {
					positionMonth = 1;
					positionYear++;
				}
				setMont(positionYear, positionMonth);
				mClanderAdapter.setMonth(positionYear, positionMonth);
				if (clanlerLinstener != null) {
					clanlerLinstener.setRightBtnListener();
				}
				if (selectView != null) {
					selectView.findViewById(ID_ITEM_TEXTVIEW).setSelected(false);
				}
			}
				break;
			case ID_BUTTON_DOWN: {

				// Moves a whole year and keeps the month; it reports through setRightBtnListener,
				// the same callback as the right button, so the listener cannot tell a year step
				// from a month step.
				positionYear++;

				setMont(positionYear, positionMonth);
				mClanderAdapter.setMonth(positionYear, positionMonth);
				if (clanlerLinstener != null) {
					clanlerLinstener.setRightBtnListener();
				}
				if (selectView != null) {
					selectView.findViewById(ID_ITEM_TEXTVIEW).setSelected(false);
				}
			}
				break;
			case ID_BUTTON_UP: {
				// Moves back a whole year and reports through setLeftBtnListener, the same
				// callback as the left button.
				positionYear--;

				setMont(positionYear, positionMonth);
				mClanderAdapter.setMonth(positionYear, positionMonth);
				if (clanlerLinstener != null) {
					clanlerLinstener.setLeftBtnListener();
				}
				if (selectView != null) {
					selectView.findViewById(ID_ITEM_TEXTVIEW).setSelected(false);
				}
			}
				break;
			}

		}
	};

}
