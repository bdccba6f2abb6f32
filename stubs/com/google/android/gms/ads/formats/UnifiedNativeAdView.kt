/*
 * Stand-in for Google Mobile Ads' native ad view: a plain frame that holds its ad.
 */
package com.google.android.gms.ads.formats

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class UnifiedNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var nativeAd: UnifiedNativeAd? = null
        private set

    /**
     * Only stores the ad; the Google view also registers it for impression and click tracking.
     */
    fun setNativeAd(ad: UnifiedNativeAd) {
        nativeAd = ad
    }
}
