/*
 * Drives RivePlugin through a BinaryMessenger on the rive_native channel and swaps the handler's
 * static libraryLoader, so the tests see each load request. The After method puts the default
 * loader back because every test shares it.
 */
package app.rive

import app.rive.handler.RiveNativeHandler
import app.rive.plugin.RivePlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** RivePlugin on the "rive_native" channel: lazy handler, its failure codes, and detaching. */
class RivePluginTest {
    /**
     * Saved before any test swaps it; otherwise a swapped static loader would carry into later
     * tests.
     */
    private val defaultLoader = RiveNativeHandler.libraryLoader
    private val messenger = BinaryMessenger()
    private val binding = FlutterPlugin.FlutterPluginBinding(messenger)
    /**
     * Attached at construction, so every test starts from an attached plugin.
     */
    private val plugin = RivePlugin().apply { onAttachedToEngine(binding) }
    private val answers = ArrayList<String>()
    private val result = object : MethodChannel.Result {
        override fun success(result: Any?) { answers.add("success $result") }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            answers.add("$errorCode $errorMessage")
        }
        override fun notImplemented() { answers.add("notImplemented") }
    }

    @After
    fun restoreLoader() {
        RiveNativeHandler.libraryLoader = defaultLoader
    }

    private fun send() = messenger.send("rive_native", MethodCall("init", null), result)

    @Test
    fun createsTheHandlerOnceForwardsAndRefusesAfterDetach() {
        val loads = ArrayList<String>()
        RiveNativeHandler.libraryLoader = { loads.add(it) }
        send()
        send()
        // Two calls give one load, so the handler is made on the first call and kept. After
        // detaching, a direct onMethodCall gets the rive_detached error.
        assertEquals(listOf("rive_native"), loads)
        plugin.onDetachedFromEngine(binding)
        plugin.onMethodCall(MethodCall("init", null), result)
        assertEquals(
            listOf("notImplemented", "notImplemented", "rive_detached Rive engine is detached"),
            answers
        )
    }

    @Test
    fun failuresWhileCreatingTheHandlerAreReportedByKind() {
        RiveNativeHandler.libraryLoader = { throw IllegalStateException("no engine") }
        send()
        RiveNativeHandler.libraryLoader = { throw UnsatisfiedLinkError("no rive_native") }
        send()
        // IllegalStateException is reported as rive_initialization and UnsatisfiedLinkError as
        // rive_library, each with the thrown message.
        assertEquals(listOf("rive_initialization no engine", "rive_library no rive_native"), answers)
    }
}
