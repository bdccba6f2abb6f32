/*
 * Gives the screens one entry point to the V2Ray service. Starting goes through startService, and
 * stopping goes through a broadcast that the running service answers. getV2rayConfig turns the
 * stored server into the JSON the service runs.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.service.V2RayVpnService
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.MessageUtil
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.EConfigType
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.V2rayConfig

/**
 * Starts and stops the app's V2Ray service for the selected server.
 */
object V2RayServiceManager {
    const val MSG_REGISTER_CLIENT = 1
    const val MSG_STATE_STOP = 4
    const val MSG_MEASURE_DELAY = 6

    fun startVService(context: Context) {
        context.startService(Intent(context.applicationContext, V2RayVpnService::class.java))
    }

    fun stopVService(context: Context) {
        // Only a running service has its receiver registered, so with none running this broadcast
        // has no effect.
        MessageUtil.sendMsg2Service(context, MSG_STATE_STOP, "")
    }

    /** True when a server is selected and its config names a server to connect to. */
    fun isValidConfig(context: Context): Boolean {
        val guid = MmkvManager.getSelectServer() ?: return false
        return MmkvManager.decodeServerConfig(guid)?.proxyAddress() != null
    }

    /** The V2Ray JSON for the server: a custom config's own text, or one built from a link. */
    fun getV2rayConfig(guid: String): String? {
        val config = MmkvManager.decodeServerConfig(guid) ?: return null
        // A custom server's text comes from the raw store and is null when none was stored for the
        // guid.
        if (config.configType == EConfigType.CUSTOM) {
            return MmkvManager.decodeServerRaw(guid)
        }
        val server = V2rayConfig.ServerBean(config.address, config.port)
        val settings = V2rayConfig.OutSettingsBean(vnext = listOf(server))
        // Only the address and port go into the JSON, and Gson leaves out null fields. A VLESS
        // server at h:443 gives
        // {"outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"h","port":443}]}}]}.
        return Gson().toJson(V2rayConfig(listOf(V2rayConfig.OutboundBean(config.configType.name.lowercase(), settings))))
    }
}
