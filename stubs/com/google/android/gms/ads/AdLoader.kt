/*
 * Stand-in for Google Mobile Ads' native ad loader: every load answers "no ad" through the
 * listener, on the main thread.
 */
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.g_2
import h3.c_2
import h3.m_2
import j3.b_2

class AdLoader private constructor(private val listener: c_2?) {

    /** loadAd */
    fun a(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { listener?.G(m_2(3, "No fill.", "com.google.android.gms.ads")) }
    }

    class Builder(context: Context, slot: Int) {
        private var listener: c_2? = null

        /** forUnifiedNativeAd */
        fun e(loaded: g_2.a_2): Builder = this

        /** withAdListener */
        fun f(adListener: c_2): Builder {
            listener = adListener
            return this
        }

        /** withNativeAdOptions */
        fun g(options: b_2): Builder = this

        /** build */
        fun a(): AdLoader = AdLoader(listener)
    }
}
