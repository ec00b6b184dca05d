/*
 * Bundles a nullable Converter, a data type name, an AggregationType and an optional field, and
 * joins them into the metric's key.
 */
package aggregate

class AggregateMetric(
        converter: Converter?,
        dataTypeName: String?,
        aggregationType: AggregationType,
        aggregationField: String?,
) {
    @JvmField val converter: Converter? = converter
    @JvmField val dataTypeName: String? = dataTypeName
    @JvmField val aggregationType: AggregationType = aggregationType
    @JvmField val aggregationField: String? = aggregationField

    // Key of the form name_aggregation, or name_field_aggregation when a field is set.
    fun metricKey(): String {
        val s = aggregationType.aggregationName
        if (aggregationField == null) {
            // A null name is written as the text null, giving null_ followed by the aggregation.
            return dataTypeName + "_" + s
        }
        return dataTypeName + "_" + aggregationField + "_" + s
    }
}
