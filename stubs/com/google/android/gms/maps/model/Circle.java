// Stand-in for Play services Maps' Circle: a radius on a GoogleMap model.
package com.google.android.gms.maps.model;

public class Circle {
    private double radius;

    public Circle(CircleOptions options) {
        this.radius = options.radius;
    }

    /**
     * Ignores the center, which the real circle keeps.
     */
    public void setCenter(LatLng center) {
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /** The map that added this circle; remove() takes the circle off it. */
    public com.google.android.gms.maps.GoogleMap map;

    public void remove() {
        if (map != null) map.removeCircle(this);
    }

    public double getRadius() {
        return radius;
    }
}
