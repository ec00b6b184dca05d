/*
 * Receives the outcome of an auth call: its value, or the AuthException it failed with.
 */
package authplugin

fun interface ResultCallback {
    fun invoke(result: Result<Any?>)
}
