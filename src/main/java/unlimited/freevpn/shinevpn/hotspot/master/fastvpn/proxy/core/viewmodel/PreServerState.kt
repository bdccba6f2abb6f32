/*
 * Four plain constants, FINDING, CONNECTED, FAILED and IDLE, carrying no data.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel

enum class PreServerState {
    FINDING, CONNECTED, FAILED, IDLE
}
