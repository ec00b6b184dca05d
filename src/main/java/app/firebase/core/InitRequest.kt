/*
 * The answer to an initialise call, built up by AppResultRunnable: the app's name and its options.
 * build() gives the map sent back to the Dart side.
 */
package app.firebase.core

class InitRequest {
    var name: String? = null
    var options: CoreOptions? = null

    fun build(): Map<String, Any?> = mapOf("name" to name, "options" to options)
}
