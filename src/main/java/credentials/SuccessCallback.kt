/*
 * Receives the result of a successful credential request.
 */
package credentials

fun interface SuccessCallback {
    fun invoke(result: Any?)
}
