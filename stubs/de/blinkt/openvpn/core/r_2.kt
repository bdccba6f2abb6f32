/*
 * Stand-in for the OpenVPN library's VpnStatus (obfuscated names as the app calls them): the
 * state and log listeners, told of each state the stand-in service reaches.
 */
package de.blinkt.openvpn.core

import i8.b_2
import java.util.concurrent.CopyOnWriteArrayList

object r_2 {
    /** StateListener */
    interface e_2 {
        fun i0(status: String?, message: String?, resId: Int, level: b_2?)

        fun B1(vpnstate: String?)
    }

    /** LogListener */
    interface d_2 {
        fun r(logItem: h_2?)
    }

    private val stateListeners = CopyOnWriteArrayList<e_2>()
    private val logListeners = CopyOnWriteArrayList<d_2>()

    /** addStateListener */
    @JvmStatic
    fun b(listener: e_2) {
        stateListeners.addIfAbsent(listener)
    }

    /** addLogListener */
    @JvmStatic
    fun c(listener: d_2) {
        logListeners.addIfAbsent(listener)
    }

    /** removeStateListener */
    @JvmStatic
    fun C(listener: e_2) {
        stateListeners.remove(listener)
    }

    /** removeLogListener */
    @JvmStatic
    fun D(listener: d_2) {
        logListeners.remove(listener)
    }

    fun updateState(status: String, level: b_2) {
        stateListeners.forEach { it.i0(status, status, 0, level) }
        logListeners.forEach { it.r(h_2(status)) }
    }
}
