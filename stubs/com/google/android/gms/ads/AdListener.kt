/*
 * Stand-in for Google Mobile Ads' AdListener.
 */
package com.google.android.gms.ads

/**
 * Unlike the Google class, there is no onAdLoaded or other callback.
 */
abstract class AdListener {
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {
    }
}
