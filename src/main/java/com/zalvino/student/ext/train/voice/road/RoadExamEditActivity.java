/*
 * Lists the road-exam voice items in a four-column grid whose order the user changes by long-press
 * dragging. getRoadExamListData builds the items from two parallel resource arrays, then reorders
 * them by a stored permutation from getActionsSort, which first replaces a missing or mismatched
 * permutation with the default one. RoadExamItemTouchCallback applies each drag to that stored
 * permutation and broadcasts UpdateRoadExamItemSortEvent so other screens can refresh. The stored
 * order is keyed by coachMobile, so onCreate must set it before initViews runs.
 */
package com.zalvino.student.ext.train.voice.road;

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
import com.zalvino.student.ext.train.voice.event.UpdateRoadExamItemSortEvent;
import com.zalvino.student.ext.train.voice.event.VoiceTrainEventManager;
import com.zalvino.student.ext.train.voice.prefs.PrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zlc.season.practicalrecyclerview.PracticalRecyclerView;
import zlc.season.practicalrecyclerview.SimpleItemTouchHelperCallback;

public class RoadExamEditActivity extends AppCompatActivity {
    PracticalRecyclerView trainLightRecyclerView;

    String coachMobile; //教练手机

    public static Intent actionView(Context context) {
        return new Intent(context, RoadExamEditActivity.class);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_voice__activity_road_exam_edit);
        coachMobile=getString(R.string.train_voice__local_data_unique_key);
        initViews();
    }

    private void initViews(){
        trainLightRecyclerView=(PracticalRecyclerView) findViewById(R.id.train_road_exam_recycler_view);
        trainLightRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        trainLightRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        //adapter编辑状态，数据变动的进行保存
        HomeTrainItemAdapter trainRoadExamAdapter=new HomeTrainItemAdapter(HomeTrainItemAdapter.DataType.ROAD_EXAM_EDITABLE);
        trainLightRecyclerView.setAdapter(trainRoadExamAdapter);
        trainRoadExamAdapter.addAll(getRoadExamListData());

        // The helper is a shared singleton, so init must run before getInstance; drag starts on
        // long press, and swipe is off.
        HomeTrainItemTouchHelper.init(new RoadExamItemTouchCallback(true,false));
        trainLightRecyclerView.attachItemTouchHelper(HomeTrainItemTouchHelper.getInstance());
    }

    public List<TrainItem> getRoadExamListData(){

        List<TrainItem> resultList=new ArrayList<>();
        String[] roadExamDesc = getResources().getStringArray(R.array.train_voice__road_exam_items_desc);
        TypedArray roadExamIcons = getResources().obtainTypedArray(R.array.train_voice__road_exam_items_icon);
        for(int i=0;i<roadExamDesc.length;i++) {
            TrainItem m = new TrainItem();
            // Each desc entry is "name:prompt"; "Turn left:Please turn left" gives desc "Turn
            // left" and default start prompt "Please turn left", split at the first colon, with
            // any text after a second colon dropped.
            m.desc = roadExamDesc[i].split(":")[0];
            m.audioContentStart=roadExamDesc[i].split(":")[1];
            // Index i in the icon array must match index i in the desc array; a missing entry
            // gives resource id 0.
            m.iconRes = roadExamIcons.getResourceId(i, 0);
            resultList.add(m);
        }

        // The TypedArray is recycled only after every icon id has been copied out.
        roadExamIcons.recycle();

        // Position i takes the item at index actionsSort[i]: with {2,0,1}, items A,B,C show as
        // C,A,B.
        int[] actionsSort=getActionsSort(coachMobile);
        TrainItem[] trainItems=new TrainItem[resultList.size()];
        for(int i=0;i<actionsSort.length;i++){
            int sortIndex=actionsSort[i];
            trainItems[i]=resultList.get(sortIndex);
        }
        // Arrays.asList returns a fixed-size list backed by trainItems.
        return  Arrays.asList(trainItems);
    }

    /**
     * 初始语音播放顺序默认数据，
     */
    public int[] getActionsSort(String coachMobile){

        // The stored order for this coach may be null before anything is saved, or have a
        // different length from the default array.
        int[] actionsSort=PrefsUtils.getHomeRoadExamTrainSort(this,coachMobile);
        //保证默认数据和原始数据始终一直
        if(actionsSort==null||actionsSort.length!=getResources().getIntArray(R.array.train_voice__road_exam_train_actions_default_sort).length){
            // When the default array replaces the stored order, it is also saved, so the drag
            // callback later finds a permutation to edit.
            actionsSort=getResources().getIntArray(R.array.train_voice__road_exam_train_actions_default_sort);
            PrefsUtils.saveHomeRoadExamTrainSort(this,coachMobile,actionsSort);
        }
        return actionsSort;
    }

    /**
     * Inner class so it can reach coachMobile and the activity as a Context for PrefsUtils.
     */
    public class RoadExamItemTouchCallback extends SimpleItemTouchHelperCallback {

        public RoadExamItemTouchCallback(boolean isLongPressDragEnabled, boolean isSwipeEnabled) {
            super(isLongPressDragEnabled, isSwipeEnabled);
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            //将标准的顺序改为重组后的顺序
            int[] originalActionsSort=PrefsUtils.getHomeRoadExamTrainSort(RoadExamEditActivity.this,coachMobile);
            // With no stored order there is nothing to rearrange, and no event is sent.
            if(originalActionsSort==null){
                return ;
            }

            // Moving up shifts the run one place right: [a,b,c,d] moving 3 to 1 gives [a,d,b,c].
            if(fromPos>toPos) {
                int temp = originalActionsSort[fromPos];
                for (int i = fromPos; i > toPos; i--) {
                    originalActionsSort[i] = originalActionsSort[i - 1];
                }
                originalActionsSort[toPos] = temp;
            }else if(toPos>fromPos) {
                int temp = originalActionsSort[fromPos];
                for (int i = fromPos; i < toPos; i++) {
                    originalActionsSort[i] = originalActionsSort[i + 1];
                }
                originalActionsSort[toPos] = temp;
            }
            // Saved on every move, so the stored order tracks each step of a drag.
            PrefsUtils.saveHomeRoadExamTrainSort(RoadExamEditActivity.this,coachMobile,originalActionsSort);

            //进行事件通知其他页面更新
            VoiceTrainEventManager.sendEvent(new UpdateRoadExamItemSortEvent());
        }

    }
}
