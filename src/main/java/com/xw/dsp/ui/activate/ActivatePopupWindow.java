/*
 * Full-screen popup that prompts the student to activate. show stores the school and student ids
 * and names, displays the popup at the bottom and sets the hint text. The activate button then
 * opens ActivatePickActivity in no-card mode with those stored values and dismisses the popup,
 * while cancel only dismisses it.
 */
package com.xw.dsp.ui.activate;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * 类描述：激活提示弹窗
 */
public class ActivatePopupWindow extends PopupWindow {

    private Context context;

    private TextView tvHintDesc;
    private long schId, stuId;
    private String schoolName;
    private String studentName;

    public ActivatePopupWindow(Context context) {
        super();
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.popup_window_activate_hint, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A background drawable is set together with focusable and outside-touchable, so touches
        // outside the content and the back key can dismiss the popup.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);

        tvHintDesc = (TextView) view.findViewById(R.id.ah_activate_hint_desc);

        view.findViewById(R.id.ah_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.ah_activate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the values from the most recent show call; before any show they are 0 and
                // null.
                context.startActivity(ActivatePickActivity.actionViewNoneCard(context, schId, stuId, schoolName, studentName));
                dismiss();
            }
        });
    }

    public void show(View view, long schId, long stuId, String schoolName, String studentName) {
        this.schId = schId;
        this.stuId = stuId;
        this.schoolName = schoolName;
        this.studentName = studentName;
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The hint string's format argument is filled with an empty string.
        tvHintDesc.setText(Html.fromHtml(context.getString(R.string.activate_hint, "")));
    }
}
