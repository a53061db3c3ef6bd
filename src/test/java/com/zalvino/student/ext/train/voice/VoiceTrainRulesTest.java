/*
 * Checks the reorder rule of both drill editors. drag() replays a move the way ItemTouchHelper
 * would, and descs() reads the first labels of a grid. Each test compares both the edit grid and a
 * newly launched VoiceTrainActivity against the same expected order, so the order must be stored
 * and not only shown.
 */
package com.zalvino.student.ext.train.voice;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.zalvino.student.AppTestBase;
import com.zalvino.student.R;
import com.zalvino.student.ext.train.voice.light.LightEditActivity;
import com.zalvino.student.ext.train.voice.road.RoadExamEditActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalvino.student.ext.train.voice.VoiceTrainJobTest.desc;
import static com.zalvino.student.ext.train.voice.VoiceTrainJobTest.grid;
import static org.junit.Assert.assertEquals;

/**
 * A drag over several places moves the item there and shifts the ones between it by one, in the
 * edit grid and in the stored order a drill screen opened later reads.
 */
public class VoiceTrainRulesTest extends AppTestBase {

    /**
     * count must not exceed the laid-out positions, since desc() needs a bound holder for each.
     */
    private static List<String> descs(RecyclerView rv, int count) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            result.add(desc(rv, i));
        }
        return result;
    }

    /** What the touch helper does when a dragged item reaches a target: onMove, then onMoved */
    private static void drag(ItemTouchHelper.Callback callback, RecyclerView rv, int from, int to) {
        RecyclerView.ViewHolder moved = rv.findViewHolderForAdapterPosition(from);
        RecyclerView.ViewHolder target = rv.findViewHolderForAdapterPosition(to);
        // onMoved runs only when onMove accepts the pair, as in the touch helper, so a refused
        // move changes nothing.
        if (callback.onMove(rv, moved, target)) {
            callback.onMoved(rv, moved, from, target, to, 0, 0);
        }
    }

    @Test
    public void lightItemDraggedDownShiftsTheOthersUp() {
        launch(VoiceTrainActivity.class, VoiceTrainActivity.actionLightVoice(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.train_lay_mgr).performClick();
        LightEditActivity edit = follow(LightEditActivity.class);
        RecyclerView rv = grid(edit.getWindow().getDecorView(), R.id.train_light_recycler_view);
        // Item one moves from 0 to 3. Items two, three and four shift up one place, and item five,
        // beyond the target, stays.
        drag(edit.new RoadExamItemTouchCallback(true, false), rv, 0, 3);
        List<String> order = Arrays.asList("灯光模拟二", "灯光模拟三", "灯光模拟四", "灯光模拟一", "灯光模拟五");
        // The grid is laid out again before reading, so the holders reflect the moved data.
        assertEquals(order, descs(grid(edit.getWindow().getDecorView(), R.id.train_light_recycler_view), 5));

        // A screen launched after the drag must show the same order.
        VoiceTrainActivity later = launch(VoiceTrainActivity.class, VoiceTrainActivity.actionLightVoice(RuntimeEnvironment.getApplication()));
        assertEquals(order, descs(grid(later.getWindow().getDecorView(), R.id.train_light_recycler_view), 5));
    }

    @Test
    public void roadExamItemDraggedUpShiftsTheOthersDown() {
        launch(VoiceTrainActivity.class, VoiceTrainActivity.actionRoadExamVoice(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.train_lay_mgr).performClick();
        RoadExamEditActivity edit = follow(RoadExamEditActivity.class);
        RecyclerView rv = grid(edit.getWindow().getDecorView(), R.id.train_road_exam_recycler_view);
        // From 3 to 1: 加减挡位操作 moves up to 1, and 起步 and 直线行驶 shift down one. Positions 0 and 4
        // keep 上车准备 and 变更车道.
        drag(edit.new RoadExamItemTouchCallback(true, false), rv, 3, 1);
        List<String> order = Arrays.asList("上车准备", "加减挡位操作", "起步", "直线行驶", "变更车道");
        assertEquals(order, descs(grid(edit.getWindow().getDecorView(), R.id.train_road_exam_recycler_view), 5));

        VoiceTrainActivity later = launch(VoiceTrainActivity.class, VoiceTrainActivity.actionRoadExamVoice(RuntimeEnvironment.getApplication()));
        assertEquals(order, descs(grid(later.getWindow().getDecorView(), R.id.train_road_exam_recycler_view), 5));
    }
}
