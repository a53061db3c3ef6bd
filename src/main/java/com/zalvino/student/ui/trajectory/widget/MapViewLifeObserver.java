package com.zalvino.student.ui.trajectory.widget;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.amap.api.maps.MapView;

/**
 * Passes the hosting activity's lifecycle on to an AMap MapView, which needs its create, resume,
 * pause and destroy calls.
 */
public class MapViewLifeObserver implements LifecycleObserver {

    private final MapView mMapView;

    public MapViewLifeObserver(MapView mapView) {
        mMapView = mapView;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        mMapView.onCreate(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        mMapView.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        mMapView.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mMapView.onDestroy();
    }
}
