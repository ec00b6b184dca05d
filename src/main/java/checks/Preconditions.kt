/*
 * Argument checks that fail with the caller's own message.
 */
package checks

object Preconditions {
    /** Throws IllegalArgumentException carrying [message] when [condition] is false. */
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException(message)
        }
    }
}
