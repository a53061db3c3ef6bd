/*
 * Binds one record that has not been evaluated yet: time, coach name and phase text, plus a button
 * that opens SubmitEvaluateActivity for that record. The button's listener captures the context
 * and the record, so each bind installs a new listener tied to the current row.
 */
package com.xw.dsp.ui.evaluate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.common.util.DateTimeUtils;
import com.xw.dsp.ui.evaluate.SubmitEvaluateActivity;
import com.xw.dsp.ui.evaluate.entity.Evaluate;
import com.xw.dsp.utils.ViewUtils;
import com.zalvino.student.R;

class EvaluateListHolder extends RecyclerView.ViewHolder {

    private TextView tv_time;
    private TextView tv_name;
    private TextView tv_subjectDesc;
    private LinearLayout ll;
    private Button btn_evaluate;

    private EvaluateListAdapter.OnEvaItemClickListener onItemClickListener;

    EvaluateListHolder(View itemView, EvaluateListAdapter.OnEvaItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_subjectDesc = (TextView) itemView.findViewById(R.id.tv_subjectDesc);
        btn_evaluate = (Button) itemView.findViewById(R.id.btn_evaluate);
        ll = (LinearLayout) itemView.findViewById(R.id.ll);
    }


    public void setData(final Context context, final Evaluate data, int position) {

        // A null record rebinds nothing, so a recycled row keeps the previous record's text and
        // listener.
        if (data != null) {
            tv_time.setText(DateTimeUtils.parseDatetimeStr(data.evaluateTime));
            ViewUtils.setTextOrEmpty(tv_name, data.coachName);
            ViewUtils.setTextOrEmpty(tv_subjectDesc, data.phase.getText2());

            // The listener is replaced on every bind because it captures data; keeping an old one
            // would open the submit screen for whichever record this holder showed earlier.
            btn_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is the one EvaluateListAdapter cached from the RecyclerView's
                    // parent, and actionView builds the Intent from it and the record.
                    context.startActivity(SubmitEvaluateActivity.actionView(context, data));
                }
            });
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                    }
                }
            });
        }
    }


}
