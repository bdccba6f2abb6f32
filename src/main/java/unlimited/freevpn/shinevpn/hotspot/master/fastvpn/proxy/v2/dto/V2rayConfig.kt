/*
 * Models only the outbounds of a V2Ray config, with their vnext and servers lists.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto

/**
 * The part of a V2Ray JSON config that the app reads: the outbounds and their servers.
 */
data class V2rayConfig(val outbounds: List<OutboundBean>? = null) {

    data class OutboundBean(val protocol: String? = null, val settings: OutSettingsBean? = null)

    data class OutSettingsBean(val vnext: List<ServerBean>? = null, val servers: List<ServerBean>? = null)

    data class ServerBean(val address: String? = null, val port: Int = 0)

    /** The first proxy server of the outbounds, or null when there is none. */
    fun proxyServer(): ServerBean? = outbounds.orEmpty().asSequence()
        .mapNotNull { it.settings }
        .flatMap { it.vnext.orEmpty() + it.servers.orEmpty() }
        .firstOrNull { !it.address.isNullOrEmpty() && it.port > 0 }
}
