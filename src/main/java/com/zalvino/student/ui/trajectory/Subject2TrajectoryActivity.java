/*
 * Hosts a screen that draws a driving-test trajectory on a TrajectorySbj2View, with a list below
 * it in a bottom sheet and a player control bar. onCreate inflates the layout, then initViews
 * looks up and wires the widgets, and only then does initData fill them. initData builds a
 * training-area outline, a trajectory and a set of event points from fixed coordinates, and hands
 * each to the view as its own overlay. The arrow icon and the sheet callback share the sheet
 * state. The checkbox listener shows or hides the extra-info layer through the same view field.
 */
package com.zalvino.student.ui.trajectory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.xw.lib.custom.view.DividerItemDecoration;
import com.zalvino.student.R;
import com.zalvino.student.entity.EventPointD;
import com.zalvino.student.entity.PointD;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.trajectory.entity.ExtraInfoOverlay;
import com.zalvino.student.ui.trajectory.entity.RelativePointD;
import com.zalvino.student.ui.trajectory.entity.RelativeTrajectoryOverlay;
import com.zalvino.student.ui.trajectory.entity.ReverseParkingOverlay;
import com.zalvino.student.ui.trajectory.entity.TrainAreaData;
import com.zalvino.student.ui.trajectory.entity.TrajectoryData;
import com.zalvino.student.ui.trajectory.widget.TrajectorySbj2View;

import java.util.ArrayList;
import java.util.List;

public class Subject2TrajectoryActivity extends BaseActivity {

    private static final String EXTRA_TRAJECTORY_PATH = "trajectoryPath";
    private static final String EXTRA_TRAIN_AREA = "trainArea";

    private TrajectorySbj2View trajectorySbj2View;

    /**
     * Stores both strings under the EXTRA_ keys. The caller starts the returned intent itself.
     */
    public static Intent newIntent(Context context, String trajectoryPath, String trainArea) {
        Intent intent = new Intent(context, Subject2TrajectoryActivity.class);
        intent.putExtra(EXTRA_TRAJECTORY_PATH, trajectoryPath);
        intent.putExtra(EXTRA_TRAIN_AREA, trainArea);
        return intent;
    }

    /**
     * The following fields are assigned in initViews and stay null until it runs.
     */
    private BottomSheetBehavior<View> bottomSheet;
    private ImageView ivArrow;
    private TrajectoryItemAdapter mAdapter;
    private ControlViewHolder controlHolder;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_trajectory_sbj2);


        // This order is required. initData uses mAdapter, trajectorySbj2View and controlHolder,
        // which are all null until initViews has set them.
        initViews();
        initData();
    }

    private void initData() {

        // Adds five rows labelled "0" to "4", so the list has something to show.
        for (int i = 0; i < 5; i++) {
            mAdapter.add("" + i);
        }

        // The outline points go to ReverseParkingOverlay in this order. The overlay receives the
        // list as built, so changing the order may change the shape it draws.
        TrainAreaData trainAreaData = new TrainAreaData();
        trainAreaData.points = new ArrayList<>();
        trainAreaData.points.add(new PointD(0, 0));
        trainAreaData.points.add(new PointD(200, 0));
        trainAreaData.points.add(new PointD(0, 50));
        trainAreaData.points.add(new PointD(80, 50));
        trainAreaData.points.add(new PointD(80, 100));
        trainAreaData.points.add(new PointD(120, 100));
        trainAreaData.points.add(new PointD(120, 50));
        trainAreaData.points.add(new PointD(200, 50));
        ReverseParkingOverlay overlay = new ReverseParkingOverlay(this, trainAreaData);

        TrajectoryData trajectoryData = new TrajectoryData();
        trajectoryData.gpses = new ArrayList<>();
        // Each point passes its four values straight to RelativePointD. The trajectory overlay is
        // built from the list in insertion order.
        trajectoryData.gpses.add(new RelativePointD(0, 20, 0, 30));
        trajectoryData.gpses.add(new RelativePointD(15, 15, 25, 25));
        trajectoryData.gpses.add(new RelativePointD(25, 20, 35, 30));
        trajectoryData.gpses.add(new RelativePointD(35, 17, 45, 27));
        trajectoryData.gpses.add(new RelativePointD(39, 15, 49, 27));
        trajectoryData.gpses.add(new RelativePointD(47, 20, 57, 20));
        trajectoryData.gpses.add(new RelativePointD(55, 14, 65, 24));
        trajectoryData.gpses.add(new RelativePointD(65, 18, 75, 28));
        trajectoryData.gpses.add(new RelativePointD(75, 25, 85, 35));
        trajectoryData.gpses.add(new RelativePointD(79, 35, 89, 45));
        trajectoryData.gpses.add(new RelativePointD(115, 45, 125, 55));
        RelativeTrajectoryOverlay overlay1 = new RelativeTrajectoryOverlay(this, trajectoryData);

        // Sets the area overlay first and the trajectory overlay second. Both come from the data
        // built above.
        trajectorySbj2View.setTrainAreaOverlay(overlay);
        trajectorySbj2View.setTrajectoryOverlay(overlay1);

        // Several of these positions repeat corner coordinates of the area outline, for example
        // (80, 50) and (120, 50).
        List<EventPointD> infoList = new ArrayList<>();
        infoList.add(new EventPointD(80, 50));
        infoList.add(new EventPointD(60, 50));
        infoList.add(new EventPointD(120, 50));
        infoList.add(new EventPointD(200, 25));
        trajectorySbj2View.setExtraInfoOverlay(new ExtraInfoOverlay(this, infoList));

        // Fixes the control bar's progress range at 1000, whatever the trajectory length.
        controlHolder.setTotalProgress(1000);
    }

    private void initViews() {
        RecyclerView rvData = ((RecyclerView) findViewById(R.id.rvData));

        rvData.setLayoutManager(new LinearLayoutManager(this));
        // Styles the list dividers with grey lines, 15 units of padding at each end, and a divider
        // after the last item as well.
        DividerItemDecoration decor = new DividerItemDecoration(this, 1, Color.parseColor("#b3b3b3"));
        decor.setPaddingStart(15);
        decor.setPaddingEnd(15);
        decor.setLastEnable(true);
        rvData.addItemDecoration(decor);
        mAdapter = new TrajectoryItemAdapter();
        rvData.setAdapter(mAdapter);

        trajectorySbj2View = ((TrajectorySbj2View) findViewById(R.id.trajectoryMapView));


        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.laySheet));
        ivArrow = ((ImageView) findViewById(R.id.ivArrow));

        // The callback is registered before any click can arrive, so ivArrow is already assigned
        // whenever the callback runs.
        bottomSheet.setBottomSheetCallback(bottomSheetCallback);
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBottomSheet();
            }
        });

        CheckBox cbClose = ((CheckBox) findViewById(R.id.cbClose));
        cbClose.setOnCheckedChangeListener(onCloseChangeListener);


        controlHolder = new ControlViewHolder(findViewById(R.id.layPlayerControl));
    }

    /**
     * Toggles between the two resting states. If the sheet is dragging, settling or in any other
     * state, the tap does nothing.
     */
    private void changeBottomSheet() {
        int state = bottomSheet.getState();
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Created with the activity and reads ivArrow only when a state change fires. Only
     * STATE_EXPANDED shows the down arrow. Every other state, including dragging, shows the up
     * arrow.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                ivArrow.setImageResource(R.mipmap.student__arrow_down_white);
            } else {
                ivArrow.setImageResource(R.mipmap.student__arrow_up_white);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Keeps the checkbox caption in step with its checked state and forwards the same flag to the
     * map view.
     */
    private CompoundButton.OnCheckedChangeListener onCloseChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                buttonView.setText("显示失误点位");
            } else {
                buttonView.setText("关闭失误点位");
            }

            // The null check keeps the listener from failing if it fires before the view has been
            // looked up.
            if (trajectorySbj2View != null) {
                trajectorySbj2View.setExtraVisible(isChecked);
            }
        }
    };
}
