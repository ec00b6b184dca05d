/*
 * Progress is kept in a: 0 invokes block with c and this and moves to 1, a resume in state 1
 * returns the result and moves to 2, and any further resume throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package i6

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.throwOnFailure

// Runs a two-argument suspend block once as a restricted continuation.
class b_2(completion: Continuation<Any?>, receiver: Continuation<Any?>, block: Function2<*, *, *>) :
    RestrictedContinuationImpl(completion) {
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
        return (b as Function2<Continuation<Any?>, b_2, Any?>).invoke(c, this)
    }
}
