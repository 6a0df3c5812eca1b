// Stand-in for Play services Maps' MarkerOptions.
package com.google.android.gms.maps.model;

/**
 * Keeps only the position; title and icon are dropped, unlike the public class.
 */
public class MarkerOptions {
    public LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
