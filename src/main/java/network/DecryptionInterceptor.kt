/*
 * Deciphers response bodies whose final host equals the current API host, swapping in the
 * plaintext and keeping the content type.
 */
package network

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.OpenCore

/**
 * Runs the bodies of the API's own responses (those from the base address's host) through the
 * native cipher; other hosts' answers pass untouched.
 */
class DecryptionInterceptor(
    private val context: Context,
    private val baseUrlManager: BaseUrlManager,
    private val openCore: OpenCore
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body ?: return response
        // Read for each response, so a base address changed later is honoured; an address without
        // a host matches nothing.
        val apiHost = java.net.URI(baseUrlManager.getBaseUrl(false)).host
        if (response.request.url.host != apiHost) {
            return response
        }
        // bytes() reads and closes the whole body, so the response must be rebuilt around the new
        // one.
        val bytes = body.bytes()
        val plain = openCore.c(bytes, System.nanoTime(), bytes.size, context)
        return response.newBuilder().body(plain.toResponseBody(body.contentType())).build()
    }
}
