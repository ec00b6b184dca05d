/*
 * A g_2 whose raw value is a double.
 */
package i0

interface e_2 : g_2
