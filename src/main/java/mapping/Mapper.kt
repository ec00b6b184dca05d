/*
 * Builds what the plugins send back to the Dart side: the user data of a sign-in result, and the
 * one-element list a pigeon reply carries on success.
 */
package mapping

import auth.UserResult

object Mapper {
    fun toUserData(result: UserResult): Map<String, Any?> = mapOf(
        "uid" to result.uid,
        "email" to result.email,
        "displayName" to result.displayName,
        "providerId" to result.providerId,
        "isNewUser" to result.isNewUser
    )

    fun wrapResult(value: Any?): List<Any?> = listOf(value)
}
