/*
 * Stand-in for the firebase_core Flutter plugin's shared state: the custom auth domain given for
 * each app name, and the thread pool the plugins run their blocking work on.
 */
package io.flutter.plugins.firebase.core

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object FlutterFirebasePlugin {
    @JvmField val customAuthDomain: MutableMap<String?, String> = HashMap()
    @JvmField val cachedThreadPool: ExecutorService = Executors.newCachedThreadPool()
}
