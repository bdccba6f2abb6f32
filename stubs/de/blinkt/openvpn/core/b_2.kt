/*
 * Stand-in for the OpenVPN library's ConfigParser (obfuscated names as the app calls them): it
 * keeps the config text and makes a profile of it.
 */
package de.blinkt.openvpn.core

import g8.a_2
import java.io.BufferedReader

class b_2 {
    private var text = ""

    /** parseConfig */
    fun k(reader: BufferedReader) {
        text = reader.readText()
    }

    /** convertProfile */
    fun d(): a_2 = a_2(text)
}
