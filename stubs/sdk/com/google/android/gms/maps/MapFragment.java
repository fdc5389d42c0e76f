// Stand-in for Google Maps' MapFragment: an android.app.Fragment whose view is the map stand-in's
// view. getMapAsync answers on the main thread once the fragment's view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> readyCallbacks = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        if (!readyCallbacks.isEmpty()) {
            mainHandler.post(this::deliverMap);
        }
        return map.view;
    }

    /** The map of the current view; null before onCreateView. */
    public GoogleMap getMap() {
        return map;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        readyCallbacks.add(callback);
        if (map != null) {
            mainHandler.post(this::deliverMap);
        }
    }

    // Runs on the main thread after onCreateView has returned, so getView() is set by then.
    private void deliverMap() {
        if (map == null || getView() == null || readyCallbacks.isEmpty()) {
            return;
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(readyCallbacks);
        readyCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }
}
