/*
 * Stores one server's fields; proxyAddress picks them from the link fields or, for CUSTOM, from
 * fullConfig's outbounds.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto

/**
 * One stored server: a share link's fields, or a whole custom config in fullConfig.
 */
data class ServerConfig(
    val configType: EConfigType,
    var remarks: String = "",
    var subscriptionId: String = "",
    var address: String = "",
    var port: Int = 0,
    var id: String = "",
    var network: String = "tcp",
    var security: String = "",
    var fullConfig: V2rayConfig? = null,
    val addedTime: Long = System.currentTimeMillis()
) {
    companion object {
        fun create(configType: EConfigType): ServerConfig = ServerConfig(configType)
    }

    /** The server's host and port, from the link's fields or the custom config's outbounds. */
    fun proxyAddress(): Pair<String, Int>? {
        if (configType == EConfigType.CUSTOM) {
            // proxyServer returns only servers with a non-empty address and a positive port, so
            // the address is present; a CUSTOM server without fullConfig gives null.
            return fullConfig?.proxyServer()?.let { Pair(it.address!!, it.port) }
        }
        return if (address.isNotEmpty() && port > 0) Pair(address, port) else null
    }
}
