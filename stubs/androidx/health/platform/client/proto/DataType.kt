/*
 * Stands in for the Health Connect client's data type proto message: the name of a kind of
 * health record, as requests to the service carry it.
 */
package androidx.health.platform.client.proto

data class DataType(val name: String)
