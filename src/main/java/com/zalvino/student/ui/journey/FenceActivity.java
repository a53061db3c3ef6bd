/*
 * Shows one geo-fence on an AMap map view. newIntent passes the fence id as an int extra; onCreate
 * reads it, sets up the map, then requests the fence through AppModel with a progress dialog. On
 * success drawFence parses the fence's mapRegion text into polygon vertices or a circle, adds the
 * shape and moves the camera to frame it. The map's lifecycle methods are forwarded from the
 * activity's own, as MapView requires.
 */
package com.zalvino.student.ui.journey;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolygonOptions;
import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.ui.student.details.entity.Fence;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子围栏
 */
public class FenceActivity extends AppCompatActivity {
    private MapView mapView;

    private int mFenceId;


    public static final String EXTRA_DATA_FENCE_ID = "EXTRA_DATA_FENCE_ID";

    public static Intent newIntent(Context context, int fenceId) {
        Intent intent = new Intent(context, FenceActivity.class);
        intent.putExtra(EXTRA_DATA_FENCE_ID, fenceId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_fence);
        // A missing extra gives fence id 0, which is requested like any other id.
        mFenceId = getIntent().getIntExtra(EXTRA_DATA_FENCE_ID, 0);

        initMapView(savedInstanceState);
        getFence();
    }

    private void initMapView(Bundle savedInstanceState) {
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.map_view);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);

    }

    private void getFence() {
        AppModel.model().requestFenceData(mFenceId, new ProgressSubscriber<Fence>(this, "请稍候...") {
            @Override
            protected void onError(ApiException ex) {
                // On failure only the error message is shown as a toast; nothing is drawn.
                AppToast.makeText(FenceActivity.this, ex.message);
            }

            @Override
            public void onNext(Fence fence) {
                drawFence(fence);
            }
        });

    }

    private void drawFence(Fence fence) {
        // A fence without a shape draws nothing and leaves the camera where it is.
        if (fence.shape == null)
            return;
        switch (fence.shape) {
            // Rectangle falls through to the polygon path, so its region is read as a vertex list
            // in the same format.
            case Rectangle:
            case Polygon://多边形
                List<LatLng> latLngList = convertToMapLatLngList(fence.mapRegion);
                PolygonOptions polygonOptions = new PolygonOptions();
                polygonOptions
                        .addAll(latLngList)
                        .fillColor(Color.parseColor("#aac0a3f7"))
                        .strokeColor(Color.parseColor("#aac0a3f7"));
                mapView.getMap().addPolygon(polygonOptions);

                viewToBound(latLngList);
                break;
            case Circle://圆形
                // A circle region must split into exactly three tokens, longitude, latitude and
                // radius, e.g. "120.1,30.2,500" gives center (30.2, 120.1) and radius 500; any
                // other count draws nothing, and parse failures are caught.
                String[] split = fence.mapRegion.split("[,;]");
                if (split.length != 3)
                    return;
                try {
                    LatLng center = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
                    double radius = Double.parseDouble(split[2]);
                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions
                            .center(center)
                            .radius(radius)
                            .fillColor(Color.parseColor("#aac0a3f7"))
                            .strokeColor(Color.parseColor("#aac0a3f7"));
                    mapView.getMap().addCircle(circleOptions);

                    // The center plus two points offset by the radius, converted from meters to
                    // degrees of latitude, give viewToBound more than one point to frame.
                    double radiusDegrees = Math.toDegrees(radius / 6371000d);
                    List<LatLng> latLngs = new ArrayList<>();
                    latLngs.add(center);

                    LatLng northPoint = new LatLng(center.latitude + radiusDegrees, center.longitude);
                    latLngs.add(northPoint);

                    LatLng southPoint = new LatLng(center.latitude - radiusDegrees, center.longitude);
                    latLngs.add(southPoint);

                    viewToBound(latLngs);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Tokens come in longitude-then-latitude pairs while LatLng takes latitude first, so
     * "120.1,30.2;120.3,30.4" becomes (30.2, 120.1) and (30.4, 120.3). With an odd token count the
     * last lookup goes out of range and is caught, dropping the trailing value; an unparsable pair
     * is skipped.
     */
    private List<LatLng> convertToMapLatLngList(String region) {
        String[] sp = region.split("[,;]");
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < sp.length; i += 2) {
            try {
                latLngs.add(new LatLng(Double.parseDouble(sp[i + 1]), Double.parseDouble(sp[i])));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return latLngs;
    }

    /**
     * Builds one bounding box around every given point and animates the camera to it.
     */
    private void viewToBound(List<LatLng> latLngs) {
        if (latLngs.isEmpty())
            return;

        LatLngBounds.Builder latLngBounds = LatLngBounds.builder();
        for (LatLng latLng : latLngs) {
            latLngBounds.include(latLng);
        }

        LatLngBounds boundsRect = latLngBounds.build();
        // When the box collapses to a single point a bounds fit has no extent, so the camera
        // instead centres on the first point at zoom level 14.
        if (boundsRect.northeast == null && boundsRect.southwest == null && latLngs.size() > 0 || boundsRect.northeast.equals(boundsRect.southwest)) {
            CameraUpdate update = CameraUpdateFactory
                    .newLatLngZoom(latLngs.get(0), 14);
            mapView.getMap().animateCamera(update);
        } else {
            // Otherwise the camera fits the whole box with a padding of 20 on each side.
            CameraUpdate update = CameraUpdateFactory
                    .newLatLngBoundsRect(boundsRect, 20, 20, 20, 20);
            mapView.getMap().animateCamera(update);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }
}
