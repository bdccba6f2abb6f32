/*
 * CUSTOM's empty scheme would match every text, so parseLink tests only VMESS and VLESS.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto

/**
 * The kinds of server the store holds: share links' protocols, and CUSTOM for a whole V2Ray JSON.
 */
enum class EConfigType(val scheme: String) {
    VMESS("vmess://"),
    VLESS("vless://"),
    CUSTOM("");
}
