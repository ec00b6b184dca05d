/*
 * The geocoding pigeon messages as CallbackAdapter runs them: registering Dart-created instances
 * (and the error replies when that fails), and Dart's replies to removal and creation messages.
 */
package geocoding

import app.callback.CallbackAdapter
import geocodinghost.Handler
import geocodinghost.Listener
import geocodinghost.Registrar
import geocodinghost.Session
import io.flutter.plugin.common.BasicMessageChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GeocodingTest {
    private fun send(target: Any, kind: Int, message: List<Any?>): Any? {
        // "no reply" stays if the reply is never called, which keeps a missing answer apart from a
        // null one.
        var answer: Any? = "no reply"
        CallbackAdapter(target, kind).onMessage(message, BasicMessageChannel.Reply { answer = it })
        return answer
    }

    @Test
    fun messagesRegisterListenerAndBounds() {
        val api = Api()
        val session = Session(Registrar(api))
        // Kind 17 registers a Listener bound to the session under the message's identifier and
        // replies with a one-element list holding null.
        assertEquals(listOf(null), send(session, 17, listOf(7L)))
        assertSame(session, (api.getInstance(7L) as Listener).session)

        // Kind 20 reads the identifier, then four doubles in order: lower-left latitude and
        // longitude, then upper-right latitude and longitude.
        assertEquals(listOf(null), send(Handler(Registrar(api)), 20, listOf(8L, 1.0, 2.0, 3.0, 4.0)))
        val bounds = api.getInstance(8L) as Bounds
        assertEquals(
            listOf(1.0, 2.0, 3.0, 4.0),
            listOf(bounds.lowerLeftLatitude, bounds.lowerLeftLongitude, bounds.upperRightLatitude, bounds.upperRightLongitude)
        )
    }

    @Test
    fun failuresAreRepliedAsErrorLists() {
        val api = Api().apply { close() }
        val closed = listOf("instance-manager-closed", "The instance manager was closed and can no longer register instances.", null)
        // A closed Api refuses to register. Each kind replies with the three-element error list
        // and stores nothing under the identifier.
        assertEquals(closed, send(Session(Registrar(api)), 17, listOf(1L)))
        assertEquals(closed, send(Handler(Registrar(api)), 20, listOf(2L, 1.0, 2.0, 3.0, 4.0)))
        assertNull(api.getInstance(1L))
        assertNull(api.getInstance(2L))

        // Any other exception (here the registrar holds no Api) gives its class name, text and details.
        val other = send(Session(Registrar("not an api")), 17, listOf(3L)) as List<*>
        // The error list holds the simple class name, then the exception's toString, then a
        // details string with its cause and stack trace.
        assertEquals("ClassCastException", other[0])
        assertTrue((other[1] as String).startsWith("java.lang.ClassCastException: "))
        assertTrue((other[2] as String).startsWith("Cause: null, Stacktrace: java.lang.ClassCastException"))
    }

    @Test
    fun failedRepliesAreLoggedWithWhatFailed() {
        // Kind 14 answers a removal callback and is named in the log by its identifier. The other
        // kinds answer creation callbacks and are named by the class and the instance.
        val cases = listOf(14 to "identifier: 5", 15 to "Address", 16 to "Build", 18 to "Geocoder", 19 to "GeographicBounds", 21 to "Locale")
        for ((kind, name) in cases) {
            val adapter = CallbackAdapter(if (kind == 14) RemovalCallback(5L) else CreationCallback("inst"), kind)
            // Each callback gets no reply, an error list, and a one-element list holding null.
            // Only the last counts as success and logs nothing.
            for (value in listOf<Any?>(null, listOf("code", "message", "details"), listOf(null))) {
                ShadowLog.clear()
                adapter.reply(value)
                val logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar")
                if (value == listOf(null)) {
                    assertEquals(0, logs.size)
                } else {
                    assertEquals(1, logs.size)
                    assertTrue(logs[0].msg, logs[0].msg.contains(name))
                    if (kind != 14) {
                        assertTrue(logs[0].msg, logs[0].msg.contains("inst"))
                        val error = logs[0].throwable as FlutterError
                        // A missing reply is logged as a channel-error FlutterError, and an error
                        // list keeps its own code.
                        assertEquals(if (value == null) "channel-error" else "code", error.code)
                    }
                }
            }
        }
    }
}
