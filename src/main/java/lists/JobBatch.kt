/*
 * An unchangeable list of jobs, in the order they were added to the builder.
 */
package lists

class JobBatch(jobs: List<Any>) : List<Any> by jobs
