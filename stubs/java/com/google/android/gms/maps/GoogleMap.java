// Stand-in for Google Maps' GoogleMap (a renderer inside Google Play services, not on these
// machines). Its view is plain: a line with the camera's target, then each marker as a clickable
// label (a click is an info-window click). Dragging the view moves the camera's target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    final LinearLayout view;
    private final TextView cameraText;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnInfoWindowClickListener infoWindowClickListener;
    private boolean myLocationEnabled;
    private float lastX, lastY;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        cameraText = new TextView(context);
        view.addView(cameraText);
        showCamera();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a drag moves the camera; pinch and double-tap do not zoom here, as they do
                // by default in Google Maps.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Degrees per pixel at this zoom, for a world 256 pixels wide at zoom 0.
                    double scale = 360 / (256 * Math.pow(2, cameraPosition.zoom));
                    LatLng target = cameraPosition.target;
                    cameraPosition = new CameraPosition(new LatLng(target.latitude + (event.getY() - lastY) * scale,
                            target.longitude - (event.getX() - lastX) * scale), cameraPosition.zoom);
                    showCamera();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
        });
    }

    private void showCamera() {
        cameraText.setText(cameraPosition.target.latitude + ", " + cameraPosition.target.longitude
                + " (" + cameraPosition.zoom + ")" + (myLocationEnabled ? " *" : ""));
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView label = new TextView(view.getContext());
        label.setText(options.getTitle());
        if (options.getIconBitmap() != null) {
            label.setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(view.getResources(), options.getIconBitmap()), null, null, null);
        }
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        view.addView(label);
        return marker;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only adds a star to the camera line; Google Maps instead shows a my-location dot and
        // button, and throws SecurityException without location permission.
        myLocationEnabled = enabled;
        showCamera();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        showCamera();
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once, where Google Maps animates the camera.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
