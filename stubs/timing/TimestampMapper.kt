/*
 * Stand-in for the media engine's timestamp mapper.
 */
package timing

interface TimestampMapper {
    fun passThrough(value: Long): Long
}
