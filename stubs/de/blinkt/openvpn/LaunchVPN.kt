/*
 * Stand-in for the OpenVPN library's LaunchVPN screen: it starts the service with the profile the
 * shortcut names, then closes.
 */
package de.blinkt.openvpn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import de.blinkt.openvpn.core.OpenVPNService

class LaunchVPN : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uuid = intent.getStringExtra("de.blinkt.openvpn.shortcutProfileUUID")
        // Starts at once, without the VPN permission prompt that the library's screen shows first.
        startService(Intent(this, OpenVPNService::class.java).putExtra(OpenVPNService.EXTRA_PROFILE, uuid))
        finish()
    }
}
