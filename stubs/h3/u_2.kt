/*
 * Stand-in for Google Mobile Ads' VideoOptions (obfuscated name as the app calls it).
 */
package h3

class u_2 {
    class a_2 {
        /** build */
        fun a(): u_2 = u_2()
    }
}
