/*
 * Holds two helpers: the Base64 decoding used for vmess links, and the flag the service registers
 * its receiver with.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util

import android.util.Base64
import androidx.core.content.ContextCompat

object Utils {

    /** Decodes Base64 text (standard or URL-safe alphabet); empty text when it is not Base64. */
    fun decode(text: String): String {
        // The standard alphabet is tried first; text with '-' or '_' fails it and decodes in the
        // URL-safe pass.
        for (flags in intArrayOf(Base64.NO_WRAP, Base64.NO_WRAP or Base64.URL_SAFE)) {
            try {
                return String(Base64.decode(text.trim(), flags), Charsets.UTF_8)
            } catch (e: IllegalArgumentException) {
                // try the other alphabet
            }
        }
        return ""
    }

    /** The app's status broadcasts stay inside the app. */
    fun receiverFlags(): Int = ContextCompat.RECEIVER_NOT_EXPORTED
}
