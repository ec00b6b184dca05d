/*
 * Keeps a value inside a range.
 */
package util

object Clamp {
    /** Returns [min] for values below it, [max] for values above it, and [value] otherwise. */
    @JvmStatic
    fun clamp(value: Long, min: Long, max: Long): Long =
        if (value < min) min else if (value > max) max else value
}
