/*
 * Stand-in for Google Mobile Ads' NativeAdOptions (obfuscated name as the app calls it).
 */
package j3

import h3.u_2

class b_2(val videoOptions: u_2?) {
    class a_2 {
        private var videoOptions: u_2? = null

        /** setVideoOptions */
        fun f(options: u_2): a_2 {
            videoOptions = options
            return this
        }

        /** build */
        fun a(): b_2 = b_2(videoOptions)
    }
}
