/*
 * Stand-in for the Firebase Auth SDK's action code check result: the operation code the action
 * code is for (0 password reset, 1 verify email, 2 recover email, 3 error, 4 email sign-in,
 * 5 verify and change email, 6 revert second factor addition) and its info, if any.
 */
package auth

class ActionCodeResult(val operation: Int, val info: ActionCodeInfo?)
