/*
 * Stand-in for Google Mobile Ads' AdRequest builder (obfuscated name as the app calls it).
 */
package h3

import com.google.android.gms.ads.AdRequest

class e_2 {
    class a_2 {
        /** build */
        fun d(): AdRequest = AdRequest()
    }
}
