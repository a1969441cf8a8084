/*
 * Stand-in for Google Maps' MapView (play-services-maps). The real view shows a map drawn by the
 * device's Play services app, which this host does not have. The stand-in is a plain view: a light
 * grey area with the markers of its GoogleMap (their icon drawables, or a dot) and, while the
 * my-location layer is on, a blue dot at the device's last known location. A tap on a marker goes
 * to the map's marker listener. It builds no children.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * A view showing one {@link GoogleMap}. The lifecycle calls have nothing to do. Once the map has
 * been handed out and the view has a size, the map reports its first camera change.
 */
public class MapView extends FrameLayout {

    private static final int BACKGROUND_COLOR = 0xFFE0E0E0;
    private static final int MARKER_COLOR = 0xFFD32F2F;
    private static final int MY_LOCATION_COLOR = 0xFF1E88E5;
    private static final float DOT_RADIUS_DP = 6f;
    private static final float ICON_SIZE_DP = 32f;

    private final GoogleMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint myLocationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> icons = new SparseArray<>();
    private final Rect markerBounds = new Rect();
    private boolean mapHandedOut;
    private boolean firstCameraReported;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(this);
        setWillNotDraw(false);
        setBackgroundColor(BACKGROUND_COLOR);
        markerPaint.setColor(MARKER_COLOR);
        myLocationPaint.setColor(MY_LOCATION_COLOR);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    /**
     * Hands this view's map to the callback, posted to the main looper. Every call gets the same
     * map.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
                mapHandedOut = true;
                reportFirstCamera();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reportFirstCamera();
    }

    private void reportFirstCamera() {
        if (!firstCameraReported && mapHandedOut && getWidth() > 0 && getHeight() > 0) {
            firstCameraReported = true;
            map.reportCameraChange();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        List<Marker> markers = map.getMarkers();
        for (Marker marker : markers) {
            Drawable icon = boundsOf(marker);
            if (icon != null) {
                icon.setBounds(markerBounds);
                icon.draw(canvas);
            } else {
                canvas.drawCircle(markerBounds.exactCenterX(), markerBounds.exactCenterY(),
                        DOT_RADIUS_DP * density, markerPaint);
            }
        }
        Location myLocation = map.getMyLocation();
        if (myLocation != null) {
            PointF point = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            canvas.drawCircle(point.x, point.y, DOT_RADIUS_DP * density, myLocationPaint);
            canvas.drawCircle(point.x, point.y, DOT_RADIUS_DP * density, outlinePaint);
        }
    }

    /**
     * A tap that ends on a marker (the topmost one drawn there) is passed to the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            List<Marker> markers = map.getMarkers();
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                boundsOf(marker);
                if (markerBounds.contains((int) event.getX(), (int) event.getY())) {
                    map.markerClicked(marker);
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Puts the marker's area on screen into markerBounds: its icon standing on the point, or a
     * dot around it.
     *
     * @return the icon drawable, or null for a dot
     */
    private Drawable boundsOf(Marker marker) {
        float density = getResources().getDisplayMetrics().density;
        PointF point = toScreen(marker.getPosition());
        Drawable icon = iconOf(marker);
        if (icon != null) {
            int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (ICON_SIZE_DP * density);
            int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (ICON_SIZE_DP * density);
            markerBounds.set((int) point.x - width / 2, (int) point.y - height, (int) point.x + width / 2, (int) point.y);
        } else {
            int radius = (int) (DOT_RADIUS_DP * density);
            markerBounds.set((int) point.x - radius, (int) point.y - radius, (int) point.x + radius, (int) point.y + radius);
        }
        return icon;
    }

    private Drawable iconOf(Marker marker) {
        BitmapDescriptor descriptor = map.getMarkerIcon(marker);
        if (descriptor == null) {
            return null;
        }
        Drawable icon = icons.get(descriptor.getResourceId());
        if (icon == null) {
            icon = getContext().getDrawable(descriptor.getResourceId());
            icons.put(descriptor.getResourceId(), icon);
        }
        return icon;
    }

    /**
     * The pixel of a point on this view under the map's camera.
     */
    private PointF toScreen(LatLng point) {
        CameraPosition camera = map.getCamera();
        double scale = GoogleMap.worldSize(camera.zoom, getResources().getDisplayMetrics().density);
        double x = getWidth() / 2.0 + (GoogleMap.worldX(point.longitude) - GoogleMap.worldX(camera.target.longitude)) * scale;
        double y = getHeight() / 2.0 + (GoogleMap.worldY(point.latitude) - GoogleMap.worldY(camera.target.latitude)) * scale;
        return new PointF((float) x, (float) y);
    }
}
