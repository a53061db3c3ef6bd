package com.xw.ext.amap.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

/**
 * Map helpers: GPS coordinates into the map's coordinate system, marker icons and bounds.
 */
public class AMapUtil {

    /**
     * Converts a GPS (WGS-84) point, as recorded by the training devices, into the map's
     * coordinate system.
     */
    public static LatLng convertToAMapPoint(Context context, double lat, double lng) {
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat, lng));
        return converter.convert();
    }

    /**
     * The drawable resource as a square bitmap of the given side in pixels.
     */
    public static Bitmap getIconBitmap(Resources resources, int resId, int size) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /**
     * The smallest bounds holding every point; the list must not be empty.
     */
    public static LatLngBounds getBoundsFromList(List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build();
    }
}
