/*
 * Stand-in for the OpenVPN library's IOpenVPNServiceInternal binder.
 */
package de.blinkt.openvpn.core

import android.os.Binder
import android.os.IBinder

interface IOpenVPNServiceInternal {
    fun stopVPN(replaceConnection: Boolean): Boolean

    fun userPause(shouldBePaused: Boolean)

    abstract class Stub : Binder(), IOpenVPNServiceInternal {
        companion object {
            /**
             * Casts the binder directly, so a binder from another process throws here, unlike an
             * AIDL asInterface, which wraps it in a proxy.
             */
            @JvmStatic
            fun asInterface(binder: IBinder): IOpenVPNServiceInternal = binder as IOpenVPNServiceInternal
        }
    }
}
