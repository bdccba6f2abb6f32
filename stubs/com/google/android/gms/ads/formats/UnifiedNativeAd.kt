/*
 * Stand-in for Google Mobile Ads' unified native ad (no ad is ever served here).
 */
package com.google.android.gms.ads.formats

class UnifiedNativeAd {
    fun interface OnUnifiedNativeAdLoadedListener {
        fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd)
    }
}
