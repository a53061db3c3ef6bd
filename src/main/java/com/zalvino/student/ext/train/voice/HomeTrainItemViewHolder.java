/*
 * Row view for a TrainItem that shows its icon and description and acts according to the adapter's
 * DataType. Editable types let the row be dragged after a long press through
 * HomeTrainItemTouchHelper, and a tap opens the matching edit screen. Non-editable types read the
 * item's saved prompts from prefs on tap and play them at once through the AudioPlayUtils
 * singleton.
 */
package com.zalvino.student.ext.train.voice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.student.ext.train.voice.light.LightEditListActivity;
import com.zalvino.student.ext.train.voice.light.LightItem;
import com.zalvino.student.ext.train.voice.prefs.LightTrainDataPrefs;
import com.zalvino.student.ext.train.voice.prefs.RoadExamTrainDataPrefs;
import com.zalvino.student.ext.train.voice.road.RoadExamContentEditActivity;

import java.util.List;

import zlc.season.practicalrecyclerview.AbstractViewHolder;

class HomeTrainItemViewHolder extends AbstractViewHolder<TrainItem> {

    private Context context;
    ImageView item_icon;
    TextView item_desc;

    private HomeTrainItemAdapter.DataType dataType;

    public HomeTrainItemViewHolder(ViewGroup group, HomeTrainItemAdapter.DataType dataType) {
        super(group, R.layout.train_voice__item_road_exam);
        context = group.getContext();
        this.dataType = dataType;
        item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
        item_desc = (TextView) itemView.findViewById(R.id.item_desc);
        // Set once in the constructor, since a holder's dataType never changes. It returns true
        // for every type, so the long press is consumed even when no drag starts.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (dataType == HomeTrainItemAdapter.DataType.LIGHT_EDITABLE || dataType == HomeTrainItemAdapter.DataType.ROAD_EXAM_EDITABLE) {
                    HomeTrainItemTouchHelper.getInstance().startDrag(HomeTrainItemViewHolder.this);
                }
                return true;
            }
        });
    }

    @Override
    public void setData(final TrainItem item) {
        item_icon.setBackgroundResource(item.iconRes);
        item_desc.setText(item.desc);
        // Set again on each bind so the listener uses the item now shown; a recycled holder would
        // otherwise act on its earlier item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four DataType values each take their own branch, so every tap leads to
                // exactly one action.
                if (dataType == HomeTrainItemAdapter.DataType.LIGHT_EDITABLE) {
                    /* 可编辑的灯光教学界面 */
                    context.startActivity(LightEditListActivity.actionView(context, item));
                } else if (dataType == HomeTrainItemAdapter.DataType.ROAD_EXAM_EDITABLE) {
                    /* 路考可编辑的教学界面*/
                    context.startActivity(RoadExamContentEditActivity.actionView(context, item));
                } else if (dataType == HomeTrainItemAdapter.DataType.LIGHT_NOT_EDITABLE) {
                    /* 不可编辑的灯光教学 */
                    List<LightItem> listTrainData = LightTrainDataPrefs.getInstance(context).getListTrainData(item.prefsKey());
                    // Plays the item's saved light prompts in order, each after its own delay. An
                    // empty saved list plays nothing and shows no dialog.
                    AudioPlayUtils.instance().play(context, listTrainData);
                } else if (dataType == HomeTrainItemAdapter.DataType.ROAD_EXAM_NOT_EDITABLE) {
                    /* 不可编辑的路考界面 */
                    String startAudioContent = RoadExamTrainDataPrefs.getInstance(context).getRoadExamTrainStartAudio(item);
                    String endAudioContent = RoadExamTrainDataPrefs.getInstance(context).getRoadExamTrainEndAudio(item);
                    // item.desc becomes the playing-dialog title. An empty end prompt means only
                    // the start prompt is spoken before the dialog closes.
                    AudioPlayUtils.instance().play(context, item.desc, startAudioContent, endAudioContent);
                }
            }
        });
    }
}
