/*
 * Maps a point in time, in microseconds since the epoch, to a position such as a frame index.
 */
package timeline

interface LongMapper {
    fun map(epochMicros: Long): Long
}
