/*
 * Four connection states; StartApplicationAction sets NOT_CONNECTED after stopping a running
 * tunnel.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel

enum class VPNState {
    CONNECTING,
    CONNECTED,
    CONNECTED_BEFORE,
    NOT_CONNECTED,
}
