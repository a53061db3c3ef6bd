/*
 * Binds a sticky header row: a null or empty string hides the title view entirely, and any other
 * string is shown as the title.
 */
package com.zalvino.student.ui.study.subject14.record;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.adapter.BaseAdapter;
import com.zalvino.student.R;

class RecordHeaderViewHolder extends BaseAdapter.BaseViewHolder<String> {

    TextView tvTitle;

    public RecordHeaderViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_header_question_record, parent, false));
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
    }

    @Override
    protected void setData(String data) {
        if (TextUtils.isEmpty(data)) {
            // GONE rather than INVISIBLE, so an empty header takes up no space.
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("" + data);
        }
    }
}
