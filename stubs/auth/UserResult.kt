/*
 * Stand-in for the Firebase Auth SDK's sign-in result: the signed-in user's id, email and display
 * name, the provider used and whether the user is new.
 */
package auth

class UserResult(
    val uid: String,
    val email: String?,
    val displayName: String?,
    val providerId: String?,
    val isNewUser: Boolean
)
