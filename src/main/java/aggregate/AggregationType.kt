/*
 * How an aggregate metric combines records; aggregationName ends the metric's key.
 */
package aggregate

enum class AggregationType(val aggregationName: String) {
    DURATION("total"),
    AVERAGE("avg"),
    MINIMUM("min"),
    MAXIMUM("max"),
    TOTAL("total"),
    COUNT("count")
}
