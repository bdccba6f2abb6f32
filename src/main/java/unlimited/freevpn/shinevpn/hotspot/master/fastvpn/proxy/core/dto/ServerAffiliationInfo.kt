package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.dto

/**
 * What the store knows of a server besides its config: its last measured delay.
 */
data class ServerAffiliationInfo(var testDelayMillis: Long = 0L)
