/*
 * Told, once per key event, whether the Dart side handled it.
 */
package keys

fun interface KeyHandler {
    fun handle(handled: Boolean)
}
