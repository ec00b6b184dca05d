/*
 * Turns the raw value of an aggregate metric into the value handed to the app.
 */
package aggregate

interface Converter {
    fun invoke(value: Any?): Any?
}
