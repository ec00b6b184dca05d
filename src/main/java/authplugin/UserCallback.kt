/*
 * Receives the outcome of a sign-in call: the user data, or the AuthException it failed with.
 */
package authplugin

fun interface UserCallback {
    fun invoke(result: Result<Map<String, Any?>>)
}
