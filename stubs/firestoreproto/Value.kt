/*
 * Stand-in for Firestore's Value proto: one value and its type case, numbered as
 * media.player.MediaUtils.valueTypeName names them (1 null, 2 boolean, 3 integer, 4 double,
 * 5 timestamp, 6 string, 7 bytes, 8 reference, 9 geo point, 10 array, 11 map), with the getters
 * the app's decoder calls; and the argument checks it uses.
 */
package firestoreproto

class Value(private val case: Int, private val value: Any?) {
    fun getValueTypeCase() = case
    fun hasIntegerValue() = case == 3
    fun getIntegerValue() = value as Long
    fun getDoubleValue() = value as Double
    fun getBooleanValue() = value as Boolean
    fun getStringValue() = value as String
    fun getReferenceValue() = value as String
    fun getBytesValue() = value as ByteArray
    fun getTimestampValue() = value as Timestamp
    fun getGeoPointValue() = value as LatLng
    fun getArrayValue() = value as ArrayValue
    fun getMapValue() = value as MapValue

    /** x() the seconds, w() the nanoseconds. */
    class Timestamp(private val seconds: Long, private val nanos: Int) {
        fun x() = seconds
        fun w() = nanos
    }

    class LatLng(private val latitude: Double, private val longitude: Double) {
        fun getLatitude() = latitude
        fun getLongitude() = longitude
    }

    class ArrayValue(private val values: List<Value>) {
        fun getValuesList() = values
        fun getValuesCount() = values.size
    }

    class MapValue(private val fields: Map<String, Value>) {
        fun getFieldsMap() = fields
    }
}

object Preconditions {
    @JvmStatic
    fun <T> requireNonNull(value: T?, name: String): T = value ?: throw NullPointerException("$name must not be null")

    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
