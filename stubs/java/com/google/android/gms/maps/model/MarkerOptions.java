// Stand-in for Google Maps' MarkerOptions (Google Play services, not on these machines).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Not in Google Maps' MarkerOptions, whose getIcon returns the BitmapDescriptor.
     */
    public Bitmap getIconBitmap() {
        return icon == null ? null : icon.bitmap;
    }
}
