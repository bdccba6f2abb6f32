/*
 * Stand-in for Google Mobile Ads' interstitial: no ad is served here, so a load always answers
 * null and nothing is ever shown.
 */
package com.google.android.gms.ads.interstitial

import android.content.Context
import com.google.android.gms.ads.AdRequest

class InterstitialAd private constructor() {
    private var onDismissed: (() -> Unit)? = null

    fun setOnDismissed(callback: () -> Unit) {
        onDismissed = callback
    }

    /**
     * Always true here, unlike the Google class, which reports whether an ad was loaded.
     */
    fun isLoaded(): Boolean = true

    /** The ad is closed at once. */
    fun show() {
        onDismissed?.invoke()
    }

    companion object {
        fun load(context: Context, slot: Int, request: AdRequest, callback: (InterstitialAd?) -> Unit) {
            callback(null)
        }
    }
}
