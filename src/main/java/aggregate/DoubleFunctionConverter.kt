/*
 * The constructor cast means a Function1 that is not a FunctionReferenceImpl fails at construction
 * with ClassCastException, and equals accepts only objects that are both DoubleConverter and
 * FunctionAdapter whose delegate equals function.
 */
package aggregate

import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

// Adapts a (Double) -> R function reference to DoubleConverter; equality follows the wrapped
// function.
class DoubleFunctionConverter(function: Function1<*, *>) : DoubleConverter, FunctionAdapter {
    @JvmField val function: FunctionReferenceImpl = function as FunctionReferenceImpl

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other is DoubleConverter && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = function.hashCode()

    override fun invoke(value: Any?): Any? {
        // Any Number is widened first, so an Int 3 reaches the function as 3.0.
        @Suppress("UNCHECKED_CAST")
        return (function as Function1<Double, Any?>).invoke((value as Number).toDouble())
    }
}
