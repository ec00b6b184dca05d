/*
 * Progress is kept in a: 0 invokes block with c and this and moves to 1, a resume in state 1
 * returns the result and moves to 2, and any further resume throws.
 */
package i6

import j6.g_2

// Runs a two-argument suspend block once as a restricted continuation.
class b_2(completion: h6.c_2, receiver: h6.c_2, block: Function2<*, *, *>) : g_2(completion) {
    @JvmField var a: Int = 0
    @JvmField val b: Function2<*, *, *> = block
    @JvmField val c: h6.c_2 = receiver

    override fun invokeSuspend(result: Any?): Any? {
        val a = this.a
        if (a != 0) {
            if (a != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            this.a = 2
            I3.a_2.K(result)
            return result
        }
        this.a = 1
        I3.a_2.K(result)
        @Suppress("UNCHECKED_CAST")
        return (b as Function2<h6.c_2, b_2, Any?>).invoke(c, this)
    }
}
