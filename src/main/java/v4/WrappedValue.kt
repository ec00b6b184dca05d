/*
 * A value handed on through a wrapper. toSerializableWrapper puts a value into one of the two
 * wrappers below, so that whatever it is, the result can be serialized.
 */
package v4

import java.io.Serializable

interface WrappedValue

/** Holds a value that is itself Serializable; it is serialized with the wrapper. */
class SerializableWrappedValue(val value: Serializable) : WrappedValue, Serializable

/**
 * Holds a value that cannot be serialized. Only its text goes into the serialized form; the
 * value itself is left out and is null after deserializing.
 */
class NonSerializableWrappedValue(@Transient val value: WrappedValue?) : WrappedValue, Serializable {
    val text: String = value.toString()
}
