/*
 * Keeps one process-wide ad helper bound to the application context, builds native-ad loaders and
 * holds the last loaded interstitial. loadInterstitial first clears the held ad, then stores
 * whatever ad the load callback returns and hooks its dismissal to the completion listener. The
 * listener is read only when the ad is dismissed, so a setCompletionListener call made after
 * loading still takes effect.
 */
package ads

import android.content.Context
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Loads and shows the app's ads: native ads for the home screen, and interstitials around
 * connecting and disconnecting.
 */
class AdManager private constructor(private var context: Context) {

    companion object {
        private var instance: AdManager? = null

        fun getInstance(context: Context): AdManager {
            // Every call rebinds the instance to the given context's application context, so no
            // activity context is kept.
            val manager = instance ?: AdManager(context.applicationContext).also { instance = it }
            manager.context = context.applicationContext
            return manager
        }
    }

    private var interstitial: InterstitialAd? = null
    private var completionListener: AdCompletionListener? = null

    /** A loader for the native ad of the given slot. */
    fun nativeAdBuilder(slot: Int): AdLoader.Builder = AdLoader.Builder(context, slot)

    fun populateNativeAd(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.setNativeAd(nativeAd)
    }

    /** Loads the interstitial of the given slot; until it has loaded, getInterstitial() is null. */
    fun loadInterstitial(slot: Int) {
        interstitial = null
        InterstitialAd.load(context, slot, AdRequest.Builder().build()) { ad ->
            ad?.setOnDismissed { completionListener?.onComplete() }
            interstitial = ad
        }
    }

    fun getInterstitial(): InterstitialAd? = interstitial

    fun setCompletionListener(listener: AdCompletionListener) {
        completionListener = listener
    }
}
