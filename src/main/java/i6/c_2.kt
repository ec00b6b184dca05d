/*
 * State a goes from 0 to 1 when block is invoked with c and this, and to 2 when the suspended
 * result comes back, after which a resume throws IllegalStateException; the context is handed to
 * the j6.c_2 base.
 */
package i6

// Runs a two-argument suspend block once as a continuation bound to the given context.
class c_2(completion: h6.c_2, context: h6.h_2, block: Function2<*, *, *>, receiver: h6.c_2) :
    j6.c_2(completion, context) {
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
        return (b as Function2<h6.c_2, c_2, Any?>).invoke(c, this)
    }
}
