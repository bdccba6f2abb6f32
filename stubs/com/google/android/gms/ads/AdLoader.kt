/*
 * Stand-in for Google Mobile Ads' native ad loader: every load answers "no ad" through the
 * listener, on the main thread.
 */
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdLoader private constructor(private val listener: AdListener?) {

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            listener?.onAdFailedToLoad(LoadAdError(3, "No fill.", "com.google.android.gms.ads"))
        }
    }

    class Builder(context: Context, slot: Int) {
        private var listener: AdListener? = null

        /**
         * The listener is dropped, so no ad is ever delivered, unlike the Google loader, which
         * calls it with each loaded ad.
         */
        fun forUnifiedNativeAd(loaded: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener): Builder = this

        fun withAdListener(adListener: AdListener): Builder {
            listener = adListener
            return this
        }

        fun withNativeAdOptions(options: NativeAdOptions): Builder = this

        fun build(): AdLoader = AdLoader(listener)
    }
}
