/*
 * An error sent back over a pigeon channel as its code, message and details.
 */
package geocoding

class FlutterError(
    val code: String,
    override val message: String?,
    val details: Any?
) : Throwable(message)
