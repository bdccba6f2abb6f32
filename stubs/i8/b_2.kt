/*
 * Stand-in for the OpenVPN library's ConnectionStatus level (obfuscated name as the app calls it).
 */
package i8

enum class b_2 { LEVEL_CONNECTED, LEVEL_NOTCONNECTED, LEVEL_CONNECTING }
