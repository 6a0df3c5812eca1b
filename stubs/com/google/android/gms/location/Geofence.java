// Stand-in for Play services' Geofence: its request id (the region is not kept).
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            return this;
        }

        public Builder setExpirationDuration(long expiration) {
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelay) {
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            return this;
        }

        /**
         * Builds with no request id, region or transition types set, where Play services' builder
         * refuses to build.
         */
        public Geofence build() {
            return new Region(requestId);
        }
    }

    /** A built geofence. */
    final class Region implements Geofence {
        public final String requestId;

        public Region(String requestId) {
            this.requestId = requestId;
        }

        @Override
        public String getRequestId() {
            return requestId;
        }
    }
}
