/*
 * How an aggregate metric combines records; a() is the name that ends the metric's key.
 */
package i0

enum class a_2(private val aggregationName: String) {
    DURATION("total"),
    AVERAGE("avg"),
    MINIMUM("min"),
    MAXIMUM("max"),
    TOTAL("total"),
    COUNT("count");

    fun a(): String = aggregationName
}
