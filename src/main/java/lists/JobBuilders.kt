/*
 * Collects jobs one at a time and then hands them over as a [JobBatch].
 */
package lists

object JobBuilders {
    @JvmStatic
    fun builder(): Builder = Builder()

    class Builder {
        private val jobs = ArrayList<Any>()

        fun add(job: Any) {
            jobs.add(job)
        }

        /** The batch gets its own copy, so later adds do not change it. */
        fun build(): JobBatch = JobBatch(jobs.toList())
    }
}
