/*
 * Turns text full of share links into stored servers. importBatchConfig splits the text into
 * trimmed, non-empty lines, and parseLink picks a parser by the link's scheme. Each parsed config
 * is tagged with the subscription and stored through MmkvManager under a fresh guid. A parser
 * returns null for a link without a host or a positive port, and any exception while parsing also
 * yields null, so a bad line is skipped and not counted.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler

import android.net.Uri
import com.google.gson.JsonParser
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.Utils
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.EConfigType
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.ServerConfig

/**
 * Imports share links (vless://, vmess://) into the server store.
 */
object AngConfigManager {

    /**
     * Imports every link of the text, one a line, and returns how many were stored. Without
     * append, the subscription's earlier servers are removed first.
     */
    fun importBatchConfig(server: String?, subscriptionId: String, append: Boolean): Int {
        if (server.isNullOrBlank()) return 0
        if (!append) {
            MmkvManager.decodeServerList()
                .filter { MmkvManager.decodeServerConfig(it)?.subscriptionId == subscriptionId }
                .forEach { MmkvManager.removeServer(it) }
        }
        var count = 0
        server.lines().map { it.trim() }.filter { it.isNotEmpty() }.forEach { link ->
            val config = parseLink(link) ?: return@forEach
            config.subscriptionId = subscriptionId
            MmkvManager.encodeServerConfig("", config)
            count++
        }
        return count
    }

    private fun parseLink(link: String): ServerConfig? = try {
        when {
            link.startsWith(EConfigType.VLESS.scheme) -> parseVless(link)
            link.startsWith(EConfigType.VMESS.scheme) -> parseVmess(link)
            else -> null
        }
    } catch (e: Exception) {
        null
    }

    // vless://id@host:port?type=tcp&security=none#remarks
    private fun parseVless(link: String): ServerConfig? {
        val uri = Uri.parse(link)
        // Uri.port is -1 when the link names no port, so such a link is rejected.
        if (uri.host.isNullOrEmpty() || uri.port <= 0 || uri.userInfo.isNullOrEmpty()) return null
        return ServerConfig.create(EConfigType.VLESS).apply {
            remarks = uri.fragment.orEmpty()
            address = uri.host!!
            port = uri.port
            id = uri.userInfo!!
            network = uri.getQueryParameter("type") ?: "tcp"
            security = uri.getQueryParameter("security").orEmpty()
        }
    }

    // vmess:// followed by the Base64 of {"ps", "add", "port", "id", "net", "tls"}
    private fun parseVmess(link: String): ServerConfig? {
        // Text that is not Base64 decodes to empty, which JsonParser reads as JSON null;
        // asJsonObject then throws and parseLink returns null.
        val json = Utils.decode(link.removePrefix(EConfigType.VMESS.scheme))
        val obj = JsonParser.parseString(json).asJsonObject
        val host = obj.get("add")?.asString
        // The port is read as a string, so both 443 and "443" in the JSON work; a non-numeric port
        // becomes 0 and the link is rejected.
        val port = obj.get("port")?.asString?.toIntOrNull() ?: 0
        if (host.isNullOrEmpty() || port <= 0) return null
        return ServerConfig.create(EConfigType.VMESS).apply {
            remarks = obj.get("ps")?.asString.orEmpty()
            address = host
            this.port = port
            id = obj.get("id")?.asString.orEmpty()
            network = obj.get("net")?.asString ?: "tcp"
            security = obj.get("tls")?.asString.orEmpty()
        }
    }
}
