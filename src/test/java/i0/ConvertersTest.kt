/*
 * The aggregate metric helpers: the converters from long and double, and the metric key.
 */
package i0

import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ConvertersTest {
    private fun half(value: Double): Double = value / 2
    private fun twice(value: Double): Double = value * 2

    @Test
    fun convertersConvertAndCompareByFunction() {
        assertEquals(Duration.ofMillis(2), d_2.b.invoke(2.9))
        assertEquals(d_2.b, d_2.c)
        assertEquals(d_2.b.hashCode(), d_2.c.hashCode())

        val halves = h_2(::half)
        assertEquals(1.5, halves.invoke(3))
        assertEquals(halves, h_2(::half))
        assertEquals(halves.hashCode(), h_2(::half).hashCode())
        assertNotEquals(halves, h_2(::twice))
        assertNotEquals(halves as Any, d_2.b as Any)
    }

    @Test
    fun keyWithAndWithoutField() {
        assertEquals("Hydration_volume_total", i_2(null, "Hydration", a_2.TOTAL, "volume").a())
        assertEquals("Steps_count", i_2(d_2.b, "Steps", a_2.COUNT, null).a())
    }
}
