/*
 * Connects a Flutter method channel named rive_native to a RiveNativeHandler, which is created on
 * the first call rather than at attach. binding holds the engine binding from attach to detach.
 * onMethodCall uses it to attach the handler lazily, and detach releases the handler and clears
 * all three fields.
 */
package app.rive.plugin

import app.rive.handler.RiveNativeHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Registers the rive_native method channel and forwards its calls to a
 * lazily created [RiveNativeHandler].
 */
class RivePlugin : FlutterPlugin, MethodCallHandler {
    /**
     * This is null until the first method call after attach, and null again after detach.
     */
    private var riveHandler: RiveNativeHandler? = null
    private var channel: MethodChannel? = null
    private var binding: FlutterPlugin.FlutterPluginBinding? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binding = binding
        channel = MethodChannel(binding.binaryMessenger, CHANNEL).apply {
            setMethodCallHandler(this@RivePlugin)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // A handler is only detached if a call created it; an unused plugin never attached one.
        riveHandler?.onDetachedFromEngine(binding)
        channel?.setMethodCallHandler(null)
        riveHandler = null
        channel = null
        this.binding = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        val engineBinding = binding
        // Calls that arrive after detach, or before attach, get a rive_detached error.
        if (engineBinding == null) {
            result.error(
                "rive_detached",
                "Rive engine is detached",
                null,
            )
            return
        }

        try {
            // The handler is created and attached once and reused for later calls until detach.
            val delegate = riveHandler ?: RiveNativeHandler().also { handler ->
                handler.onAttachedToEngine(engineBinding)
                riveHandler = handler
            }
            delegate.onMethodCall(call, result)
        } catch (exception: Exception) {
            result.error("rive_initialization", exception.message, null)
        } catch (linkageError: LinkageError) {
            result.error("rive_library", linkageError.message, null)
        }
    }

    companion object {
        private const val CHANNEL = "rive_native"
    }
}
