/*
 * Builds a slide-in filter panel for searching coaches: a two-column grid of four subjects with
 * single selection, a free-text coach name field, and a date spinner holding a no-limit option
 * plus the next 15 days. Selection listeners keep mSelectedPhase and mSelectedOrderTime in step
 * with the widgets, so confirm only reads those two fields and the name text. Both confirm and
 * reset report through OnBtnClickListener.onConfirm and then close through onBack, which hides the
 * keyboard and calls the listener's onBack. The listener is used without a null check, so
 * setOnBtnClickListener must be called before any of these taps can happen.
 */
package com.zalvino.student.ui.journey;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xw.common.adapter.SelectableAdapter;
import com.xw.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CoachFilterView extends FrameLayout implements View.OnClickListener {

    public interface OnBtnClickListener {
        void onBack();

        /**
         * subject is 1 to 4 for the chosen subject or -1 for none; orderTime is local midnight of
         * the chosen day in millis, or 0 for no limit.
         */
        void onConfirm(String coachName, int subject, long orderTime);
    }

    private View mRootView;

    private View view_blank;
    private RecyclerView rv_subject;
    private EditText tv_coach_name;
    private Spinner sp_order_date;

    private View btn_reset;
    private View btn_confirm;

    private SingleSelectableAdapter mSubjectAdapter;
    private String[] subjects = {"科目一", "科目二", "科目三", "科目四"};

    /**
     * -1 means no subject; otherwise it holds position + 1, so the third grid item at position 2
     * gives 3.
     */
    private int mSelectedPhase = -1;
    /**
     * 0 stands for the no-limit entry at spinner position 0.
     */
    private long mSelectedOrderTime = 0;

    private List<CharSequence> mNext15DaysText = new ArrayList<>();//“不限”加上从今天起15天的日期文字
    private List<Long> mNext15Days = new ArrayList<>();//与 mNext15DaysText 对应的时间戳，“不限”为0

    private OnBtnClickListener mOnBtnClickListener;


    public CoachFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this view itself, so mRootView is the
        // FrameLayout holding the inflated children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.student__layout_coach_filter_view, this, true);

        // initViews has to run after inflation because every lookup goes through mRootView.
        initViews();
        initData();
    }

    private void initViews() {
        // Making the panel itself clickable consumes taps on it, so they don't reach views
        // underneath.
        setOnClickListener(this);

        view_blank = mRootView.findViewById(R.id.view_blank);
        // Starts invisible so it catches no taps until onInAnimationEnd shows it.
        view_blank.setVisibility(INVISIBLE);
        view_blank.setOnClickListener(this);

        rv_subject = (RecyclerView) mRootView.findViewById(R.id.rv_subject);
        rv_subject.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mSubjectAdapter = new SingleSelectableAdapter<String, SubjectViewHolder>() {
            @Override
            public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SubjectViewHolder(parent);
            }
        };
        mSubjectAdapter.setOnItemSelectChangeListener(new SelectableAdapter.OnItemSelectChangeListener() {
            @Override
            public void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected) {
                // Tapping the selected item again reports isSelected false, which puts the phase
                // back to -1.
                if (isSelected) {
                    mSelectedPhase = position + 1;
                } else {
                    mSelectedPhase = -1;
                }
            }
        });
        mSubjectAdapter.addAll(Arrays.asList(subjects));
        rv_subject.setAdapter(mSubjectAdapter);

        tv_coach_name = (EditText) mRootView.findViewById(R.id.tv_coach_name);


        sp_order_date = (Spinner) mRootView.findViewById(R.id.sp_order_date);
        // The lists must be filled before the ArrayAdapter is built on mNext15DaysText; each call
        // appends, so a second call would add a second block of 16 entries.
        getNext15Days();
        ArrayAdapter<CharSequence> orderDateAdapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.student__layout_order_date, mNext15DaysText);
        sp_order_date.setAdapter(orderDateAdapter);
        sp_order_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes both lists in parallel: position 0 gives 0 and position 1 gives
                // today's midnight.
                mSelectedOrderTime = mNext15Days.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        btn_reset = mRootView.findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(this);

        btn_confirm = mRootView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    private void initData() {

    }


    private List<CharSequence> getNext15Days() {

        // Zeroing the time fields makes every stored timestamp local midnight of its day.
        Calendar firstDay = Calendar.getInstance();
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        mNext15DaysText.add("不限");
        mNext15Days.add(0l);
        for (int i = 0; i < 15; i++) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String string = df.format(firstDay.getTime());
            mNext15DaysText.add(string);
            mNext15Days.add(firstDay.getTimeInMillis());
            // Adding to DAY_OF_MONTH rolls over into the next month or year, so the 15 days run on
            // past a month's end.
            firstDay.add(Calendar.DAY_OF_MONTH, 1);
        }

        return mNext15DaysText;
    }

    public void onInAnimationEnd() {
        //显示 view_blank，以拦截其所在区域的点击
        view_blank.setVisibility(VISIBLE);
    }

    public void onBack() {
        //隐藏 view_blank
        view_blank.setVisibility(INVISIBLE);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so the keyboard opened for the name field is closed
        // whatever has focus.
        imm.hideSoftInputFromWindow(getWindowToken(), 0); //隐藏键盘

        mOnBtnClickListener.onBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_blank:
                onBack();
                break;
            case R.id.btn_reset:
                // Widgets and their mirrored fields are cleared together, then an empty filter is
                // reported at once instead of waiting for confirm.
                tv_coach_name.setText("");
                mSubjectAdapter.selectedNone();
                mSelectedPhase = -1;
                sp_order_date.setSelection(0);
                mSelectedOrderTime = 0;

                mOnBtnClickListener.onConfirm("", -1, 0);

                onBack();
                break;
            case R.id.btn_confirm:
                // Gives an empty string when nothing was typed; the text is passed on as it is.
                String coachName = tv_coach_name.getText().toString();
                mOnBtnClickListener.onConfirm(coachName, mSelectedPhase, mSelectedOrderTime);

                onBack();
                break;
        }
    }
    
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    /**
     * Grid cell for one subject; setSelected marks tv_name selected so its selected drawable state
     * shows the choice.
     */
    class SubjectViewHolder extends SelectableAdapter.SelectableViewHolder<String> {

        private TextView tv_name;

        public SubjectViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_filter_view_subject, parent, false));

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(String data) {
            tv_name.setText(data);
        }

        @Override
        public void setSelected(boolean isSelected) {
            tv_name.setSelected(isSelected);
        }
    }

}
