/*
 * Adds the project's Flutter plugins to the engine that MainActivity configures.
 */
package `in`.mitemex.customer

import app.rive.plugin.RivePlugin
import io.flutter.embedding.engine.FlutterEngine

object StartupPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(RivePlugin())
    }
}
