/*
 * Lets pending work be stopped, optionally with a reason text.
 */
package tasks

/**
 * A pending task that the screen cancels when it is paused.
 */
interface CancellableTask {
    fun cancel(reason: String?)
}
