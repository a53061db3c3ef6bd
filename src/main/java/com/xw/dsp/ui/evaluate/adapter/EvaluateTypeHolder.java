/*
 * Shows one tag label in a single TextView.
 */
package com.xw.dsp.ui.evaluate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;

class EvaluateTypeHolder extends RecyclerView.ViewHolder {

    private TextView tv_type;

    EvaluateTypeHolder(View itemView) {
        super(itemView);
        tv_type = (TextView) itemView.findViewById(R.id.tv_type);
    }

    public void setData(Context context, String type) {

        // A null label leaves the text untouched, so a recycled view keeps the label it showed
        // before.
        if (type != null) {
            tv_type.setText(type);
        }
    }


}
