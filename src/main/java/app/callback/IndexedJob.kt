/*
 * One job of a batch: item [index] of [group], made for [owner]; [startIndex] is shared by the
 * batch and [support] is the job's own value taken from the caller's indices.
 */
package app.callback

import grouping.ItemGroup

class IndexedJob(
    val startIndex: Int,
    val group: ItemGroup,
    val index: Int,
    val owner: JobContext,
    val support: Int
)
