/*
 * A Converter whose raw value is a long.
 */
package aggregate

interface LongConverter : Converter
