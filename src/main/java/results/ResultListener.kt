/*
 * Receives the result of a request, such as the set of permissions the user granted.
 */
package results

fun interface ResultListener {
    fun onResult(result: Any?)
}
