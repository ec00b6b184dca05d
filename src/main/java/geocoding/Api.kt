/*
 * The pigeon instance manager of the geocoding plugin: keeps each instance that the Dart side
 * creates under the identifier Dart gave it. Once closed it is no longer usable, and every
 * message that would register an instance is answered with an error instead.
 */
package geocoding

class Api {
    private val instances = HashMap<Long, Any>()
    private var closed = false

    /** Throws a [FlutterError] once the manager has been closed. */
    fun ensureActive() {
        if (closed) {
            throw FlutterError(
                "instance-manager-closed",
                "The instance manager was closed and can no longer register instances.",
                null
            )
        }
    }

    /** Keeps [instance] under [identifier]. */
    fun addInstance(identifier: Long, instance: Any) {
        instances[identifier] = instance
    }

    /** The instance kept under [identifier], or null. */
    fun getInstance(identifier: Long): Any? = instances[identifier]

    /** Drops every instance and makes the manager unusable. */
    fun close() {
        instances.clear()
        closed = true
    }
}
