/*
 * Shows event points on an AMap as two marker layers over one shared list: a status icon and a
 * text label at the same position. Each MarkersOverlay is given a factory that supplies base
 * options and then fills in position and icon for each event. Draw and destroy calls go to both
 * layers, and setTextVisible goes to the label layer only. Positions come straight from lat and
 * lng as a LatLng, and getPoints uses the same values.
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
import com.zalvino.student.entity.EventPointD;
import com.zalvino.student.ui.trajectory.interfaces.MarkersWithTextOverlay;

import java.util.List;

/**
 * 事件的标识Overlay
 */

public class EventMarkersOverlay implements MarkersWithTextOverlay {
    /**
     * Icon layer; it stays visible when labels are hidden.
     */
    private MarkersOverlay<EventPointD> mPointOverlay;
    /**
     * Label layer, toggled by setTextVisible.
     */
    private MarkersOverlay<EventPointD> mTextOverlay;
    private static final int POINT_SIZE = 12;
    private final Context mContext;
    private List<EventPointD> mPointDList;

    public EventMarkersOverlay(Context context, List<EventPointD> pointDList) {
        this.mContext = context;
        this.mPointDList = pointDList;
        initOverlays();
    }

    /**
     * Both layers share the list, so each event has one icon and one label.
     */
    private void initOverlays() {
        mPointOverlay = new MarkersOverlay<>(mPointDList, createPointFactory);

        mTextOverlay = new MarkersOverlay<>(mPointDList, createTextFactory);
    }


    /**
     * Field initializers run before the constructor body, so this is set when initOverlays uses
     * it.
     */
    private MarkersOverlay.CreateMarkerFactory<EventPointD> createPointFactory = new MarkersOverlay.CreateMarkerFactory<EventPointD>() {

        @Override
        public MarkerOptions createMarkerOptions() {
            // The centre anchor puts the icon's middle on the event point.
            return new MarkerOptions()
                    .setFlat(true)
                    .anchor(0.5f, 0.5f)
                    .infoWindowEnable(false);
        }

        @Override
        public void setupMarkerOptions(MarkerOptions markerOptions, EventPointD data) {
            // Only a result of 1 gives the green icon; every other value, including 0 or negative
            // codes, gives red.
            markerOptions.position(new LatLng(data.lat, data.lng));
            // result 1 marks a correct event
            Bitmap b = AMapUtil.getIconBitmap(mContext.getResources(),
                    data.result == 1 ? R.mipmap.student__ic_map_point_green : R.mipmap.student__ic_map_point_red, AppUtil.dip2px(mContext, POINT_SIZE));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(b));
        }
    };

    private MarkersOverlay.CreateMarkerFactory<EventPointD> createTextFactory = new MarkersOverlay.CreateMarkerFactory<EventPointD>() {

        @Override
        public MarkerOptions createMarkerOptions() {
            // The bottom-left anchor places the label above and to the right of the point, clear
            // of the centred icon.
            return new MarkerOptions()
                    .setFlat(true)
                    .anchor(0.0f, 1.0f)
                    .infoWindowEnable(false);
        }

        @Override
        public void setupMarkerOptions(MarkerOptions markerOptions, EventPointD data) {
            markerOptions.position(new LatLng(data.lat, data.lng));
            markerOptions.icon(BitmapDescriptorFactory.fromView(getTextView(data)));
        }
    };

    /**
     * Inflates a new label view on every call; the marker uses the bitmap that fromView renders
     * from it.
     */
    private View getTextView(EventPointD data) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.student__lay_text_marker, null);
        TextView tv = (TextView) layout.findViewById(R.id.tvText);
        tv.setText(data.getEventInfo());
        // Same rule as the icon: only a result of 1 gets the correct background, so an event's
        // label and icon always agree.
        if (data.result == 1) {
            tv.setBackgroundResource(R.drawable.student__bg_event_corret);
        } else {
            tv.setBackgroundResource(R.drawable.student__bg_event_error);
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

    @Override
    public void destroyAllMarkers() {
        mPointOverlay.destroyAllMarkers();
        mTextOverlay.destroyAllMarkers();
    }

    @Override
    public List<LatLng> getPoints() {
        return ListUtils.convertList(mPointDList, new ListUtils.Converter<EventPointD, LatLng>() {
            @Override
            public LatLng convert(EventPointD src) {
                return new LatLng(src.lat, src.lng);
            }
        });
    }

    /**
     * Only labels change; the icons stay on the map.
     */
    @Override
    public void setTextVisible(boolean isVisible) {
        mTextOverlay.setVisible(isVisible);
    }
}
