// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): a fix handed on from Android's
// LocationManager. locType 61 is a GPS fix, 161 a network fix, 62 no fix at all.
package com.baidu.location;

public class BDLocation {
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final boolean hasAltitude;
    private final double altitude;
    private final String address;

    BDLocation(int locType, double latitude, double longitude, boolean hasAltitude, double altitude, String address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.hasAltitude = hasAltitude;
        this.altitude = altitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public double getAltitude() {
        return altitude;
    }

    /** 1 inside China's bounding box (latitude 18 to 54, longitude 73 to 135), else 0. */
    public int getLocationWhere() {
        return latitude >= 18 && latitude <= 54 && longitude >= 73 && longitude <= 135 ? 1 : 0;
    }

    public boolean hasAddr() {
        return address != null;
    }

    public String getAddrStr() {
        return address;
    }
}
