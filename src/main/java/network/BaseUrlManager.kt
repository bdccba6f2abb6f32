/*
 * Chooses the API address from two candidates, in order: the non-empty "new_url" in a
 * multi-process MMKV store, then the native library's address. The choice is cached in baseUrl.
 */
package network

import android.content.Context
import com.tencent.mmkv.MMKV
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.OpenCore

/**
 * The API's base address: the stored backup address ("new_url") when there is one, else the one
 * built into the native library.
 */
class BaseUrlManager(private val context: Context, private val openCore: OpenCore) {

    val mmkv: MMKV by lazy { MMKV.mmkvWithID("BASE_URL", MMKV.MULTI_PROCESS_MODE) }

    var baseUrl: String = ""

    /** Reads the address again from storage when reload is set or none is known yet. */
    fun getBaseUrl(reload: Boolean): String {
        if (reload || baseUrl.isEmpty()) {
            // With neither candidate present, first() throws NoSuchElementException.
            baseUrl = candidates().first()
        }
        return baseUrl
    }

    /** Switches to the first address whose server answers. */
    fun initializeBaseUrl() {
        // Each candidate costs a blocking TCP connect of up to 3 seconds, so this belongs off the
        // main thread; if none answers, baseUrl stays as it was.
        candidates().firstOrNull { reachable(it) }?.let { baseUrl = it }
    }

    private fun candidates(): List<String> =
        listOfNotNull(mmkv.decodeString("new_url")?.takeIf { it.isNotEmpty() }, openCore.u(context))

    private fun reachable(url: String): Boolean = try {
        val uri = URI(url)
        val port = if (uri.port > 0) uri.port else if (uri.scheme == "https") 443 else 80
        Socket().use { it.connect(InetSocketAddress(uri.host, port), 3000) }
        true
    } catch (e: Exception) {
        false
    }
}
