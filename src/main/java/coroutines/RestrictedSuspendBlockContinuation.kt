/*
 * Progress is kept in label: 0 invokes block with receiver and this and moves to 1, a
 * resume in state 1 returns the result and moves to 2, and any further resume throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.throwOnFailure

// Runs a two-argument suspend block once as a restricted continuation.
class RestrictedSuspendBlockContinuation(
    completion: Continuation<Any?>,
    receiver: Continuation<Any?>,
    block: Function2<*, *, *>,
) :
    RestrictedContinuationImpl(completion) {
    @JvmField var label: Int = 0
    @JvmField val block: Function2<*, *, *> = block
    @JvmField val receiver: Continuation<Any?> = receiver

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            label = 2
            result.throwOnFailure()
            return result.getOrThrow()
        }
        label = 1
        result.throwOnFailure()
        @Suppress("UNCHECKED_CAST")
        return (block as Function2<Continuation<Any?>, RestrictedSuspendBlockContinuation, Any?>)
            .invoke(receiver, this)
    }
}
