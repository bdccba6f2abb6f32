/*
 * Stand-in for the V2Ray core (libv2ray), which can't be had here. It takes the V2Ray JSON, checks
 * that it names an outbound, and keeps a running flag; it moves no traffic.
 */
package libv2ray

import com.google.gson.JsonParser

class V2RayPoint(private val configureFileContent: String) {
    var isRunning = false
        private set

    /** Starts the core; a config without outbounds throws, as the real core refuses it. */
    fun runLoop() {
        val outbounds = JsonParser.parseString(configureFileContent).asJsonObject.getAsJsonArray("outbounds")
        require(outbounds != null && outbounds.size() > 0) { "no outbound in config" }
        isRunning = true
    }

    fun stopLoop() {
        isRunning = false
    }
}
