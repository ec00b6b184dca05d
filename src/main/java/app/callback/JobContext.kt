/*
 * The owner that the jobs of a batch are made for; a CallbackAdapter making jobs has one as target.
 */
package app.callback

interface JobContext
