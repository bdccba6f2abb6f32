/*
 * Stand-in for the OpenVPN library's LogItem (obfuscated name as the app calls it).
 */
package de.blinkt.openvpn.core

class h_2(val message: String)
