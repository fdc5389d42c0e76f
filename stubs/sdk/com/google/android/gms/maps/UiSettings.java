// Stand-in for Google Maps' UiSettings. The stand-in map draws no toolbar, zoom controls or
// my-location button, so only the gestures switch has an effect (it turns dragging off).
package com.google.android.gms.maps;

public class UiSettings {
    boolean gesturesEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
