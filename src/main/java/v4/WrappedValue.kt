/*
 * A value handed on through a wrapper: toSerializableWrapper puts a value into the wrapper that
 * suits it, one that is serialized with its value or one that is not.
 */
package v4

import java.io.Serializable

interface WrappedValue

class SerializableWrappedValue(val value: WrappedValue) : WrappedValue, Serializable

class NonSerializableWrappedValue(val value: WrappedValue) : WrappedValue
