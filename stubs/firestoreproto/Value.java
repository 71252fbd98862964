/*
 * Stand-in for Firestore's Value proto: one value and its type case, numbered as
 * media.player.MediaUtils.valueTypeName names them (1 null, 2 boolean, 3 integer, 4 double,
 * 5 timestamp, 6 string, 7 bytes, 8 reference, 9 geo point, 10 array, 11 map), with the getters
 * the app's decoder calls.
 */
package firestoreproto;

import java.util.List;
import java.util.Map;

public final class Value {
    private final int valueCase;
    private final Object value;

    public Value(int valueCase, Object value) {
        this.valueCase = valueCase;
        this.value = value;
    }

    /**
     * The library returns a ValueTypeCase enum here, not an int.
     */
    public int getValueTypeCase() { return valueCase; }
    public boolean hasIntegerValue() { return valueCase == 3; }
    /**
     * These getters cast the stored value, so asking for another case throws, where the protobuf
     * message returns that field's default (0, false or empty).
     */
    public long getIntegerValue() { return (Long) value; }
    public double getDoubleValue() { return (Double) value; }
    public boolean getBooleanValue() { return (Boolean) value; }
    public String getStringValue() { return (String) value; }
    public String getReferenceValue() { return (String) value; }
    public byte[] getBytesValue() { return (byte[]) value; }
    public Timestamp getTimestampValue() { return (Timestamp) value; }
    public LatLng getGeoPointValue() { return (LatLng) value; }
    public ArrayValue getArrayValue() { return (ArrayValue) value; }
    public MapValue getMapValue() { return (MapValue) value; }

    /** x() the seconds, w() the nanoseconds. */
    public static final class Timestamp {
        private final long seconds;
        private final int nanos;

        public Timestamp(long seconds, int nanos) {
            this.seconds = seconds;
            this.nanos = nanos;
        }

        public long x() { return seconds; }
        public int w() { return nanos; }
    }

    public static final class LatLng {
        private final double latitude;
        private final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() { return latitude; }
        public double getLongitude() { return longitude; }
    }

    public static final class ArrayValue {
        private final List<Value> values;

        public ArrayValue(List<Value> values) { this.values = values; }

        public List<Value> getValuesList() { return values; }
        public int getValuesCount() { return values.size(); }
    }

    public static final class MapValue {
        private final Map<String, Value> fields;

        public MapValue(Map<String, Value> fields) { this.fields = fields; }

        public Map<String, Value> getFieldsMap() { return fields; }
    }
}
