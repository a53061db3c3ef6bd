/*
 * Lists the light items in their saved order and lets them be reordered by long-press drag. Each
 * move rewrites the index array in PrefsUtils and posts UpdateLightItemSortEvent through
 * VoiceTrainEventManager. VoiceTrainActivity turns that event into a rebuild of the fragment's
 * light grid.
 */
package com.zalvino.student.ext.train.voice.light;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalvino.student.ext.train.voice.DividerItemDecoration;
import com.zalvino.student.ext.train.voice.HomeTrainItemAdapter;
import com.zalvino.student.ext.train.voice.HomeTrainItemTouchHelper;
import com.zalvino.student.ext.train.voice.R;
import com.zalvino.student.ext.train.voice.TrainItem;
import com.zalvino.student.ext.train.voice.event.UpdateLightItemSortEvent;
import com.zalvino.student.ext.train.voice.event.VoiceTrainEventManager;
import com.zalvino.student.ext.train.voice.prefs.PrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zlc.season.practicalrecyclerview.PracticalRecyclerView;
import zlc.season.practicalrecyclerview.SimpleItemTouchHelperCallback;

/**
 * 灯光训练语音编辑界面
 *
 */
public class LightEditActivity extends AppCompatActivity{

    /**
     * Preference key loaded from a string resource in onCreate, before initViews reads the order.
     */
    String coachMobile;
    PracticalRecyclerView trainLightRecyclerView;

    public static Intent actionView(Context context) {
        return new Intent(context, LightEditActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_voice__activity_light_edit);
        coachMobile = getString(R.string.train_voice__local_data_unique_key);
        initViews();
    }

    private void initViews() {
        trainLightRecyclerView = (PracticalRecyclerView) findViewById(R.id.train_light_recycler_view);

        trainLightRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        trainLightRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        HomeTrainItemAdapter trainLightAdapter = new HomeTrainItemAdapter(HomeTrainItemAdapter.DataType.LIGHT_EDITABLE);
        trainLightRecyclerView.setAdapter(trainLightAdapter);
        trainLightAdapter.addAll(getTrainLightListData());

        // Enables long-press drag and disables swipe; the callback is installed in
        // HomeTrainItemTouchHelper's shared instance, which is then attached.
        HomeTrainItemTouchHelper.init(new RoadExamItemTouchCallback(true, false));
        trainLightRecyclerView.attachItemTouchHelper(HomeTrainItemTouchHelper.getInstance());
    }

    /**
     * Matches TrainFragment's light list: entries are split on ':' into label and sort string,
     * icons are matched by index, then reordered by the saved indices.
     */
    public List<TrainItem> getTrainLightListData() {

        List<TrainItem> resultList = new ArrayList<>();

        //名称和排序
        String[] itemDesc = getResources().getStringArray(R.array.train_voice__light_items_desc);

        TypedArray roadExamIcons = getResources().obtainTypedArray(R.array.train_voice__light_items_icon);
        for (int i=0; i<itemDesc.length; i++){
            TrainItem trainItem = new TrainItem();
            trainItem.desc = itemDesc[i].split(":")[0];
            trainItem.sort = itemDesc[i].split(":")[1];
            trainItem.iconRes = roadExamIcons.getResourceId(i, 0);
            resultList.add(trainItem);
        }
        roadExamIcons.recycle();
        int[] actionsSort = getActionsSort(coachMobile);

        TrainItem[] trainItems = new TrainItem[resultList.size()];
        for (int i = 0; i < actionsSort.length; i++) {
            int sortIndex = actionsSort[i];
            trainItems[i] = resultList.get(sortIndex);
        }
        return Arrays.asList(trainItems);
    }

    public int[] getActionsSort(String coachMobile) {
        int[] actionsSort = PrefsUtils.getHomeLightTrainSort(this, coachMobile);
        if (actionsSort==null || actionsSort.length != getResources().getIntArray(R.array.train_voice__light_train_actions_default_sort).length){
            actionsSort = getResources().getIntArray(R.array.train_voice__light_train_actions_default_sort);
            PrefsUtils.saveHomeLightTrainSort(this, coachMobile, actionsSort);
        }
        return actionsSort;
    }

    /**
     * Positions from drag moves are adapter positions, and they match order-array indices because
     * the list was built from that order.
     */
    public class RoadExamItemTouchCallback extends SimpleItemTouchHelperCallback {

        public RoadExamItemTouchCallback(boolean isLongPressDragEnabled, boolean isSwipeEnabled) {
            super(isLongPressDragEnabled, isSwipeEnabled);
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            // The order is reread on every move, so several moves in one drag build on each other.
            // When no order is stored, nothing is saved or posted.
            int[] originalActionsSort = PrefsUtils.getHomeLightTrainSort(LightEditActivity.this, coachMobile);
            if(originalActionsSort!=null) {
                // Moving up shifts the entries from toPos to fromPos-1 one place later and puts
                // the moved index at toPos; with [5,6,7,8], moving from 3 to 1 gives [5,8,6,7].
                if (fromPos > toPos) {
                    int temp = originalActionsSort[fromPos];
                    for (int i = fromPos; i > toPos; i--) {
                        originalActionsSort[i] = originalActionsSort[i - 1];
                    }
                    originalActionsSort[toPos] = temp;
                } else if (toPos > fromPos) {
                    int temp = originalActionsSort[fromPos];
                    for (int i = fromPos; i < toPos; i++) {
                        originalActionsSort[i] = originalActionsSort[i + 1];
                    }
                    originalActionsSort[toPos] = temp;
                }

                PrefsUtils.saveHomeLightTrainSort(LightEditActivity.this, coachMobile, originalActionsSort);
                VoiceTrainEventManager.sendEvent(new UpdateLightItemSortEvent());
            }
        }
    }

}
