/*
 * A Converter whose raw value is a double.
 */
package aggregate

interface DoubleConverter : Converter
