/*
 * Stand-in for Google Mobile Ads' unified native ad (no ad is ever served here).
 */
package com.google.android.gms.ads.formats

class g_2 {
    /** OnUnifiedNativeAdLoadedListener */
    fun interface a_2 {
        fun a(ad: g_2)
    }
}
