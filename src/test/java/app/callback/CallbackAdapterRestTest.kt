/*
 * Each test builds its own CallbackAdapter from a target object and a kind number, calls one entry
 * point and checks what reaches the target, so no state carries between tests. Robolectric
 * supplies Android classes such as Binder.
 */
package app.callback

import android.os.Binder
import android.os.IInterface
import credentials.SuccessCallback
import grouping.ItemGroup
import keys.KeyHandler
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import service.ServiceWrapper
import timeline.TimeAxis

/** The smaller CallbackAdapter jobs: map, createJobs, create, reply kind 7, onSuccess, connect. */
@RunWith(RobolectricTestRunner::class)
class CallbackAdapterRestTest {
    @Test
    fun mapScalesMicrosAndClampsToTheAxis() {
        val adapter = CallbackAdapter(TimeAxis(30, 100), 0)
        // 2,500,000 µs is 2.5 s, and 2.5 × 30 positions per second gives 75. -1 s would give -30
        // and is held at 0. 10 s would give 300 and is held at the last position, 99, which is
        // count minus one.
        assertEquals(75L, adapter.map(2_500_000L))
        assertEquals(0L, adapter.map(-1_000_000L))
        assertEquals(99L, adapter.map(10_000_000L))
    }

    @Test
    fun createJobsMakesOneJobPerItemWithItsOwnSupport() {
        val owner = object : JobContext {}
        val group = ItemGroup(3)
        // The support array has four entries but the group has three items, so the test expects
        // one job per group item and leaves the fourth value, 10, unused. Every job shares start
        // index 5.
        val batch = CallbackAdapter(owner, 0).createJobs(5, group, intArrayOf(7, 8, 9, 10))
        val jobs = batch.map { it as IndexedJob }
        assertEquals(listOf(0, 1, 2), jobs.map { it.index })
        assertEquals(listOf(7, 8, 9), jobs.map { it.support })
        jobs.forEach {
            assertEquals(5, it.startIndex)
            assertSame(group, it.group)
            assertSame(owner, it.owner)
        }
    }

    @Test
    fun createFailsAsAnAbstractMethod() {
        val call = OkHttpClient().newCall(Request.Builder().url("http://localhost/").build())
        assertThrows(AbstractMethodError::class.java) { CallbackAdapter(null, 0).create(call) }
    }

    @Test
    fun keyReplyTellsTheHandlerWhetherTheEventWasHandled() {
        val seen = ArrayList<Boolean>()
        // An outer kind-7 adapter wraps an adapter around the KeyHandler. The handler should see
        // true only for a JSON boolean true in "handled", and false for a null reply, a
        // non-boolean value or a missing key.
        val adapter = CallbackAdapter(CallbackAdapter(KeyHandler { seen.add(it) }, 0), 7)
        adapter.reply(JSONObject("""{"handled":true}"""))
        adapter.reply(null)
        adapter.reply(JSONObject("""{"handled":"maybe"}"""))
        adapter.reply(JSONObject("{}"))
        assertEquals(listOf(true, false, false, false), seen)
    }

    @Test
    fun onSuccessHandsTheResultOnUnchangedForEveryKind() {
        // Kinds 10 to 13 are each expected to hand on the very same object, which assertSame
        // checks by identity.
        for (kind in 10..13) {
            val result = Any()
            var got: Any? = null
            CallbackAdapter(SuccessCallback { got = it }, kind).onSuccess(result)
            assertSame(result, got)
        }
    }

    @Test
    fun connectCompletesWithTheWrappedService() {
        val service = IInterface { Binder() }
        var got: Any? = null
        // The target wraps a different service, yet the callback is expected to get a wrapper
        // around the service passed to connect.
        CallbackAdapter(ServiceWrapper.wrap(IInterface { Binder() }), 0).connect(service) { got = it }
        assertSame(service, (got as ServiceWrapper).service)
    }
}
