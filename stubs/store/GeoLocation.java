// Stand-in for Cloud Firestore's GeoPoint (compile-only).
package store;

public class GeoLocation {
    public GeoLocation(double latitude, double longitude) {
    }
}
