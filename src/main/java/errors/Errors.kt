/*
 * Turns the exception of a failed auth task into the AuthException sent back to the Dart side.
 */
package errors

import authplugin.AuthException

object Errors {
    /** Code "UNKNOWN" with the exception's message; null when there is no exception. */
    fun toFlutterError(exception: Exception?): AuthException =
        AuthException("UNKNOWN", exception?.message, null)
}
