// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain background with the
// markers' icons centred on their projected points and the location layer as a dot. A tap on an
// icon tells the marker listener; a drag pans the map by the dragged pixels.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private static final int BACKGROUND = Color.rgb(242, 239, 233);

    private final BaiduMap map;
    private final Paint locationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        map = new BaiduMap(this);
        locationPaint.setColor(Color.rgb(33, 150, 243));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The map counts as loaded after the first layout that gives the view a size.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getWidth() > 0 && getHeight() > 0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    map.mapLoaded();
                }
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This stand-in draws no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    /**
     * Draws only a flat background, the marker icons and a plain dot for the location layer,
     * ignoring the location's direction; the Baidu MapView renders map tiles and labels and shows
     * a direction arrow.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Marker marker : map.markers) {
            Bitmap icon = marker.icon.bitmap;
            float left = map.screenX(marker.position) - icon.getWidth() / 2f;
            float top = map.screenY(marker.position) - icon.getHeight() / 2f;
            // Icons wholly outside the view are skipped (Robolectric's legacy canvas cannot draw them).
            if (left < getWidth() && top < getHeight() && left + icon.getWidth() > 0 && top + icon.getHeight() > 0) {
                canvas.drawBitmap(icon, left, top, null);
            }
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            LatLng location = new LatLng(map.myLocationData.latitude, map.myLocationData.longitude);
            canvas.drawCircle(map.screenX(location), map.screenY(location),
                    8 * getResources().getDisplayMetrics().density, locationPaint);
        }
    }

    /**
     * Handles only a one-finger drag and a tap; the Baidu MapView also zooms with a pinch or a
     * double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                dragTo(x, y);
                if (dragging) {
                    dragging = false;
                    map.statusChangeFinish();
                } else if (Math.hypot(x - downX, y - downY) <= touchSlop) {
                    map.tap(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.statusChangeFinish();
                }
                break;
        }
        return true;
    }

    /** A move past the touch slop starts a drag; the map then follows the finger. */
    private void dragTo(float x, float y) {
        if (!dragging && map.gesturesEnabled() && Math.hypot(x - downX, y - downY) > touchSlop) {
            dragging = true;
            map.statusChangeStart();
        }
        if (dragging && (x != lastX || y != lastY)) {
            map.panBy(lastX - x, lastY - y);
        }
        lastX = x;
        lastY = y;
    }
}
