// Stand-in for Play services Maps' GoogleMap: nothing is rendered; it keeps the markers and circles
// added and the click listener, which click(LatLng) invokes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMapClickListener clickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Does nothing and checks no permission; the real map throws SecurityException without a
     * location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circle.map = this;
        circles.add(circle);
        return circle;
    }

    /** Removes a circle (Circle.remove()). */
    public void removeCircle(Circle circle) {
        circles.remove(circle);
    }

    public void animateCamera(CameraUpdate update) {
    }

    /** Removes a marker (Marker.remove()). */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    /** A tap on the map at the given point: calls the click listener, if one is set. */
    public void click(LatLng latLng) {
        if (clickListener != null) clickListener.onMapClick(latLng);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

}
