/*
 * Pairs a stored server's guid with its decoded ServerConfig.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.dto

import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.ServerConfig

data class ServersCache(val guid: String, val config: ServerConfig)
