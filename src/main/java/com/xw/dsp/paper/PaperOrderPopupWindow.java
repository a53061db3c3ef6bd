/*
 * Shows a full-screen popup that sums up an answer sheet and lets the user jump to a question. The
 * constructor inflates the layout, fills the answered, total, right and wrong counts from the int
 * result array, and binds a PaperOrderAdapter to the grid. A grid tap passes the tapped position
 * to updatePaperorder on the hosting ActivityQuestion and then closes the popup. setText later
 * refreshes the same views and binds a new adapter. show places the popup at the top, pushed down
 * by the offset measured in the constructor. An empty or null array only raises a toast, and the
 * grid and content view are left unset.
 */
package com.xw.dsp.paper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.dsp.adapter.PaperOrderAdapter;
import com.xw.dsp.ui.ActivityQuestion;
import com.zalvino.student.R;

/**
 * 试题顺序选择PopupWindow
 */
@SuppressWarnings("deprecation")
public class PaperOrderPopupWindow extends PopupWindow {
    private View            mMenuView;
    private View            parentView;
    private TextView        popdonepaperCount;
    private TextView        poppaperCount;
    private TextView        rightanswercount;
    private TextView        wronganswercount;
    /**
     * Per-question result values from the caller, kept by reference and handed to the adapter.
     */
    private int[]           myResultTemp;
    private int             rightanswer;
    private int             answeredCount;
    /**
     * Y offset given to showAtLocation; it stays 0 until the constructor measures the visible
     * frame.
     */
    private int             yOffset      =0;
    private Activity        activity;

    private PaperOrderGridView orderGridView;
    private ImageView           btn_OK;
    private LinearLayout        linearLayout;
    private PaperOrderAdapter   paperOrderAdapter;

    public PaperOrderPopupWindow(final Activity context,int parent,
            OnClickListener itemsOnClick,int[] resultTemp,
            int answeredCount, final RollBack rollBack) {
        super();
        this.activity = context;

        // 可见区域的顶部偏移（状态栏高度），用于弹出位置
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        yOffset = rect.top;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //得到需要显示的View
        parentView = LayoutInflater.from(context).inflate(parent, null);
        mMenuView = inflater.inflate(R.layout.paperpopwindow, null);
        popdonepaperCount = (TextView) mMenuView.findViewById(R.id.pop_donepaperCount);
        poppaperCount     = (TextView) mMenuView.findViewById(R.id.pop_paperCount);
        rightanswercount  = (TextView) mMenuView.findViewById(R.id.rightanswer_count);
        wronganswercount  = (TextView) mMenuView.findViewById(R.id.wronganswercount);
        linearLayout      = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
        // Everything below, setContentView included, runs only for a non-empty array; otherwise
        // orderGridView stays null, so setText needs a popup built from a non-empty array.
        if (resultTemp != null && resultTemp.length != 0) {
            this.myResultTemp = resultTemp;
            this.answeredCount = answeredCount;

            int sum = getSum(resultTemp);

            popdonepaperCount.setText("" + this.answeredCount);
            poppaperCount.setText("/" + resultTemp.length);
            // The sum packs two counts: the remainder by 10000 is shown as right and the quotient
            // as wrong, so elements 1, 10000 and 1 sum to 10002 and show 2 right and 1 wrong.
            rightanswercount.setText("" + sum % 10000);
            wronganswercount.setText((sum / 10000) + "");
            paperOrderAdapter = new PaperOrderAdapter(context,myResultTemp);
            orderGridView = (PaperOrderGridView) mMenuView.findViewById(R.id.paperOrder_gridview);
            orderGridView.setAdapter(paperOrderAdapter);

            orderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast needs the Activity passed to the constructor to be an
                    // ActivityQuestion, or the tap throws ClassCastException.
                    ActivityQuestion activityQuestion = (ActivityQuestion) context;
                    activityQuestion.updatePaperorder(position);
                    dismiss();
                }
            });

            btn_OK = (ImageView) mMenuView.findViewById(R.id.btn_OK);
            //关闭
            linearLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

            //设置PopupWindow的View
            this.setContentView(mMenuView);
            //设置PopupWindow弹出窗体的宽
            this.setWidth(LayoutParams.MATCH_PARENT);
            //设置PopupWindow弹出窗体的高
            this.setHeight(LayoutParams.MATCH_PARENT);
            //设置PopupWindow弹出窗体可点击
            this.setFocusable(true);

            //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
            mMenuView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    // pop_layout's top is read on every touch in mMenuView coordinates, the same
                    // ones event.getY() uses because the listener is on mMenuView; a release above
                    // that line dismisses. Returning true consumes every touch that reaches
                    // mMenuView.
                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        } else {
            Toast.makeText(context, "试题库为空", Toast.LENGTH_LONG).show();
        }

    }

    private int getSum(int[] resultTemp) {
        int sum = 0;
        for (int gray : resultTemp) {
            sum += gray;
        }
        return sum;
    }
    //设置answerd值
    public void setText(int[] resultTemp,int answeredCount) {
        // resultTemp must not be null, since getSum and length read it directly.
        myResultTemp = null;
        this.answeredCount = answeredCount;
        this.myResultTemp = resultTemp;
        int sum = getSum(resultTemp);

        popdonepaperCount.setText("" + this.answeredCount);
        poppaperCount.setText("/" + resultTemp.length);
        rightanswercount.setText("" + sum % 10000);
        wronganswercount.setText("" + sum / 10000);
        // The adapter is rebuilt with the new array so the grid shows the current results.
        paperOrderAdapter = new PaperOrderAdapter(activity, myResultTemp);
        orderGridView.setAdapter(paperOrderAdapter);

    }

    public void show() {
        // Anchored to the activity's decor view; only its window token matters for
        // showAtLocation.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
    }
}
