/*
 * Lets Duration.ofMillis stand in wherever a LongConverter is expected. invoke narrows any Number to a
 * long, and equals and hashCode go through a new FunctionReferenceImpl built on each call, so they
 * rely on that class's equality rather than on identity. Every when on kind has identical branches,
 * so the shared instances b and c behave alike.
 */
package aggregate

import java.time.Duration
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

// Wraps Duration::ofMillis as an LongConverter; instances compare equal by the referenced function.
class DurationConverter(@JvmField val kind: Int) : LongConverter, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        when (kind) {
            0 -> return FunctionReferenceImpl(1, Duration::class.java, "ofMillis", "ofMillis(J)Ljava/time/Duration;", 0)
            else -> return FunctionReferenceImpl(1, Duration::class.java, "ofMillis", "ofMillis(J)Ljava/time/Duration;", 0)
        }
    }

    override fun equals(other: Any?): Boolean {
        when (kind) {
            0 -> return if (other is LongConverter && other is FunctionAdapter) {
                getFunctionDelegate() == other.getFunctionDelegate()
            } else {
                false
            }
            else -> return if (other is LongConverter && other is FunctionAdapter) {
                getFunctionDelegate() == other.getFunctionDelegate()
            } else {
                false
            }
        }
    }

    override fun hashCode(): Int {
        when (kind) {
            0 -> return getFunctionDelegate().hashCode()
            else -> return getFunctionDelegate().hashCode()
        }
    }

    override fun invoke(value: Any?): Any? {
        when (kind) {
            // toLong truncates fractions, so 2.9 gives a 2 ms Duration; a non-Number argument
            // fails the cast.
            0 -> return Duration.ofMillis((value as Number).toLong())
            else -> return Duration.ofMillis((value as Number).toLong())
        }
    }

    companion object {
        @JvmField val b = DurationConverter(0)
        @JvmField val c = DurationConverter(1)
    }
}
