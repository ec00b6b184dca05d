/*
 * Receives the value an asynchronous call completes with.
 */
package completion

fun interface CompletionCallback {
    fun complete(value: Any?)
}
