/*
 * State a goes from 0 to 1 when block is invoked with c and this, and to 2 when the suspended
 * result comes back, after which a resume throws IllegalStateException; the context is handed to
 * the ContinuationImpl base.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package i6

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.throwOnFailure

// Runs a two-argument suspend block once as a continuation bound to the given context.
class c_2(completion: Continuation<Any?>, context: CoroutineContext, block: Function2<*, *, *>, receiver: Continuation<Any?>) :
    ContinuationImpl(completion, context) {
    @JvmField var a: Int = 0
    @JvmField val b: Function2<*, *, *> = block
    @JvmField val c: Continuation<Any?> = receiver

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val a = this.a
        if (a != 0) {
            if (a != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            this.a = 2
            result.throwOnFailure()
            return result.getOrThrow()
        }
        this.a = 1
        result.throwOnFailure()
        @Suppress("UNCHECKED_CAST")
        return (b as Function2<Continuation<Any?>, c_2, Any?>).invoke(c, this)
    }
}
