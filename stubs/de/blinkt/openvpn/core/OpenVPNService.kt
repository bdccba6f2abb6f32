/*
 * Stand-in for the OpenVPN library's service: it moves no traffic. Started with a profile it
 * reports CONNECTED to the status listeners; stopped through its binder or ACTION_STOP it reports
 * NOPROCESS.
 */
package de.blinkt.openvpn.core

import android.app.Service
import android.content.Intent
import android.os.IBinder
import i8.b_2
import i8.f_2

class OpenVPNService : Service() {

    private val binder = object : d_2.a_2() {
        override fun I7(replaceConnection: Boolean): Boolean {
            f_2.connected = null
            r_2.updateState("NOPROCESS", b_2.LEVEL_NOTCONNECTED)
            stopSelf()
            return true
        }

        override fun e0(shouldBePaused: Boolean) {
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) {
            binder.I7(false)
            return START_NOT_STICKY
        }
        val profile = f_2.g(this).byUuid(intent?.getStringExtra(EXTRA_PROFILE))
        if (profile == null) {
            r_2.updateState("NOPROCESS", b_2.LEVEL_NOTCONNECTED)
            stopSelf()
        } else {
            T = false
            f_2.connected = profile
            r_2.updateState("CONNECTED", b_2.LEVEL_CONNECTED)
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
