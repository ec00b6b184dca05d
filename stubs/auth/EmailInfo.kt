/*
 * Stand-in for the Firebase Auth SDK's email action code info: the info of an email recovery or
 * change, carrying the new and the previous address.
 */
package auth

class EmailInfo(
    @get:JvmName("email") val email: String?,
    val previousEmail: String?
) : ActionCodeInfo(email)
