// Stand-in for Play services Maps' BitmapDescriptor (a marker icon; only its hue is kept).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
