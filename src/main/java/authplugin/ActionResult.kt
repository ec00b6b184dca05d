/*
 * The checked action code as reported to the Dart side: its action type and addresses.
 */
package authplugin

data class ActionResult(val type: ActionType, val info: ActionInfo)
