/*
 * Turns Base64 text into bytes with the platform decoder's default flags, and refuses null.
 */
package common

import android.util.Base64

object Base64Decoder {
    /** Decodes Base64 text; null or malformed text throws. */
    @JvmStatic
    fun decode(text: String?): ByteArray {
        requireNotNull(text) { "no Base64 text" }
        return Base64.decode(text, Base64.DEFAULT)
    }
}
