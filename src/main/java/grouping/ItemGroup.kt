/*
 * A group of [length] items, addressed by index from 0 to length - 1.
 */
package grouping

class ItemGroup(val length: Int)
