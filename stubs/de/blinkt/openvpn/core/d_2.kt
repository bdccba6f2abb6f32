/*
 * Stand-in for the OpenVPN library's IOpenVPNServiceInternal binder (obfuscated names as the app
 * calls them).
 */
package de.blinkt.openvpn.core

import android.os.Binder
import android.os.IBinder

interface d_2 {
    /** stopVPN */
    fun I7(replaceConnection: Boolean): Boolean

    /** userPause */
    fun e0(shouldBePaused: Boolean)

    abstract class a_2 : Binder(), d_2 {
        companion object {
            /** asInterface */
            @JvmStatic
            fun i0(binder: IBinder): d_2 = binder as d_2
        }
    }
}
