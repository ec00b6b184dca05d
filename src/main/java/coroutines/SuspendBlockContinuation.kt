/*
 * State label goes from 0 to 1 when block is invoked with receiver and this, and to 2 when the
 * suspended result comes back, after which a resume throws IllegalStateException; the context is
 * handed to the ContinuationImpl base.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.throwOnFailure

// Runs a two-argument suspend block once as a continuation bound to the given context.
class SuspendBlockContinuation(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    block: Function2<*, *, *>,
    receiver: Continuation<Any?>,
) :
    ContinuationImpl(completion, context) {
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
        return (block as Function2<Continuation<Any?>, SuspendBlockContinuation, Any?>)
            .invoke(receiver, this)
    }
}
