/*
 * A g_2 whose raw value is a long.
 */
package i0

interface f_2 : g_2
