/*
 * Stand-in for Google Mobile Ads, which can't be had here: an ad request that carries nothing.
 */
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
