// Stand-in for Cloud Firestore's Value proto (compile-only: the local store keeps objects, not
// protos).
package proto;

import com.google.protobuf.ByteString;

import java.util.Map;

public class Value {
    public boolean getBooleanValue() {
        // No field is stored here, so each getter gives a fixed default whatever the value.
        return false;
    }

    public int getValueTypeCase() {
        return 0;
    }

    public long getIntegerValue() {
        return 0;
    }

    public double getDoubleValue() {
        return 0;
    }

    public com.google.protobuf.A0_2 getTimestampValue() {
        // Null, where a protobuf getter gives the default message for an unset field.
        return null;
    }

    public String getStringValue() {
        return "";
    }

    public ByteString getBytesValue() {
        return ByteString.EMPTY;
    }

    public String getReferenceValue() {
        return "";
    }

    public GeoPoint getGeoPointValue() {
        return new GeoPoint();
    }

    public ArrayValue getArrayValue() {
        return new ArrayValue();
    }

    public MapValue getMapValue() {
        return new MapValue();
    }

    public static class GeoPoint {
        public double getLatitude() {
            return 0;
        }

        public double getLongitude() {
            return 0;
        }
    }

    public static class MapValue {
        public Map getFieldsMap() {
            return java.util.Collections.emptyMap();
        }
    }
}
