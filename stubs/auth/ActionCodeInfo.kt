/*
 * Stand-in for the Firebase Auth SDK's action code info: the email address an action code was
 * issued for.
 */
package auth

open class ActionCodeInfo(private val address: String?) {
    fun getEmail(): String? = address
}
