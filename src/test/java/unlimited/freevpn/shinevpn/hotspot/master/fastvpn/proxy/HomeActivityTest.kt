/*
 * Drives the home screen end to end: each test goes through the entry screen to HomeActivity, then
 * taps views, picks drawer items or sends service broadcasts, and checks connection state, status
 * text, dialogs and the intents Host records. touch sends only an ACTION_UP event and then lets
 * Host run for 50 ms. A connection counts as made once ResultActivity is on top and shows the
 * connected text for the expected server name.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy

import Host
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.android.material.navigation.NavigationView
import dialogs.ConfirmDialog
import dialogs.RateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.MmkvManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.Alarm
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.BaseActivity
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.HomeActivity
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.ResultActivity
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.ServersActivity
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.EConfigType

class HomeActivityTest : AppTestBase() {

    /**
     * English is stored first so a first start's language dialog does not appear, and Host listens
     * on 18443 before the launch.
     */
    private fun home(): HomeActivity {
        setLanguage("en")
        Host.listen(18443)
        return launchHome()
    }

    private fun touch(view: View) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        Host.run(50)
    }

    private fun status(home: HomeActivity) = home.statusText!!.text.toString()

    private fun connectAndSeeTheResult(home: HomeActivity, server: String) {
        touch(home.connectLayout!!)
        assertTrue(Host.runUntil { Host.top() is ResultActivity })
        assertEquals(HomeActivity.ConnectionState.Connected, home.connectionState)
        assertEquals(app.getString(R.string.stop), status(home))
        // The screen texts are passed as the message, so a failure shows what was on screen.
        assertTrue(Host.screenTexts().toString(), Host.screenTexts().contains(app.getString(R.string.result_connected, server)))
    }

    private fun menu(home: HomeActivity, item: Int) {
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        Host.run(50)
    }

    @Test
    fun connectsWithV2RaySetsTheAlarmAndDisconnectsAfterAsking() {
        val home = home()
        assertEquals(app.getString(R.string.start), status(home))
        connectAndSeeTheResult(home, "Germany 1")
        val alarm = shadowOf(home.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager).peekNextScheduledAlarm()
        // The alarm must fall 40 to 45 minutes ahead in elapsed-realtime terms; 45 is the
        // disconnectAfterMinute the served config carries, as StartupLoadTest checks.
        assertTrue(alarm!!.triggerAtTime - SystemClock.elapsedRealtime() in 40 * 60_000L..45 * 60_000L)
        // A second tap while connected does not disconnect at once but opens a ConfirmDialog of
        // type DC.
        touch(home.connectLayout!!)
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals(ConfirmDialog.DialogType.DC, dialog.type)
        // Clicking the first child of dialog_buttons confirms; the state reaches Stopped only
        // later, hence runUntil.
        dialog.findViewById<View>(R.id.dialog_buttons)!!.let { (it as android.view.ViewGroup).getChildAt(0) }.performClick()
        assertTrue(Host.runUntil { home.connectionState == HomeActivity.ConnectionState.Stopped })
        assertEquals(app.getString(R.string.start), status(home))
    }

    @Test
    fun pickingAnOpenVpnServerSwitchesEngineAndConnectsThroughIt() {
        val home = home()
        touch(home.serversCard!!)
        assertTrue(Host.runUntil { Host.top() is ServersActivity })
        val list = Host.top()!!.findViewById<ListView>(R.id.servers_list)
        // Position 1 picks the second served server, the OpenVPN one in the list StartupLoadTest
        // checks.
        list.performItemClick(list, 1, 1)
        assertTrue(Host.runUntil { Host.screenTexts().contains("Netherlands OpenVPN") })
        // from Idle the OpenVPN engine is stopped first; the next tap starts it
        touch(home.connectLayout!!)
        assertEquals(HomeActivity.ConnectionState.Stopped, home.connectionState)
        connectAndSeeTheResult(home, "Netherlands OpenVPN")
        // the auto-disconnect alarm firing stops the OpenVPN engine too
        Alarm().onReceive(app, Intent())
        assertTrue(Host.runUntil { home.connectionState == HomeActivity.ConnectionState.Stopped })
        // a new attempt cancels the timeout of the one before it
        val timeout = HomeActivity::class.java.getDeclaredField("timeoutTimer").apply { isAccessible = true }
        home.setupTimerCounts()
        val first = timeout.get(home) as CountDownTimer
        home.setupTimerCounts()
        assertFalse(shadowOf(first).hasStarted())
    }

    @Test
    fun drawerItemsDoWhatTheySay() {
        val home = home()
        menu(home, R.id.share)
        // Share and support are read from Host.outside as choosers, so the intent they wrap is
        // taken from EXTRA_INTENT.
        val share = Host.outside.removeAt(0).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Try Shine VPN: http://localhost:18080/app", share.getStringExtra(Intent.EXTRA_TEXT))
        menu(home, R.id.support)
        val mail = Host.outside.removeAt(0).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(mail.dataString!!.startsWith("mailto:?subject=REVIEW"))
        menu(home, R.id.privacy)
        // Privacy and channel each add one VIEW intent, leaving exactly two in Host.outside once
        // share and support have been removed.
        menu(home, R.id.telegram_channel)
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), Host.outside.map { it.action })
        menu(home, R.id.rate)
        assertTrue(home.supportFragmentManager.fragments.any { it is RateDialog })
        menu(home, R.id.language)
        assertEquals(ConfirmDialog.DialogType.Lang, (ShadowDialog.getLatestDialog() as ConfirmDialog).type)
        // The help tour advances with nextTarget: connect, then location, and after two more
        // clicks the menu step is no longer shown.
        menu(home, R.id.help)
        assertTrue(Host.screenTexts().contains(app.getString(R.string.tour_connect)))
        val next = home.window.decorView.findViewById<Button>(R.id.nextTarget)
        next.performClick()
        assertTrue(Host.screenTexts().contains(app.getString(R.string.tour_location)))
        next.performClick()
        next.performClick()
        assertTrue(!Host.screenTexts().contains(app.getString(R.string.tour_menu)))
    }

    @Test
    fun firstStartAsksForALanguageAndRestartsInIt() {
        Host.listen(18443)
        val home = launchHome()
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals(ConfirmDialog.DialogType.Lang, dialog.type)
        // Child 1 of dialog_languages is the fa option; clicking it finishes HomeActivity and
        // stores fa.
        val persian = dialog.findViewById<RadioGroup>(R.id.dialog_languages)!!.getChildAt(1) as RadioButton
        persian.performClick()
        assertTrue(home.isFinishing)
        assertEquals("fa", home.getAppLanguage(home))
        // The restart is complete once Host.activities holds two activities that are not
        // HomeActivity, and the top one then reports fa.
        assertTrue(Host.runUntil { Host.activities.count { it !is HomeActivity } == 2 })
        assertEquals("fa", (Host.top() as BaseActivity).getCurrentLanguage())
    }

    @Test
    fun rateDialogWhenDueAndThePersonalAd() {
        setLanguage("en")
        // Two increments plus the launch's own bring the open count to 3, the first count at which
        // isShowReview is true in MainViewModelTest, so the rate dialog is due.
        repeat(2) { MmkvManager.incrementOpenApp() }
        val home = launchHome()
        assertTrue(home.supportFragmentManager.fragments.any { it is RateDialog })
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.personal_ad).visibility)
        assertTrue(Host.screenTexts().containsAll(listOf("Shine Browser", "A fast private browser", "Get it")))
    }

    @Test
    fun importsShareLinksAndFileConfigs() {
        val home = home()
        home.importConfigs("vless://id-2@localhost:18446#Imported")
        assertTrue(MmkvManager.decodeServerList().any { MmkvManager.decodeServerConfig(it)!!.remarks == "Imported" })
        val json = """{"outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"localhost","port":18447}]}}]}"""
        home.importCustomConfig("file://" + Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP) + "#My custom")
        val key = MmkvManager.decodeServerList().last()
        val custom = MmkvManager.decodeServerConfig(key)!!
        assertEquals(EConfigType.CUSTOM, custom.configType)
        assertEquals("My custom", custom.remarks)
        assertEquals(Pair("localhost", 18447), custom.proxyAddress())
        // The raw JSON is kept unchanged under the server's key, next to the proxy address parsed
        // from it.
        assertEquals(json, MmkvManager.decodeServerRaw(key))
        assertEquals(-1, home.serverIndex.value)
    }

    @Test
    fun serviceKeysMapToConnectionStates() {
        val home = home()
        // Broadcasts the service action with only a key extra, lets Host run 50 ms and reads the
        // state that results; each key starts from the state the one before left.
        fun send(key: Int): HomeActivity.ConnectionState {
            app.sendBroadcast(Intent("unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.action.activity").setPackage(app.packageName).putExtra("key", key))
            Host.run(50)
            return home.connectionState
        }
        assertEquals(HomeActivity.ConnectionState.Connecting, send(99))
        assertEquals(HomeActivity.ConnectionState.Stopped, send(12))
        assertEquals(false, home.connectedState.value)
        // a connection the user did not ask for shows as connected quietly: no alarm is set
        assertEquals(HomeActivity.ConnectionState.Connected, send(11))
        assertEquals(true, home.connectedState.value)
        assertEquals(null, shadowOf(home.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager).peekNextScheduledAlarm())
        assertEquals(HomeActivity.ConnectionState.Stopped, send(41))
        assertEquals(app.getString(R.string.start), status(home))
    }
}
