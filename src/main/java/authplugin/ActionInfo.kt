/*
 * The addresses an action code concerns: none, one email, or an email and the previous email.
 */
package authplugin

data class ActionInfo(val email: String? = null, val previousEmail: String? = null)
