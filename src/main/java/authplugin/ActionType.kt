/*
 * The kind of action an email action code is for, as reported to the Dart side.
 */
package authplugin

enum class ActionType {
    PASSWORD_RESET,
    VERIFY_EMAIL,
    RECOVER_EMAIL,
    EMAIL_SIGN_IN,
    VERIFY_AND_CHANGE_EMAIL,
    REVERT_SECOND_FACTOR_ADDITION,
    UNKNOWN
}
