/*
 * Stand-in for Flutter's FlutterLoader. No Dart VM is loaded: it records that initialisation started
 * and the shell arguments the engine would be started with.
 */
package io.flutter.embedding.engine.loader

import android.content.Context

class FlutterLoader {
    var initialized = false
        private set
    var shellArgs: Array<String>? = null
        private set

    fun startInitialization(applicationContext: Context) {
        initialized = true
    }

    fun ensureInitializationComplete(applicationContext: Context, args: Array<String>?) {
        shellArgs = args
    }
}
