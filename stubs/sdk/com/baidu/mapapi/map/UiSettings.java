// Stand-in for the Baidu map SDK's UiSettings (com.baidu.mapapi.map): whether dragging moves the map.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean gesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
