/*
 * Runs both continuation classes through the same checks by building each from a list of makers,
 * so every assertion applies to each class. A Completion records every result it is resumed with,
 * in order.
 */
package coroutines

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume

/**
 * RestrictedSuspendBlockContinuation and SuspendBlockContinuation run their block once, pass a
 * suspended value on, then refuse further resumes.
 */
class ContinuationTest {
    private class Completion : Continuation<Any?> {
        val results = ArrayList<Result<Any?>>()
        override val context: CoroutineContext = EmptyCoroutineContext
        override fun resumeWith(result: Result<Any?>) { results.add(result) }
    }

    // A dispatcher-like interceptor that keeps the caller's thread; ContinuationImpl needs one in
    // its context to release itself again when resumed after completing.
    private object SameThread :
        AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
    }

    /**
     * Any object with its own identity would do here; the block should get this one as its first
     * argument.
     */
    private val receiver = Completion()
    private val makers = listOf<(Completion, (Any?, Any?) -> Any?) -> Continuation<Any?>>(
        { completion, block -> RestrictedSuspendBlockContinuation(completion, receiver, block) },
        { completion, block -> SuspendBlockContinuation(completion, SameThread, block, receiver) }
    )

    @Test
    fun resumeRunsTheBlockOnceWithTheReceiverUnlessResumedWithAFailure() {
        for (make in makers) {
            val calls = ArrayList<Any?>()
            val completion = Completion()
            // The block gets the receiver, and its return value "done" reaches the completion as a
            // success.
            make(completion) { r, _ -> calls.add(r); "done" }.resume(Unit)
            assertEquals(listOf<Any?>(receiver), calls)
            assertEquals(listOf(Result.success<Any?>("done")), completion.results)

            val failure = IllegalArgumentException()
            val failed = Completion()
            make(failed) { r, _ -> calls.add(r) }.resumeWith(Result.failure(failure))
            // Resuming with a failure skips the block, leaving one call, and passes that same
            // exception to the completion.
            assertEquals(1, calls.size)
            assertSame(failure, failed.results.single().exceptionOrNull())
        }
    }

    @Test
    fun suspendedBlockPassesTheNextValueOnThenRefuses() {
        for (make in makers) {
            val completion = Completion()
            // Returning COROUTINE_SUSPENDED leaves the completion untouched, and the next resume
            // value goes straight to it. A third resume reaches the completion as an
            // IllegalStateException instead of being thrown.
            val continuation = make(completion) { _, _ -> COROUTINE_SUSPENDED }
            continuation.resume(Unit)
            assertEquals(0, completion.results.size)
            continuation.resume("value")
            assertEquals(Result.success<Any?>("value"), completion.results.single())
            continuation.resume("again")
            val error = completion.results.last().exceptionOrNull() as IllegalStateException
            assertEquals("This coroutine had already completed", error.message)
        }
    }
}
