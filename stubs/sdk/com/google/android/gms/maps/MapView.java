// Part of the Google Maps stand-in (MapFragment's view): draws a plain background and each marker's
// icon centred on its projected point, with the camera target at the view's centre. A tap (down,
// up within the touch slop) on a marker's icon tells the OnMarkerClickListener, the topmost marker
// first; a drag pans the camera by the dragged pixels and, on up, tells the OnCameraChangeListener.
// A new size also tells the OnCameraChangeListener, as the visible region changed.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

class MapView extends View {
    private static final int BACKGROUND_COLOR = 0xFFE8E4DA;

    private final GoogleMap map;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Posted, so the listener does not run inside the layout pass.
        post(map::cameraSettled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);
        Projection projection = map.getProjection();
        for (Marker marker : new ArrayList<Marker>(map.markers)) {
            PointF point = projection.toScreen(marker.getPosition());
            marker.draw(canvas, point.x, point.y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                drag(x, y);
                if (dragging) {
                    map.cameraSettled();
                } else {
                    tap(x, y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.cameraSettled();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Only a one-finger drag moves the camera. Unlike Google Maps, pinch, double-tap and rotate
     * gestures never change it. With gestures off, a drag never starts, so every touch that ends
     * is tried as a marker tap.
     */
    private void drag(float x, float y) {
        if (!dragging && map.getUiSettings().gesturesEnabled
                && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
            dragging = true;
        }
        if (dragging) {
            map.panBy(x - lastX, y - lastY);
            lastX = x;
            lastY = y;
        }
    }

    private void tap(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = new ArrayList<Marker>(map.markers);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF point = projection.toScreen(marker.getPosition());
            if (marker.iconContains(point.x, point.y, x, y)) {
                map.markerTapped(marker);
                return;
            }
        }
    }
}
