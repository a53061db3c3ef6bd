/*
 * Recycler adapter for TrainItem rows. The DataType given at construction is passed to every view
 * holder, which uses it to decide whether rows can be dragged and what a tap does.
 */
package com.zalvino.student.ext.train.voice;

import android.view.ViewGroup;

import zlc.season.practicalrecyclerview.AbstractAdapter;

public class HomeTrainItemAdapter extends AbstractAdapter<TrainItem,HomeTrainItemViewHolder> {

    public enum DataType {
        LIGHT_NOT_EDITABLE,
        LIGHT_EDITABLE,
        ROAD_EXAM_NOT_EDITABLE,
        ROAD_EXAM_EDITABLE
    }

    private DataType dataType;

    public HomeTrainItemAdapter(DataType dataType) {
        this.dataType = dataType;
    }

    @Override
    protected HomeTrainItemViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder gets the same DataType, so one list never mixes editable and non-editable
        // rows.
        return new HomeTrainItemViewHolder(parent,dataType);
    }

    @Override
    protected void onNewBindViewHolder(HomeTrainItemViewHolder holder, int position) {
        holder.setData(get(position));
    }
}
