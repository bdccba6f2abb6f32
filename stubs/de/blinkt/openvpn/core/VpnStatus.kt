/*
 * Stand-in for the OpenVPN library's VpnStatus: the state and log listeners, told of each state the
 * stand-in service reaches.
 */
package de.blinkt.openvpn.core

import java.util.concurrent.CopyOnWriteArrayList

object VpnStatus {
    interface StateListener {
        fun updateState(status: String?, message: String?, resId: Int, level: ConnectionStatus?)

        fun setConnectedVPN(vpnstate: String?)
    }

    interface LogListener {
        fun newLog(logItem: LogItem?)
    }

    private val stateListeners = CopyOnWriteArrayList<StateListener>()
    private val logListeners = CopyOnWriteArrayList<LogListener>()

    @JvmStatic
    fun addStateListener(listener: StateListener) {
        // A new listener is not told the last state, as the library's would be.
        stateListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun addLogListener(listener: LogListener) {
        logListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeStateListener(listener: StateListener) {
        stateListeners.remove(listener)
    }

    @JvmStatic
    fun removeLogListener(listener: LogListener) {
        logListeners.remove(listener)
    }

    fun updateState(status: String, level: ConnectionStatus) {
        stateListeners.forEach { it.updateState(status, status, 0, level) }
        logListeners.forEach { it.newLog(LogItem(status)) }
    }
}
