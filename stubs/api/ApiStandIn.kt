/*
 * Stand-in for the app's backend, used by the start command and the tests: a small HTTP server on
 * 127.0.0.1 serving /app_config and /configs?type=main|spl from the JSON files of its data folder
 * to callers with the API token, and the ip lookup (query, country, countryCode) that
 * www.ip-api.com (http, port 80) and pro.ip-api.com (https, port 443) answer; the JVM reaches
 * those host names here through its hosts file and trusts the stand-in's own certificate.
 */
package api

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class ApiStandIn(private val dataDir: File, private val token: String, private val keyStore: File) {
    private val servers = mutableListOf<HttpServer>()

    /** Starts the API on apiPort and the ip lookup on ports 80 and 443. */
    fun start(apiPort: Int) {
        servers += HttpServer.create(InetSocketAddress("127.0.0.1", apiPort), 0).apply {
            createContext("/app_config") { reply(it, if (authorized(it)) file("app_config.json") else null) }
            createContext("/configs") { exchange ->
                val type = query(exchange)["type"]
                reply(exchange, if (authorized(exchange) && (type == "main" || type == "spl")) file("configs_$type.json") else null)
            }
        }
        servers += HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0)
        servers += HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(sslContext())
        }
        servers.drop(1).forEach { server -> server.createContext("/json") { reply(it, ipLookup(it)) } }
        servers.forEach { it.start() }
    }

    fun stop() {
        servers.forEach { it.stop(0) }
        servers.clear()
    }

    private fun authorized(exchange: HttpExchange) = exchange.requestHeaders.getFirst("Authorization") == token

    private fun file(name: String): String = File(dataDir, name).readText()

    // the caller's own address, placed as ip.json says
    private fun ipLookup(exchange: HttpExchange): String =
        file("ip.json").replace("\$query", exchange.remoteAddress.address.hostAddress)

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun reply(exchange: HttpExchange, body: String?) {
        val bytes = (body ?: "{\"error\":\"not found\"}").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun sslContext(): SSLContext {
        val store = KeyStore.getInstance("PKCS12")
        FileInputStream(keyStore).use { store.load(it, PASSWORD) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(store, PASSWORD)
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }

    private companion object {
        val PASSWORD = "changeit".toCharArray()
    }
}
