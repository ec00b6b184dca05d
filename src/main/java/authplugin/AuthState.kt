/*
 * State the auth plugin keeps between calls: values cached under an id so later calls can reuse them.
 */
package authplugin

object AuthState {
    @JvmField val cache: MutableMap<Int, Any> = HashMap()
}
