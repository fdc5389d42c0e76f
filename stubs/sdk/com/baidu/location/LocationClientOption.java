// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location). Only the address
// flag changes what the LocationClient stand-in does; the fix is always Android's last known one.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean needAddress = false;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationMode(LocationMode mode) {
    }

    /** Coordinates are handed on as Android gives them, whatever type is asked for. */
    public void setCoorType(String coorType) {
    }

    /**
     * Ignored here, as start() locates once; in the Baidu SDK a span of 1000 ms or more repeats
     * locating.
     */
    public void setScanSpan(int scanSpan) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
