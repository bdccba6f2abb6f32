/*
 * Stand-in for Google Mobile Ads' VideoOptions.
 */
package com.google.android.gms.ads

class VideoOptions private constructor() {
    class Builder {
        fun build(): VideoOptions = VideoOptions()
    }
}
