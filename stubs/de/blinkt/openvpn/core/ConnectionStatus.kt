/*
 * Stand-in for the OpenVPN library's ConnectionStatus level.
 */
package de.blinkt.openvpn.core

/**
 * Two levels only; the library's enum has more, such as LEVEL_START.
 */
enum class ConnectionStatus { LEVEL_CONNECTED, LEVEL_NOTCONNECTED }
