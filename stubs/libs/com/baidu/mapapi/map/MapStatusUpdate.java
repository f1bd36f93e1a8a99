package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi): a new centre and, if given,
 * a new zoom level.
 */
public final class MapStatusUpdate {

    final LatLng target;
    /** NaN when the zoom stays as it is. */
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status, float minZoom, float maxZoom) {
        LatLng newTarget = target != null ? target : status.target;
        float newZoom = Float.isNaN(zoom) ? status.zoom : Math.max(minZoom, Math.min(maxZoom, zoom));
        return new MapStatus(newTarget, newZoom);
    }
}
