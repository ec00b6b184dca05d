/*
 * An auth error sent back to the Dart side as its code, message and details.
 */
package authplugin

class AuthException(
    val code: String,
    override val message: String?,
    val details: Any?
) : Throwable(message)
