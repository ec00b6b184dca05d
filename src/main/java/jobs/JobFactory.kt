/*
 * Makes the jobs for a group of items, one batch per call.
 */
package jobs

import grouping.ItemGroup
import lists.JobBatch

interface JobFactory {
    fun createJobs(startIndex: Int, group: ItemGroup, indices: IntArray): JobBatch
}
