/*
 * Opens FenceActivity in two ways. The first goes through the journey tab, the coach list and the
 * first coach's place; it checks that the fence id extra is 11, that the map view has a map, and
 * that the loading dialog closes with neither the no-fence toast nor an error toast. The second
 * launches the screen directly for fence 99, which has no fence, and waits for the no-fence toast.
 * Both log in through StudentJobTestBase.logIn first.
 */
package com.zalvino.student.ui.journey;

import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.StudentJobTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * A training place's electronic fence, as the coach screen's place opens it.
 */
public class FenceJobTest extends StudentJobTestBase {

    @Test
    public void seeATrainingPlacesFenceOnAMap() {
        logIn();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.rb_main_journey).performClick();
        idle(300);
        // Drops the activity intents already queued by the login and the tab switch, so the
        // screens followed next come from the taps below.
        JourneyJobTest.drainStarted();
        main.findViewById(R.id.iv_more).performClick();
        TrainingReservationListActivity coaches = follow(TrainingReservationListActivity.class);
        RecyclerView rvCoaches = coaches.findViewById(R.id.rv_reserve);
        waitUntil("the coaches", () -> rvCoaches.getAdapter().getItemCount() > 0);
        rvCoaches.getChildAt(0).performClick();
        // coach 王建国's place, 东湖一号训练场
        follow(TrainingReservationActivity.class).findViewById(R.id.tv_place).performClick();
        FenceActivity fence = follow(FenceActivity.class);
        // The place's fence id travels to FenceActivity as an int extra; 0 is only the fallback
        // when the extra is missing.
        assertEquals(11, fence.getIntent().getIntExtra("EXTRA_DATA_FENCE_ID", 0));
        assertNotNull(((MapView) fence.findViewById(R.id.map_view)).getMap());
        // the fence arrives and its polygon goes to the map (which has no engine to draw it here)
        waitUntil("the fence", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowToast.showedToast("该训练场地未设置电子围栏"));
        // This error toast names the fence data path, so its absence shows that the request found
        // its route.
        assertFalse(ShadowToast.showedToast("接口不存在：jp.api.example:80/app/fence/data"));
        assertFalse(fence.isFinishing());
    }

    @Test
    public void aPlaceWithoutAFenceSaysSo() {
        logIn();
        launch(FenceActivity.class, FenceActivity.newIntent(RuntimeEnvironment.getApplication(), 99));
        // For fence 99 the backend has no fence, and the screen answers with a toast instead of a
        // map.
        waitUntil("the answer", () -> ShadowToast.showedToast("该训练场地未设置电子围栏"));
    }
}
