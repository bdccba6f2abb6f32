/*
 * schedule and cancel build the same PendingIntent, so cancel removes the alarm that schedule set.
 * A new schedule replaces the earlier one instead of adding a second alarm.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.V2RayServiceManager

/**
 * The auto-disconnect: schedule() sets an alarm that many minutes ahead; when it fires, the VPN
 * stops.
 */
class Alarm : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        V2RayServiceManager.stopVService(context)
        if (ProfileManager.connected != null) {
            context.startService(Intent(context, OpenVPNService::class.java).setAction(OpenVPNService.ACTION_STOP))
        }
    }

    fun schedule(context: Context, minutes: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Elapsed time counts deep sleep, and the WAKEUP type wakes the device. The Long factor
        // keeps large minute counts from overflowing Int; for example, 30 minutes gives 1,800,000
        // ms ahead.
        alarmManager.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + minutes * 60_000L,
            pendingIntent(context)
        )
    }

    fun cancel(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent(context))
    }

    /**
     * Request code 0 and an equal intent make every call return a matching PendingIntent;
     * FLAG_IMMUTABLE is required from Android 12 on.
     */
    private fun pendingIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context, 0, Intent(context, Alarm::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}
