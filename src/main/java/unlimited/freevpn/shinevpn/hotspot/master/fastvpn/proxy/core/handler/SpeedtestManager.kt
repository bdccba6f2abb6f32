/*
 * tcping registers its socket before connecting and removes it when done. closeAllTcpSockets
 * closes whatever is registered, which makes a pending connect throw and its tcping return -1.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler

import java.net.InetSocketAddress
import java.net.Socket
import java.util.Collections

/**
 * The delay test: a TCP connect to the server, timed. Open sockets are kept so that they can be
 * closed when the test is called off.
 */
object SpeedtestManager {
    private val tcpSockets = Collections.synchronizedList(mutableListOf<Socket>())

    /** Milliseconds to connect to host:port, or -1 when it does not answer. */
    fun tcping(host: String, port: Int, timeoutMillis: Int = 3000): Long {
        val socket = Socket()
        tcpSockets.add(socket)
        return try {
            val start = System.currentTimeMillis()
            // Example: a connect that completes after 45 ms returns 45; one still pending after
            // timeoutMillis throws and returns -1.
            socket.connect(InetSocketAddress(host, port), timeoutMillis)
            System.currentTimeMillis() - start
        } catch (e: Exception) {
            -1L
        } finally {
            tcpSockets.remove(socket)
            socket.close()
        }
    }

    fun closeAllTcpSockets() {
        // Iterating a synchronized list needs the list's own lock, held here so tcping cannot add
        // or remove sockets meanwhile.
        synchronized(tcpSockets) {
            tcpSockets.forEach { runCatching { it.close() } }
            tcpSockets.clear()
        }
    }
}
