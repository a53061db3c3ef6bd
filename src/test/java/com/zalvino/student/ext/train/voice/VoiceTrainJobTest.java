/*
 * Drives the voice-drill screens of VoiceTrainActivity in light and road-exam mode. It plays an
 * item and watches its dialog, and it goes through the manage button into the edit screens to
 * reorder items and edit one item's steps or text. grid() lays out a drill grid so its view
 * holders exist, desc() reads an item's label, and findText() finds a view by its exact text.
 * After a move, the home grid is read again to check the order reached the opening screen, and the
 * saved edits are checked in the drill preferences.
 */
package com.zalvino.student.ext.train.voice;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvino.student.AppTestBase;
import com.zalvino.student.R;
import com.zalvino.student.ext.train.voice.light.LightEditActivity;
import com.zalvino.student.ext.train.voice.light.LightEditListActivity;
import com.zalvino.student.ext.train.voice.prefs.LightTrainDataPrefs;
import com.zalvino.student.ext.train.voice.prefs.RoadExamTrainDataPrefs;
import com.zalvino.student.ext.train.voice.road.RoadExamContentEditActivity;
import com.zalvino.student.ext.train.voice.road.RoadExamEditActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * grid() and desc() are package-visible so VoiceTrainRulesTest can reuse them.
 */
public class VoiceTrainJobTest extends AppTestBase {

    static RecyclerView grid(View root, int id) {
        RecyclerView rv = ((zlc.season.practicalrecyclerview.PracticalRecyclerView) root.findViewById(id)).get();
        // measure(0, 0) passes UNSPECIFIED specs, and layout fixes a 1080x1920 frame. Without this
        // pass no holders are bound and findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static String desc(RecyclerView rv, int position) {
        // The position must be among the laid-out holders, or the holder lookup yields null.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_desc)).getText().toString();
    }

    private static View findText(View view, String text) {
        // Searches depth-first with children in index order. It returns the first view whose text
        // equals the argument exactly, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void practiseRoadExamVoicePrompts() {
        VoiceTrainActivity train = launch(VoiceTrainActivity.class,
                VoiceTrainActivity.actionRoadExamVoice(RuntimeEnvironment.getApplication()));
        RecyclerView rv = grid(train.getWindow().getDecorView(), R.id.train_road_exam_recycler_view);
        assertEquals("上车准备", desc(rv, 0));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // spoken: the dialog names the item while the prompts are read, and closes after them
        waitUntil("the playing dialog", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上车准备") != null);
        Dialog playing = ShadowDialog.getLatestDialog();
        assertTrue(playing.isShowing());
        // Up to 30 rounds of idle(1000) for the prompts to finish. The loop stops as soon as the
        // dialog closes.
        for (int i = 0; i < 30 && playing.isShowing(); i++) {
            idle(1000);
        }
        assertFalse(playing.isShowing());
    }

    @Test
    public void practiseLightVoiceDrill() {
        VoiceTrainActivity train = launch(VoiceTrainActivity.class,
                VoiceTrainActivity.actionLightVoice(RuntimeEnvironment.getApplication()));
        RecyclerView rv = grid(train.getWindow().getDecorView(), R.id.train_light_recycler_view);
        assertEquals("灯光模拟一", desc(rv, 0));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the first instruction is spoken after its five-second pause
        idle(6000);
        waitUntil("the playing dialog", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "停止播放") != null);
        Dialog playing = ShadowDialog.getLatestDialog();
        assertTrue(playing.isShowing());
        // Pressing 停止播放 ends the drill this test started.
        findText(playing.getWindow().getDecorView(), "停止播放").performClick();
    }

    @Test
    public void reorderAndEditLightDrillItems() {
        VoiceTrainActivity train = launch(VoiceTrainActivity.class,
                VoiceTrainActivity.actionLightVoice(RuntimeEnvironment.getApplication()));
        train.findViewById(R.id.train_lay_mgr).performClick();
        LightEditActivity edit = follow(LightEditActivity.class);
        RecyclerView rv = grid(edit.getWindow().getDecorView(), R.id.train_light_recycler_view);
        // a drag of the third item to the front, as the touch helper reports it
        edit.new RoadExamItemTouchCallback(true, false).onMoved(rv, rv.findViewHolderForAdapterPosition(2), 2,
                rv.findViewHolderForAdapterPosition(0), 0, 0, 0);
        idle(200);
        // The home grid of the screen that opened the editor is laid out again. It already shows
        // the third item first and the first item second.
        RecyclerView home = grid(train.getWindow().getDecorView(), R.id.train_light_recycler_view);
        assertEquals("灯光模拟三", desc(home, 0));
        assertEquals("灯光模拟一", desc(home, 1));

        // the steps of a drill: one more spoken step, saved
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        LightEditListActivity steps = follow(LightEditListActivity.class);
        ListView list = (ListView) steps.findViewById(R.id.lv_data);
        int before = list.getAdapter().getCount();
        steps.findViewById(R.id.btn_add_audio).performClick();
        // The add button appends one step to the list at once, before any save.
        assertEquals(before + 1, list.getAdapter().getCount());
        findText(steps.findViewById(R.id.header_bar), "保存").performClick();
        TrainItem first = ((HomeTrainItemAdapter) rv.getAdapter()).get(0);
        assertEquals(before + 1, LightTrainDataPrefs.getInstance(steps).getListTrainData(first.prefsKey()).size());
    }

    @Test
    public void reorderAndEditRoadExamItems() {
        VoiceTrainActivity train = launch(VoiceTrainActivity.class,
                VoiceTrainActivity.actionRoadExamVoice(RuntimeEnvironment.getApplication()));
        train.findViewById(R.id.train_lay_mgr).performClick();
        RoadExamEditActivity edit = follow(RoadExamEditActivity.class);
        RecyclerView rv = grid(edit.getWindow().getDecorView(), R.id.train_road_exam_recycler_view);
        // An adjacent move from 0 to 1, which swaps 上车准备 and 起步.
        edit.new RoadExamItemTouchCallback(true, false).onMoved(rv, rv.findViewHolderForAdapterPosition(0), 0,
                rv.findViewHolderForAdapterPosition(1), 1, 0, 0);
        idle(200);
        RecyclerView home = grid(train.getWindow().getDecorView(), R.id.train_road_exam_recycler_view);
        assertEquals("起步", desc(home, 0));
        assertEquals("上车准备", desc(home, 1));

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        RoadExamContentEditActivity content = follow(RoadExamContentEditActivity.class);
        ((EditText) content.findViewById(R.id.road_exam_start_audio_content)).setText("请起步，注意观察后方来车");
        findText(content.findViewById(R.id.header_bar), "保存").performClick();
        TrainItem start = ((HomeTrainItemAdapter) home.getAdapter()).get(0);
        // The text saved on the content screen is read back from RoadExamTrainDataPrefs for the
        // item now first on the home grid.
        assertEquals("请起步，注意观察后方来车", RoadExamTrainDataPrefs.getInstance(content).getRoadExamTrainStartAudio(start));
    }
}
