// Stand-in for Play services' LocationCallback (no updates are delivered).
package com.google.android.gms.location;

public abstract class LocationCallback {
}
