/*
 * Sends every message as an explicit in-app broadcast: the service listens for ACTION_SERVICE and
 * the screens listen for ACTION_ACTIVITY.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util

import android.content.Context
import android.content.Intent

/**
 * The broadcasts between the screens and the V2Ray service: "key" is the message, "content" its
 * value.
 */
object MessageUtil {
    const val ACTION_ACTIVITY = "unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.action.activity"
    const val ACTION_SERVICE = "unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.action.service"

    fun sendMsg2Service(ctx: Context, what: Int, content: String) {
        // Messages to the service carry String content and those to the screens carry Int content,
        // so each receiver must read the extra with the matching type.
        send(ctx, ACTION_SERVICE, Intent().putExtra("key", what).putExtra("content", content))
    }

    fun sendMsg2UI(ctx: Context, what: Int, content: Int) {
        send(ctx, ACTION_ACTIVITY, Intent().putExtra("key", what).putExtra("content", content))
    }

    private fun send(ctx: Context, action: String, intent: Intent) {
        intent.action = action
        // Setting the package keeps the broadcast from leaving the app.
        intent.`package` = ctx.packageName
        ctx.sendBroadcast(intent)
    }
}
