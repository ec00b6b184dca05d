/*
 * The aggregate metric helpers: the converters from long and double, and the metric key.
 */
package aggregate

import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ConvertersTest {
    /**
     * Plain functions passed by reference: two converters built from ::half should compare equal,
     * while ::twice gives a different one.
     */
    private fun half(value: Double): Double = value / 2
    private fun twice(value: Double): Double = value * 2

    @Test
    fun convertersConvertAndCompareByFunction() {
        assertEquals(Duration.ofMillis(2), DurationConverter.b.invoke(2.9))
        assertEquals(DurationConverter.b, DurationConverter.c)
        assertEquals(DurationConverter.b.hashCode(), DurationConverter.c.hashCode())

        val halves = DoubleFunctionConverter(::half)
        // The test expects 3 to come back as 1.5, the plain quotient from half with no rounding.
        assertEquals(1.5, halves.invoke(3))
        assertEquals(halves, DoubleFunctionConverter(::half))
        assertEquals(halves.hashCode(), DoubleFunctionConverter(::half).hashCode())
        assertNotEquals(halves, DoubleFunctionConverter(::twice))
        assertNotEquals(halves as Any, DurationConverter.b as Any)
    }

    @Test
    fun keyWithAndWithoutField() {
        // metricKey joins the name, the field when there is one and the lower-cased aggregation
        // type with underscores. Hydration, volume and TOTAL give Hydration_volume_total, and
        // Steps with no field and COUNT gives Steps_count.
        val volume = AggregateMetric(null, "Hydration", AggregationType.TOTAL, "volume")
        assertEquals("Hydration_volume_total", volume.metricKey())
        val steps = AggregateMetric(DurationConverter.b, "Steps", AggregationType.COUNT, null)
        assertEquals("Steps_count", steps.metricKey())
    }
}
