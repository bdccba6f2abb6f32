/*
 * Done carries success as its data; Failed has no data and code -1.
 */
package state

/**
 * The start-up load's state: a plain FetchStatus while loading, then Done or Failed.
 */
open class FetchStatus(val data: Any?, val code: Int) {
    class Done(val success: Boolean, code: Int) : FetchStatus(success, code)

    class Failed : FetchStatus(null, -1)
}
