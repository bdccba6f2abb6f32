/*
 * Stand-in for Google Mobile Ads' AdListener (obfuscated name as the app calls it).
 */
package h3

abstract class c_2 {
    /** onAdFailedToLoad */
    open fun G(loadAdError: m_2) {
    }
}
