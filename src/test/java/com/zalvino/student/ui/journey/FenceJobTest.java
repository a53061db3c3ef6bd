package com.zalvino.student.ui.journey;

import com.amap.api.maps.MapView;
import com.zalvino.student.R;
import com.zalvino.student.ui.StudentJobTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * A training place's electronic fence, as the reservation screen's place opens it.
 */
public class FenceJobTest extends StudentJobTestBase {

    @Test
    public void j47_seeATrainingPlacesFenceOnAMap() {
        logIn();
        FenceActivity fence = launch(FenceActivity.class, FenceActivity.newIntent(RuntimeEnvironment.getApplication(), 5));
        assertNotNull(((MapView) fence.findViewById(R.id.map_view)).getMap());
        // the fence arrives and its polygon goes to the map (which has no engine to draw it here)
        waitUntil("the fence", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowToast.showedToast("该训练场地未设置电子围栏"));
        assertFalse(ShadowToast.showedToast("接口不存在：jp.api.example:80/app/fence/data"));
        assertFalse(fence.isFinishing());
    }

    @Test
    public void aPlaceWithoutAFenceSaysSo() {
        logIn();
        launch(FenceActivity.class, FenceActivity.newIntent(RuntimeEnvironment.getApplication(), 99));
        waitUntil("the answer", () -> ShadowToast.showedToast("该训练场地未设置电子围栏"));
    }
}
