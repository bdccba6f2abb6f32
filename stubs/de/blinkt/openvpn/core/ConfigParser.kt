/*
 * Stand-in for the OpenVPN library's ConfigParser: it keeps the config text and makes a profile
 * of it.
 */
package de.blinkt.openvpn.core

import de.blinkt.openvpn.VpnProfile
import java.io.Reader

class ConfigParser {
    private var text = ""

    fun parseConfig(reader: Reader) {
        // Accepts any text; the library's parser throws on an invalid config.
        text = reader.readText()
    }

    fun convertProfile(): VpnProfile = VpnProfile(text)
}
