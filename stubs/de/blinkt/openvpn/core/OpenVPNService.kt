/*
 * Stand-in for the OpenVPN library's service: it moves no traffic. Started with a profile it
 * reports CONNECTED to the status listeners; stopped through its binder or ACTION_STOP it reports
 * NOPROCESS.
 */
package de.blinkt.openvpn.core

import android.app.Service
import android.content.Intent
import android.os.IBinder

class OpenVPNService : Service() {

    private val binder = object : IOpenVPNServiceInternal.Stub() {
        override fun stopVPN(replaceConnection: Boolean): Boolean {
            ProfileManager.connected = null
            VpnStatus.updateState("NOPROCESS", ConnectionStatus.LEVEL_NOTCONNECTED)
            stopSelf()
            return true
        }

        // Does nothing here; the library pauses the connection.
        override fun userPause(shouldBePaused: Boolean) {
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) {
            binder.stopVPN(false)
            return START_NOT_STICKY
        }
        val profile = ProfileManager.getInstance(this).byUuid(intent?.getStringExtra(EXTRA_PROFILE))
        if (profile == null) {
            VpnStatus.updateState("NOPROCESS", ConnectionStatus.LEVEL_NOTCONNECTED)
            stopSelf()
        } else {
            T = false
            ProfileManager.connected = profile
            // Reports CONNECTED at once, with none of the connecting states the library passes
            // through.
            VpnStatus.updateState("CONNECTED", ConnectionStatus.LEVEL_CONNECTED)
        }
        return START_NOT_STICKY
    }

    companion object {
        const val EXTRA_PROFILE = "de.blinkt.openvpn.profileUUID"
        const val ACTION_STOP = "de.blinkt.openvpn.STOP_SERVICE"

        /** set when the user stopped the VPN */
        @JvmField
        var T = false
    }
}
