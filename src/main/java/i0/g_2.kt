/*
 * Turns the raw value of an aggregate metric into the value handed to the app.
 */
package i0

interface g_2 {
    fun invoke(value: Any?): Any?
}
