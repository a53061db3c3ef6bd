/*
 * Builds a confirm dialog entirely in code. Each constructor calls getView to assemble a centered
 * card with an icon-and-title row, a fixed-height scrolling message area and a row of two
 * equal-weight buttons, then fills in the texts and the app icon. An optional caller-supplied
 * LinearLayout goes under the message text, but only when it is stored before getView runs.
 * newBtnSelector builds a pressed/normal StateListDrawable from two BtnDrawable rectangles, and
 * setButtonListener attaches the click handlers afterwards.
 */
package com.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.util.App;
import com.util.DensityUtil;

public class OkCancleChooseDialog extends BaseDialog
{
	public OkCancleChooseDialog(Context context, String title, String msg, String okMsg, String cancleMsg)
	{
		super(context);
		setCanceledOnTouchOutside(true);
		// setContentView(getView(...)) must come before the setText calls, because the title,
		// message and button views are only created inside getView; touching them earlier would
		// hit null fields.
		setContentView(getView(context));
		textViewTitle.setText(title);
		textViewMessage.setText(msg);
		oKButton.setText(okMsg);
		cancelButton.setText(cancleMsg);
		setImageBitmap(App.getAppIcon(context));
	}
	private LinearLayout content;
	public OkCancleChooseDialog(Context context, String title, String msg, String okMsg, String cancleMsg,LinearLayout content)
	{
		super(context);
		// content is assigned before getView runs because getView adds it only when the field is
		// already non-null. The other constructors leave it null, so their dialogs show just the
		// message text.
		this.content=content;
		setCanceledOnTouchOutside(true);
		setContentView(getView(context));
		textViewTitle.setText(title);
		textViewMessage.setText(msg);
		oKButton.setText(okMsg);
		cancelButton.setText(cancleMsg);
		setImageBitmap(App.getAppIcon(context));
	}
	public OkCancleChooseDialog(Context context, int theme, String title, String msg, String okMsg, String cancleMsg)
	{
		// Same build order as the first constructor, with the theme handed to the superclass. No
		// extra content view can be supplied here.
		super(context, theme);
		setCanceledOnTouchOutside(true);
		setContentView(getView(context));
		textViewTitle.setText(title);
		textViewMessage.setText(msg);
		oKButton.setText(okMsg);
		cancelButton.setText(cancleMsg);
		setImageBitmap(App.getAppIcon(context));
	}
	/**
	 * Created in getView. oKButton is not declared in this class and is also assigned there.
	 */
	Button cancelButton;
	/**
	 * Returns a full-size RelativeLayout whose only child is the padded card, centered so it
	 * floats with margin on every side. margin is marginLeft converted from dp to px. It is reused
	 * for the outer margin, the inner padding, the gap after the icon, and (halved) the space
	 * above the button row.
	 */
	protected View getView(Context context)
	{
		int margin = DensityUtil.dp2px(context, marginLeft);
		RelativeLayout linearLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams frameLayout_params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(frameLayout_params);
		LinearLayout _LinearLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(margin, margin, margin, margin);
		_LinearLayout.setPadding(margin, margin, margin, margin);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		_LinearLayout.setLayoutParams(layoutParams);
		_LinearLayout.setGravity(Gravity.CENTER);
		_LinearLayout.setOrientation(LinearLayout.VERTICAL);
		_LinearLayout.setBackgroundDrawable(getDialogBG());
		titleLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayout_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout_params.gravity = Gravity.CENTER_VERTICAL;
		titleLayout.setLayoutParams(linearLayout_params);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams_imageView = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, logo_size), DensityUtil.dp2px(context, logo_size));
		layoutParams_imageView.gravity = Gravity.CENTER_VERTICAL;
		layoutParams_imageView.setMargins(0, 0, margin, 0);
		imageView.setLayoutParams(layoutParams_imageView);
		titleLayout.addView(imageView);
		textViewTitle = new TextView(context);
		LinearLayout.LayoutParams linearLayout_titleText = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout_titleText.gravity = Gravity.CENTER_VERTICAL;
		textViewTitle.setLayoutParams(linearLayout_titleText);
		textViewTitle.setTextColor(Color.parseColor("#FFFFFF"));
		textViewTitle.setMinEms(10);
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 24));
		textViewTitle.setGravity(Gravity.CENTER_VERTICAL);
		TextPaint paint = textViewTitle.getPaint();// 加粗
		paint.setFakeBoldText(true);
		titleLayout.addView(textViewTitle);
		_LinearLayout.addView(titleLayout);
		ScrollView scrollView=new ScrollView(context);
		// The message area is fixed at 180 dp tall whatever the text length, so long text or a
		// tall content view scrolls inside it while the buttons stay in view.
		LinearLayout.LayoutParams linear =new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dp2px(context, 180));
		scrollView.setLayoutParams(linear);
		LinearLayout msgLinear=new LinearLayout(context);
		LinearLayout.LayoutParams payoutParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		msgLinear.setLayoutParams(payoutParams);
		msgLinear.setOrientation(LinearLayout.VERTICAL);
		textViewMessage = new TextView(context);
		LinearLayout.LayoutParams message = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textViewMessage.setLayoutParams(message);
		textViewMessage.setTextColor(Color.parseColor("#FFFFFF"));
		textViewMessage.setMinEms(10);
		textViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 18));
		msgLinear.addView(textViewMessage);
		// content gets the very same LayoutParams instance as the message text (full width, wrap
		// height) and is stacked below it inside the scrolled column.
		if(content!=null){
			content.setLayoutParams(message);
			msgLinear.addView(content);
		}
		scrollView.addView(msgLinear);
		_LinearLayout.addView(scrollView);
		LinearLayout buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayout_buttonLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Integer halving: a margin of 15 px gives a 7 px gap above the buttons.
		linearLayout_buttonLayout.setMargins(0, margin / 2, 0, 0);
		buttonLayout.setLayoutParams(linearLayout_buttonLayout);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		// Each button gets weight 1 with wrap-content width, so leftover row width is split
		// equally between them. The OK button reuses this same params object, which gives it
		// identical height and the same 5 px side gaps.
		LinearLayout.LayoutParams linearLayout_button = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 50));
		linearLayout_button.weight = 1;
		linearLayout_button.setMargins(5, 0, 5, 0);
		cancelButton.setLayoutParams(linearLayout_button);
		cancelButton.setPadding(0, 0, 0, 0);
		cancelButton.setSingleLine(true);
		cancelButton.setTextColor(Color.parseColor("#FFFFFF"));
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 24));
		paint = cancelButton.getPaint();
		paint.setFakeBoldText(true);
		cancelButton.setBackgroundDrawable(cancleSelector());
		// Cancel is added first, so it sits on the left and OK on the right.
		buttonLayout.addView(cancelButton);
		oKButton = new Button(context);
		oKButton.setLayoutParams(linearLayout_button);
		oKButton.setPadding(0, 0, 0, 0);
		oKButton.setSingleLine(true);
		oKButton.setTextColor(Color.parseColor("#FFFFFF"));
		oKButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 24));
		paint = oKButton.getPaint();
		paint.setFakeBoldText(true);
		oKButton.setBackgroundDrawable(okSelector());
		buttonLayout.addView(oKButton);
		_LinearLayout.addView(buttonLayout);
		linearLayout.addView(_LinearLayout);
		return linearLayout;
	}
	/**
	 * Sets both click listeners and returns this so the call can be chained straight into show().
	 */
	@Override
	public OkCancleChooseDialog setButtonListener(View.OnClickListener okOnClickListener, View.OnClickListener cancelOnClickListener)
	{
		oKButton.setOnClickListener(okOnClickListener);
		cancelButton.setOnClickListener(cancelOnClickListener);
		return this;
	}

	/**
	 * Fills the drawable's whole bounds with one fixed color and serves as a single layer of a
	 * button's state list.
	 */
	private class BtnDrawable extends Drawable
	{

		/**
		 * The side given here is stored, but draw does not use it.
		 */
		public BtnDrawable(boolean isLeftButton, int color)
		{
			this.color = color;
			paint = new Paint();
			paint.setColor(color);
			paint.setStrokeWidth(1);
			paint.setStyle(Style.FILL_AND_STROKE);
			this.isLeftButton = isLeftButton;
		}

		private int color;
		private boolean isLeftButton;

		@Override
		public void draw(Canvas canvas)
		{
			// Color and style are reapplied on every draw, so the rectangle always uses the color
			// given to the constructor.
			paint.setColor(color);
			paint.setStyle(Style.FILL_AND_STROKE);
			canvas.drawRect(new RectF(getBounds()), paint);
		}

		@Override
		public void setAlpha(int alpha)
		{
		}

		@Override
		public void setColorFilter(ColorFilter cf)
		{
		}

		@Override
		public int getOpacity()
		{
			return 0;
		}

		private Paint paint;

	}

	public StateListDrawable newBtnSelector(Context context, boolean isLeft, int normalColor, int pressedColor)
	{
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = new BtnDrawable(isLeft, normalColor);
		Drawable pressed = new BtnDrawable(isLeft, pressedColor);
		// This keys on state_pressed, so the pressed drawable appears while the button is held down.
		bg.addState(new int[]{ android.R.attr.state_pressed }, pressed);
		// The empty state set matches any state, so it must be added after the pressed entry.
		// StateListDrawable picks the first match, and with the order reversed the pressed color
		// would never show.
		bg.addState(new int[]{}, normal);
		return bg;
	}
	/**
	 * Returns the view passed to the second constructor, or null for dialogs built with the other
	 * constructors.
	 */
	public LinearLayout getContent(){
		return content;
	}
}
