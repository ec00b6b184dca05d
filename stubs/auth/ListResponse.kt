/*
 * Stand-in for the Firebase Auth SDK's sign-in methods query result: the sign-in methods of an
 * email address, or null when the service sent none.
 */
package auth

class ListResponse(val items: List<String>?)
