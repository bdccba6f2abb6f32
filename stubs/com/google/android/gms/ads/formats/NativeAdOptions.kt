/*
 * Stand-in for Google Mobile Ads' NativeAdOptions.
 */
package com.google.android.gms.ads.formats

import com.google.android.gms.ads.VideoOptions

/**
 * Keeps only the video options, unlike Google's NativeAdOptions, whose builder also sets other
 * native-ad settings.
 */
class NativeAdOptions(val videoOptions: VideoOptions?) {
    class Builder {
        private var videoOptions: VideoOptions? = null

        fun setVideoOptions(options: VideoOptions): Builder {
            videoOptions = options
            return this
        }

        fun build(): NativeAdOptions = NativeAdOptions(videoOptions)
    }
}
