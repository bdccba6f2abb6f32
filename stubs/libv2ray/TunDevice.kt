/*
 * Stand-in for the VPN tunnel device, which the JVM host has none of: it records the session and
 * the apps the tunnel leaves out, and whether it is open.
 */
package libv2ray

class TunDevice(val session: String, val excludedApps: Set<String>) {
    var isOpen = false
        private set

    fun open() {
        isOpen = true
    }

    fun close() {
        isOpen = false
    }
}
