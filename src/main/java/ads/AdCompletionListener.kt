/*
 * Lets the ad manager tell its caller that an interstitial was dismissed.
 */
package ads

/** Told when a full-screen ad has been closed. */
interface AdCompletionListener {
    fun onComplete()
}
