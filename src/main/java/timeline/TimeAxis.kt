/*
 * An axis of [count] positions laid out at [scale] positions per second, starting at time zero.
 */
package timeline

class TimeAxis(val scale: Long, val count: Long)
