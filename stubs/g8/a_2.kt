/*
 * Stand-in for the OpenVPN library's VpnProfile (obfuscated name as the app calls it): it keeps
 * the config text, the profile's name (h) and its id.
 */
package g8

import java.util.UUID

class a_2(val config: String) {
    private val uuid: UUID = UUID.randomUUID()

    /** the profile's name */
    @JvmField
    var h: String = ""

    /** set when the app made the profile itself */
    @JvmField
    var f0: Boolean = false

    /** getUUID */
    fun x(): UUID = uuid
}
