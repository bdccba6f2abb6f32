/*
 * Runs the V2Ray core inside an Android VpnService. Each start command restarts the core with the
 * selected server's config and opens a TunDevice, then reports success or failure by broadcast. A
 * receiver registered for the service action handles status queries, stop and delay tests for as
 * long as the service lives. The core in point and the device in tun are the state that start and
 * stop hand over, and stopV2Ray also cuts any running delay test short.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import androidx.core.content.ContextCompat
import libv2ray.TunDevice
import libv2ray.V2RayPoint
import logging.Logger
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.R
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.MmkvManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.SpeedtestManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.V2RayServiceManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.MessageUtil
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.Utils

/**
 * The app's V2Ray VPN service. It runs the core with the selected server and answers the
 * screens: 1 -> 11 running / 12 not running; start -> 31 started / 32 failed; 4 -> 41 stopped;
 * 6 -> 61 with 1 when the server answers, 0 when not.
 */
class V2RayVpnService : VpnService() {
    private var point: V2RayPoint? = null
    private var tun: TunDevice? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            // A missing key reads as 0 and matches no message, so such a broadcast is ignored.
            when (intent?.getIntExtra("key", 0)) {
                V2RayServiceManager.MSG_REGISTER_CLIENT ->
                    MessageUtil.sendMsg2UI(this@V2RayVpnService, if (point?.isRunning == true) 11 else 12, 0)
                V2RayServiceManager.MSG_STATE_STOP -> stopV2Ray()
                V2RayServiceManager.MSG_MEASURE_DELAY -> measureDelay()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The receiver is registered once per service instance and lives until onDestroy.
        ContextCompat.registerReceiver(this, receiver, IntentFilter(MessageUtil.ACTION_SERVICE), Utils.receiverFlags())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startV2Ray()
        // START_STICKY lets the system recreate the service after it is killed, and the new start
        // command runs startV2Ray again.
        return START_STICKY
    }

    private fun startV2Ray() {
        // With no selection the guid is empty, getV2rayConfig returns null and the core gets an
        // empty config.
        val guid = MmkvManager.getSelectServer().orEmpty()
        try {
            // Stops the core of an earlier start before point is replaced, since only the newest
            // core is kept.
            point?.stopLoop()
            point = V2RayPoint(V2RayServiceManager.getV2rayConfig(guid) ?: "").also { it.runLoop() }
            tun = TunDevice(MmkvManager.decodeServerConfig(guid)?.remarks.orEmpty(), MmkvManager.getBlockedPackageNames()).also { it.open() }
            // The service goes to the foreground only when the notification setting is on.
            if (MmkvManager.isShowNotificationIcon()) showNotification()
            MessageUtil.sendMsg2UI(this, 31, 0)
        } catch (e: Exception) {
            Logger.w("V2Ray start failed: $e")
            // Clearing point makes later status queries answer 12.
            point = null
            MessageUtil.sendMsg2UI(this, 32, 0)
            stopSelf()
        }
    }

    private fun stopV2Ray() {
        point?.stopLoop()
        point = null
        tun?.close()
        tun = null
        // Closing the test sockets makes a delay test that is still connecting return -1.
        SpeedtestManager.closeAllTcpSockets()
        stopForeground(STOP_FOREGROUND_REMOVE)
        MessageUtil.sendMsg2UI(this, 41, 0)
        stopSelf()
    }

    private fun measureDelay() {
        // The address is read on the receiver's thread; the connect runs on its own thread because
        // it can block up to the 3-second timeout.
        val address = MmkvManager.getSelectServer()?.let { MmkvManager.decodeServerConfig(it) }?.proxyAddress()
        Thread {
            val delay = if (address == null) -1L else SpeedtestManager.tcping(address.first, address.second)
            // With no selected server no delay is stored, yet 61 is still sent with 0.
            MmkvManager.getSelectServer()?.let { MmkvManager.encodeServerTestDelayMillis(it, delay) }
            MessageUtil.sendMsg2UI(this, 61, if (delay >= 0) 1 else 0)
        }.start()
    }

    private fun showNotification() {
        val manager = getSystemService(NotificationManager::class.java)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel("vpn", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(this, "vpn")
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        startForeground(1, builder.setContentTitle(getString(R.string.vpn_running)).setSmallIcon(R.drawable.btn_connected).build())
    }

    override fun onDestroy() {
        runCatching { unregisterReceiver(receiver) }
        super.onDestroy()
    }
}
