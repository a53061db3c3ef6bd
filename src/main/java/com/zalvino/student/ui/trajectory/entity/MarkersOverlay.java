/*
 * Keeps a list of data items and turns each one into a marker on an AMap map through a
 * caller-supplied factory. The data list and the list of live markers are separate. The list-style
 * methods (add, set, remove, clear and the rest) change only the data. The map changes only when
 * drawToMap rebuilds every marker from the current data. The position arguments of setVisible and
 * getMarker index the live markers, not the data.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvino.student.ui.trajectory.interfaces.DrawMapOverlay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MarkersOverlay<T> implements DrawMapOverlay {
    private final List<Marker> markerList = new ArrayList<>();
    private final List<T> srcData = new ArrayList<>();
    private CreateMarkerFactory<T> createFactory;

    /**
     * Used once per data item while drawing. createMarkerOptions supplies a fresh MarkerOptions,
     * or null to skip that item, and setupMarkerOptions then fills it in from the item.
     */
    public interface CreateMarkerFactory<T> {
        @Nullable
        MarkerOptions createMarkerOptions();

        void setupMarkerOptions(MarkerOptions markerOptions, T data);
    }

    public MarkersOverlay(CreateMarkerFactory<T> createFactory) {
        this.createFactory = createFactory;
    }

    /**
     * The items are copied into the internal list, so later changes to the caller's list do not
     * reach this overlay.
     */
    public MarkersOverlay(List<T> data, CreateMarkerFactory<T> createFactory) {
        this.createFactory = createFactory;
        srcData.addAll(data);
    }

    public void setVisible(boolean b) {
        for (Marker marker : markerList) {
            marker.setVisible(b);
        }
    }

    /**
     * Out-of-range positions are ignored instead of throwing, and getMarker likewise returns null
     * for them.
     */
    public void setVisible(int position, boolean b) {
        if (position >= 0 && position < markerList.size()) {
            Marker m = markerList.get(position);
            m.setVisible(b);
        }
    }

    public Marker getMarker(int position) {
        return position >= 0 && position < markerList.size() ? markerList.get(position) : null;
    }

    /**
     * Without a factory nothing happens, not even removal of the old markers. Otherwise all
     * existing markers are destroyed first, so repeated calls do not stack duplicates. Items whose
     * options come back null get no marker, which shifts the indices: with data [a, b, c] and b
     * skipped, marker 1 belongs to c.
     */
    @Override
    public void drawToMap(AMap map) {
        if (createFactory != null) {
            destroyAllMarkers();

            for (T data : srcData) {
                MarkerOptions markerOptions = createFactory.createMarkerOptions();
                if (markerOptions != null) {
                    createFactory.setupMarkerOptions(markerOptions, data);
                    Marker marker = map.addMarker(markerOptions);
                    markerList.add(marker);
                }
            }
        }
    }

    public void destroyAllMarkers() {
        for (int i = markerList.size() - 1; i >= 0; --i) {
            Marker marker = markerList.get(i);
            if (null != marker) {
                marker.destroy();
            }
        }
        // Emptied after destroying so the list never holds markers that are already gone. Null
        // entries were skipped above.
        markerList.clear();
    }

    public int size() {
        return srcData.size();
    }

    public boolean contains(Object o) {
        return srcData.contains(o);
    }

    public boolean add(T t) {
        return srcData.add(t);
    }

    public boolean addAll(@NonNull Collection<? extends T> collection) {
        return srcData.addAll(collection);
    }

    /**
     * Clears only the data. Markers already on the map stay until destroyAllMarkers or the next
     * drawToMap.
     */
    public void clear() {
        srcData.clear();
    }

    public T get(int index) {
        return srcData.get(index);
    }

    public T set(int index, T element) {
        return srcData.set(index, element);
    }

    public void add(int index, T element) {
        srcData.add(index, element);
    }

    public T remove(int index) {
        return srcData.remove(index);
    }

    public CreateMarkerFactory<T> getCreateFactory() {
        return createFactory;
    }

    public MarkersOverlay setCreateFactory(CreateMarkerFactory<T> createFactory) {
        this.createFactory = createFactory;
        return this;
    }
}
