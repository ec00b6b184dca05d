/*
 * Stand-in for Flutter's FlutterShellArgs: the engine's command-line flags, one "--name" for each
 * boolean extra of the launching intent that is true, plus those added later.
 */
package io.flutter.embedding.engine

import android.content.Intent

class FlutterShellArgs(private val args: MutableList<String>) {
    fun add(arg: String) {
        args.add(arg)
    }

    fun toArray(): Array<String> = args.toTypedArray()

    companion object {
        @JvmStatic
        fun fromIntent(intent: Intent): FlutterShellArgs = FlutterShellArgs(
            intent.extras?.keySet().orEmpty().filter { intent.getBooleanExtra(it, false) }
                .mapTo(ArrayList()) { "--$it" },
        )
    }
}
