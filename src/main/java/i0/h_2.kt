/*
 * The constructor cast means a Function1 that is not a FunctionReferenceImpl fails at construction
 * with ClassCastException, and equals accepts only objects that are both e_2 and FunctionAdapter
 * whose delegate equals a.
 */
package i0

import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

// Adapts a (Double) -> R function reference to e_2; equality follows the wrapped function.
class h_2(function: Function1<*, *>) : e_2, FunctionAdapter {
    @JvmField val a: FunctionReferenceImpl = function as FunctionReferenceImpl

    override fun getFunctionDelegate(): Function<*> = a

    override fun equals(other: Any?): Boolean {
        if (other is e_2 && other is FunctionAdapter) {
            val delegate = other.getFunctionDelegate()
            return a == delegate
        }
        return false
    }

    override fun hashCode(): Int = a.hashCode()

    override fun invoke(value: Any?): Any? {
        // Any Number is widened first, so an Int 3 reaches the function as 3.0.
        val doubleValue = (value as Number).toDouble()
        @Suppress("UNCHECKED_CAST")
        return (a as Function1<Double, Any?>).invoke(doubleValue)
    }
}
