/*
 * Binds one evaluated record: time, coach name, phase text, star rating, comment and the record's
 * tags in a three-column grid. The holder builds its nested EvaluateTypeAdapter once, in the
 * constructor, and reuses it across binds. Each bind clears that adapter and refills it with the
 * current record's tag names. The context passed in at construction is used only to load a string
 * array into desc.
 */
package com.xw.dsp.ui.evaluate.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xw.common.util.DateTimeUtils;
import com.xw.dsp.ui.evaluate.entity.Evaluate;
import com.xw.dsp.ui.evaluate.entity.EvaluateTag;
import com.xw.dsp.utils.ViewUtils;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

class EvaluateListDoneHolder extends RecyclerView.ViewHolder {

    private TextView tv_time;
    private TextView tv_name;
    private RatingBar ratingBar;
    private TextView tv_subjectDesc;
    private TextView tv_content;
    private LinearLayout ll;
    private RecyclerView recyclerView;

    private EvaluateTypeAdapter mAdapter;
    private EvaluateListAdapter.OnEvaItemClickListener onItemClickListener;
    /**
     * Loaded once per holder from the evaluate_items array; setData does not read it.
     */
    private String[] desc;

    EvaluateListDoneHolder(View itemView, EvaluateListAdapter.OnEvaItemClickListener onItemClickListener, Context context) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        desc = context.getResources().getStringArray(R.array.evaluate_items);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        tv_subjectDesc = (TextView) itemView.findViewById(R.id.tv_subjectDesc);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        ll = (LinearLayout) itemView.findViewById(R.id.ll);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        // Tags wrap in rows of three; for example, five tags fill one row and two cells of the
        // next.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        mAdapter = new EvaluateTypeAdapter();
        recyclerView.setAdapter(mAdapter);
    }


    public void setData(final Context context, final Evaluate data, int position) {

        // When data is null nothing is rebound, so a recycled row keeps the content of the record
        // it showed before.
        if (data != null) {
            tv_time.setText(DateTimeUtils.parseDatetimeStr(data.evaluateTime));
            ViewUtils.setTextOrEmpty(tv_name, data.coachName);
            ViewUtils.setTextOrEmpty(tv_subjectDesc, data.phase.getText2());
            // overall is a short widened to float, so a stored 4 becomes a rating of 4.0.
            ratingBar.setRating(data.overall);
            ViewUtils.setTextOrEmpty(tv_content, data.content);

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                    }
                }
            });
            // Recycled holders keep their old grid, so the grid is cleared first; otherwise the
            // last record's tags would stay ahead of the new ones. Null tags leave the grid empty.
            mAdapter.clear();
            if (data.tags != null) {
                List<String> dataList = new ArrayList<>();
                for (int i = 0; i < data.tags.size(); i++) {
                    EvaluateTag tag = data.tags.get(i);
                    // name() gives the constant's declared identifier, which is the label shown in
                    // the grid, not the numeric code.
                    dataList.add(tag.name());
                }
                mAdapter.addAll(dataList);
            }
        }
    }

}
