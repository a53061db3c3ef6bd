/*
 * Shows an AMap MapView filling this frame and keeps track of the overlays drawn on it: a growing
 * list of line overlays, plus at most one event-marker overlay and one broadcast-point overlay.
 * Each setter or adder draws its overlay onto the map as soon as it is given, and replacing a
 * marker overlay first destroys the markers of the one it replaces. When the hosting context is an
 * AppCompatActivity, a lifecycle observer is bound to the map view and also destroys every line
 * overlay when the activity is destroyed. viewToBound animates the camera to fit the first line's
 * points, or else all marker points.
 */
package com.zalvino.student.ui.trajectory.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.xw.ext.amap.util.AMapUtil;
import com.zalvino.student.ui.trajectory.entity.BroadcastPointMarkersOverlay;
import com.zalvino.student.ui.trajectory.entity.EventMarkersOverlay;
import com.zalvino.student.ui.trajectory.entity.MapLineOverlay;
import com.zalvino.student.ui.trajectory.interfaces.MarkersWithTextOverlay;

import java.util.ArrayList;
import java.util.List;

public class TrajectorySbj3View extends FrameLayout implements TrajectorySbj3Display {
    /**
     * Padding, in pixels, that CameraUpdateFactory.newLatLngBounds keeps between the fitted bounds
     * and the map edges.
     */
    private static final int BOUND_PADDING = 20;

    private MapView mMapView;

    /**
     * Lines are only ever appended; nothing in this class removes an entry, and they are destroyed
     * together only through the lifecycle observer.
     */
    private List<MapLineOverlay> mMapLineOverlayList;

    /**
     * Held through the interface type so the two marker overlays can be handled alike for text
     * visibility and bounds.
     */
    private MarkersWithTextOverlay mEventMarkersOverlay = null;
    private MarkersWithTextOverlay mBroadcastPointMarkersOverlay = null;

    public TrajectorySbj3View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TrajectorySbj3View(@NonNull Context context) {
        this(context, null);
    }

    public TrajectorySbj3View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs once per instance, because the one- and two-argument constructors both chain into the
     * three-argument one that calls it.
     */
    private void init() {
        mMapLineOverlayList = new ArrayList<>();

        mMapView = new MapView(getContext());
        addView(mMapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The observer is attached only when the context is itself an AppCompatActivity; with any
        // other context, lifecycle events are not forwarded and the lines are never destroyed
        // here.
        if (getContext() instanceof AppCompatActivity) {
            ((AppCompatActivity) getContext()).getLifecycle().addObserver(new MapViewLifeObserver(mMapView) {
                @Override
                public void onDestroy() {
                    super.onDestroy();
                    // Runs after the superclass handling, so line overlays are destroyed once the
                    // observer's own destroy step has finished.
                    destroyLines();
                }
            });
        }
    }

    private void destroyLines() {
        for (MapLineOverlay mapLineOverlay : mMapLineOverlayList) {
            mapLineOverlay.destroy();
        }
    }

    @Override
    public void setBroadcastPointMarkersOverlay(BroadcastPointMarkersOverlay overlay) {
        // The previous overlay's markers are removed before the reference is replaced, so passing
        // null clears the broadcast points from the map and leaves none.
        if (mBroadcastPointMarkersOverlay != null) {
            mBroadcastPointMarkersOverlay.destroyAllMarkers();
        }
        this.mBroadcastPointMarkersOverlay = overlay;
        if (this.mBroadcastPointMarkersOverlay != null && mMapView != null) {
            this.mBroadcastPointMarkersOverlay.drawToMap(mMapView.getMap());
        }
    }

    @Override
    public void setEventMarkersOverlay(EventMarkersOverlay overlay) {
        if (mEventMarkersOverlay != null) {
            mEventMarkersOverlay.destroyAllMarkers();
        }
        this.mEventMarkersOverlay = overlay;
        if (this.mEventMarkersOverlay != null && mMapView != null) {
            this.mEventMarkersOverlay.drawToMap(mMapView.getMap());
        }
    }

    @Override
    public void addLineOverlay(MapLineOverlay overlay) {
        if (overlay != null) {
            this.mMapLineOverlayList.add(overlay);

            if (mMapView != null) {
                overlay.drawToMap(this.mMapView.getMap());
            }
        }

    }

    @Override
    public void setInfoVisible(boolean visible) {
        if (mBroadcastPointMarkersOverlay != null)
            this.mBroadcastPointMarkersOverlay.setTextVisible(visible);

        if (mEventMarkersOverlay != null)
            this.mEventMarkersOverlay.setTextVisible(visible);
    }

    @Override
    public void viewToBound() {
        // Does nothing when getBounds returns null, which happens only when there are no lines and
        // neither marker overlay has any point.
        if (mMapView != null) {
            LatLngBounds bounds = getBounds();
            if (bounds != null) {
                mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, BOUND_PADDING));
            }
        }
    }

    private LatLngBounds getBounds() {
        LatLngBounds latLngBounds;

        if (mMapLineOverlayList != null && mMapLineOverlayList.size() > 0) {
            latLngBounds = AMapUtil.getBoundsFromList(mMapLineOverlayList.get(0).latLngList);
        } else {
            List<LatLng> points = new ArrayList<>();
            if (this.mBroadcastPointMarkersOverlay != null) {
                points.addAll(this.mBroadcastPointMarkersOverlay.getPoints());
            }
            if (this.mEventMarkersOverlay != null) {
                points.addAll(this.mEventMarkersOverlay.getPoints());
            }
            // An empty point list yields null rather than being passed to getBoundsFromList.
            latLngBounds = points.isEmpty() ? null : AMapUtil.getBoundsFromList(points);
        }
        return latLngBounds;
    }
}
