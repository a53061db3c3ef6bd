/*
 * Hosts TrainFragment and passes it the page type taken from the launching intent. It registers
 * with VoiceTrainEventManager in onCreateContentView and unregisters in onDestroy. While
 * registered, each sort-change event makes the fragment rebuild the matching grid.
 */
package com.zalvino.student.ext.train.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalvino.student.ext.train.voice.event.UpdateLightItemSortEvent;
import com.zalvino.student.ext.train.voice.event.UpdateRoadExamItemSortEvent;
import com.zalvino.student.ext.train.voice.event.VoiceTrainEventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceTrainActivity extends ContainerActivity<TrainFragment> {
    private static final String EXTRA_PAGE_TYPE = "extra_page_type";

    /**
     * Only these factories set the extra that becomes the fragment's page type.
     */
    public static Intent actionLightVoice(Context context) {
        return new Intent(context, VoiceTrainActivity.class).putExtra(EXTRA_PAGE_TYPE, TrainFragment.LIGHT_VOICE_PAGE);
    }

    public static Intent actionRoadExamVoice(Context context) {
        return new Intent(context, VoiceTrainActivity.class).putExtra(EXTRA_PAGE_TYPE, TrainFragment.ROAD_EXAM_VOICE_PAGE);
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        VoiceTrainEventManager.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching an activity that is
        // being destroyed.
        VoiceTrainEventManager.unregister(this);
        super.onDestroy();
    }

    @Override
    protected TrainFragment createContentFragment() {
        TrainFragment trainFragment = new TrainFragment();
        Bundle bundle = new Bundle();
        // The literal key equals TrainFragment.ARG_PAGE_TYPE; a missing extra stores null, so the
        // fragment gets no page type.
        bundle.putString("arg_page_type", getIntent().getStringExtra(EXTRA_PAGE_TYPE));
        trainFragment.setArguments(bundle);
        return trainFragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_voice__activity_main);
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    /**
     * MAIN delivery is needed because the rebuild touches the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(UpdateLightItemSortEvent updateLightItemSortEvent) {
        contentFragment.noticeLightSortUpdate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(UpdateRoadExamItemSortEvent updateRoadExamItemSortEvent) {
        contentFragment.noticeRoadExamSortUpdate();
    }
}
