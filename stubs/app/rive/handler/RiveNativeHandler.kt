/*
 * Stand-in for the Rive native renderer's engine bridge. No renderer is rebuilt and there is no
 * native library to load: attaching goes through [libraryLoader], which does nothing unless
 * replaced (System.loadLibrary on a host that has the library), and every method call is answered
 * notImplemented.
 */
package app.rive.handler

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class RiveNativeHandler {
    private var binding: FlutterPlugin.FlutterPluginBinding? = null

    fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        libraryLoader(LIBRARY)
        this.binding = binding
    }

    fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binding = null
    }

    fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    companion object {
        private const val LIBRARY = "rive_native"

        /** Loads the renderer's native library by name. */
        @JvmField
        var libraryLoader: (String) -> Unit = {}
    }
}
