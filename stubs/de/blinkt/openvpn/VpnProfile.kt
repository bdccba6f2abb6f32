/*
 * Stand-in for the OpenVPN library's VpnProfile: it keeps the config text, the profile's name and
 * its id.
 */
package de.blinkt.openvpn

import java.util.UUID

class VpnProfile(val config: String) {
    private val uuid: UUID = UUID.randomUUID()

    @JvmField
    var mName: String = ""

    /** set when the app made the profile itself */
    @JvmField
    var f0: Boolean = false

    fun getUUID(): UUID = uuid
}
