/*
 * Puts voice-broadcast points on an AMap as two marker layers that share one list: a round status
 * icon and a text label at the same position. Each layer is a MarkersOverlay given its own
 * factory, which supplies base MarkerOptions and then fills in position and icon for each item.
 * drawToMap, destroyAllMarkers and setTextVisible pass through to both layers or only the label
 * layer. Positions always go through AMapUtil.convertToAMapPoint, so markers and getPoints stay in
 * agreement.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.xw.common.AppUtil;
import com.xw.common.util.ListUtils;
import com.xw.ext.amap.util.AMapUtil;
import com.zalvino.student.R;
import com.zalvino.student.entity.TrainBroadcast;
import com.zalvino.student.ui.trajectory.interfaces.MarkersWithTextOverlay;

import java.util.List;

/**
 * 语音播报点
 */

public class BroadcastPointMarkersOverlay implements MarkersWithTextOverlay {

    /**
     * Icon layer; it stays visible while labels are toggled.
     */
    private MarkersOverlay<TrainBroadcast> mPointOverlay;
    /**
     * Label layer; it is the only layer that setTextVisible affects.
     */
    private MarkersOverlay<TrainBroadcast> mTextOverlay;
    private static final int POINT_SIZE = 12;
    private final Context mContext;
    private List<TrainBroadcast> mPointsList;


    public BroadcastPointMarkersOverlay(Context context, List<TrainBroadcast> pointList) {
        this.mContext = context;
        this.mPointsList = pointList;
        initOverlays();
    }

    /**
     * Both layers receive the same list, so each broadcast gets one icon and one label.
     */
    private void initOverlays() {
        mPointOverlay = new MarkersOverlay<>(mPointsList, createPointFactory);

        mTextOverlay = new MarkersOverlay<>(mPointsList, createTextFactory);

    }


    /**
     * Field initializers run before the constructor body, so this factory is set by the time
     * initOverlays uses it.
     */
    private MarkersOverlay.CreateMarkerFactory<TrainBroadcast> createPointFactory = new MarkersOverlay.CreateMarkerFactory<TrainBroadcast>() {

        @Override
        public MarkerOptions createMarkerOptions() {
            // Anchor (0.5, 0.5) centres the icon on the point; flat markers lie on the map plane.
            return new MarkerOptions()
                    .setFlat(true)
                    .anchor(0.5f, 0.5f)
                    .infoWindowEnable(false);
        }

        @Override
        public void setupMarkerOptions(MarkerOptions markerOptions, TrainBroadcast data) {
            // A result of 2 selects the red icon, and any other value selects green; the icon is
            // sized to 12dp converted to pixels.
            markerOptions.position(AMapUtil.convertToAMapPoint(mContext,data.lat, data.lng));
            // result 2 marks an error
            Bitmap b = AMapUtil.getIconBitmap(mContext.getResources(),
                    data.result == 2 ? R.mipmap.student__ic_map_point_red : R.mipmap.student__ic_map_point_green, AppUtil.dip2px(mContext, POINT_SIZE));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(b));
        }
    };

    /**
     * Label factory, keyed on result in the same way as the icon factory, so an item's icon and
     * label colours match.
     */
    private MarkersOverlay.CreateMarkerFactory<TrainBroadcast> createTextFactory = new MarkersOverlay.CreateMarkerFactory<TrainBroadcast>() {

        @Override
        public MarkerOptions createMarkerOptions() {
            // Anchor (0.0, 1.0) pins the label's bottom-left corner to the point, so the text
            // extends up and to the right and does not cover the centred icon.
            return new MarkerOptions()
                    .setFlat(true)
                    .anchor(0.0f, 1.0f)
                    .infoWindowEnable(false);
        }

        @Override
        public void setupMarkerOptions(MarkerOptions markerOptions, TrainBroadcast data) {
            markerOptions.position(AMapUtil.convertToAMapPoint(mContext,data.lat, data.lng));
            markerOptions.icon(BitmapDescriptorFactory.fromView(getTextView(data)));
        }
    };

    /**
     * Builds the label view that fromView renders into the marker bitmap; each call inflates a new
     * layout.
     */
    private View getTextView(TrainBroadcast data) {
        // No parent is passed because the view is only rendered to a bitmap and never attached to
        // a hierarchy.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.student__lay_text_marker, null);
        TextView tv = (TextView) layout.findViewById(R.id.tvText);
        tv.setText(data.getEventInfo());
        if (data.result == 2) {
            tv.setBackgroundResource(R.drawable.student__bg_event_error);
        } else {
            tv.setBackgroundResource(R.drawable.student__bg_event_corret);
        }

        return layout;
    }

    /**
     * Icons are added before labels.
     */
    @Override
    public void drawToMap(AMap map) {
        mPointOverlay.drawToMap(map);
        mTextOverlay.drawToMap(map);
    }

    /**
     * Clears both layers, so a later drawToMap starts from an empty map.
     */
    @Override
    public void destroyAllMarkers() {
        mPointOverlay.destroyAllMarkers();
        mTextOverlay.destroyAllMarkers();
    }

    @Override
    public List<LatLng> getPoints() {
        // Converted lat/lng, matching the marker positions.
        return ListUtils.convertList(mPointsList, new ListUtils.Converter<TrainBroadcast, LatLng>() {
            @Override
            public LatLng convert(TrainBroadcast src) {
                return AMapUtil.convertToAMapPoint(mContext, src.lat, src.lng);
            }
        });
    }

    /**
     * Only labels are hidden or shown; the status icons stay.
     */
    @Override
    public void setTextVisible(boolean isVisible) {
        mTextOverlay.setVisible(isVisible);
    }
}
