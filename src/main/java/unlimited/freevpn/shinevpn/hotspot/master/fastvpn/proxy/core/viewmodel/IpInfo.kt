/*
 * Holds an IP address and its country, which may be unknown.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel

data class IpInfo(val ip: String, val country: String?)
