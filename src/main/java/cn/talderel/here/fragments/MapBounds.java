/*
 * The visible map area as a center point plus half its width and height in degrees.
 */
package cn.talderel.here.fragments;

public class MapBounds {
    public double centerLng;
    public double centerLat;
    public double lngHalfSpan;
    public double latHalfSpan;
}
