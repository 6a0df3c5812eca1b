// Stand-in for Play services Maps' CircleOptions.
package com.google.android.gms.maps.model;

public class CircleOptions {
    public double radius;

    /**
     * The center is dropped, unlike the real options.
     */
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }
}
