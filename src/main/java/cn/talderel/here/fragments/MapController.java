/*
 * Map operations the app calls without depending on a particular map view. Both Google map
 * fragments implement it.
 */
package cn.talderel.here.fragments;

import cn.talderel.here.mapclusterutils.BitmapCallback;

import org.json.JSONArray;

public interface MapController {

    public MapBounds getMapBounds();
    /**
     * Takes longitude first, while setCenter takes latitude first.
     */
    public void animateTo(double lng, double lat);
    public void setCenter(double latitude, double longitude, double zoomLevel);
    public void takeSnapshot(BitmapCallback callback);
    public void loadMessages(JSONArray jsonArray);
    public void moveToMyLocation();
    public void zoomIn();
    public void zoomOut();
}
