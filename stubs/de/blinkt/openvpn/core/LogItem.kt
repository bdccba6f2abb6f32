/*
 * Stand-in for the OpenVPN library's LogItem.
 */
package de.blinkt.openvpn.core

class LogItem(val message: String)
