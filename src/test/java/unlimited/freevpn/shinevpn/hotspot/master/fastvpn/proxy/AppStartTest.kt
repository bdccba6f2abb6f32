/*
 * Checks the start path from the launcher: the entry activity shows a loading text and hands over
 * to HomeActivity, the open count rises once per fresh launch, a fragment shown with back stack
 * gets an entry, the stored language is applied, a failed load is shown, and pausing finishes the
 * entry activity unless it was kept alive. Every test builds on AppTestBase, so an uncaught
 * main-thread exception fails it and Host is reset afterwards.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy

import Host
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import state.FetchStatus
import ui.EntryFragment
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.MmkvManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.VPNState
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.BaseActivity
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.HomeActivity

class AppStartTest : AppTestBase() {

    @Test
    fun launcherShowsEntryThenHomeWithTheSelectedServer() {
        // The API is started only after the launch returns, and the loading text is checked before
        // Host.runUntil lets the load go on.
        val entry = Host.launchLauncher().also { Host.startApi() }
        assertTrue(entry is BaseActivity)
        assertTrue(Host.screenTexts().contains(app.getString(R.string.loading)))
        assertTrue(Host.runUntil { Host.top() is HomeActivity })
        assertTrue(Host.screenTexts().contains("Germany 1"))
        assertEquals(1, MmkvManager.getOpenAppCount())
    }

    @Test
    fun openCountRisesOncePerFreshLaunchNotOnRecreation() {
        Robolectric.buildActivity(BaseActivity::class.java).setup()
        // The second activity is created with a saved Bundle, as on recreation, so the count
        // staying at 1 shows that path does not increment it.
        Robolectric.buildActivity(BaseActivity::class.java).create(Bundle())
        assertEquals(1, MmkvManager.getOpenAppCount())
    }

    @Test
    fun onlyAFragmentShownWithBackStackGetsABackStackEntry() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        assertEquals(0, fragments.backStackEntryCount)
        activity.showFragment(EntryFragment(), true)
        fragments.executePendingTransactions()
        assertEquals(1, fragments.backStackEntryCount)
    }

    @Test
    fun storedLanguageIsApplied() {
        setLanguage("fa")
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        assertEquals("fa", activity.getCurrentLanguage())
    }

    @Test
    fun withTheApiDownAndNothingCachedTheEntryScreenSaysLoadingFailed() {
        val entry = launchEntry(api = false)
        assertTrue(entry.mainViewModel.fetchDataState.value is FetchStatus.Failed)
        // With the API down and nothing cached, no backup address is held: backupURL stays empty.
        assertEquals("", entry.mainViewModel.backupURL.value)
        assertTrue(Host.screenTexts().contains(app.getString(R.string.loading_failed)))
    }

    @Test
    fun pauseFinishesTheEntryScreenUnlessKeptAlive() {
        val kept = Robolectric.buildActivity(BaseActivity::class.java).setup()
        kept.get().setKeepAlive(true)
        kept.pause()
        assertTrue(!kept.get().isFinishing)
        val plain = Robolectric.buildActivity(BaseActivity::class.java).setup().pause()
        assertTrue(plain.get().isFinishing)
        // Puts a connected state with killOnClose set in place, so that disconnectVpn can be seen
        // to clear both.
        kept.get().mainViewModel.killOnClose.value = true
        kept.get().mainViewModel.vpnState.value = VPNState.CONNECTED
        kept.get().disconnectVpn()
        assertEquals(false, kept.get().mainViewModel.killOnClose.value)
        assertEquals(VPNState.NOT_CONNECTED, kept.get().mainViewModel.vpnState.value)
    }
}
