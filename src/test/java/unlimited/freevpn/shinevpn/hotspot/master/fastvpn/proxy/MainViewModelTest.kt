/*
 * Exercises MainViewModel through a launched entry activity: IP lookups, the service broadcast
 * receiver, review timing, translations, ad placements, the object cache, server list filtering,
 * settings defaults, server selection and what survives clearing. broadcast sends the service
 * action with key and content extras and lets Host run 100 ms so the receiver has handled it
 * before the asserts. Values from the served config, such as ad ids and timeouts, are compared
 * literally, and with no config the view model uses its own defaults.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy

import Host
import ads.AdType
import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import state.RegionStatus
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.AngConfigManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.MmkvManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.MainViewModel
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.PreServerState
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.VPNState
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.BaseActivity
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.Config
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.ConfigResult
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.Translatable

class MainViewModelTest : AppTestBase() {

    private fun broadcast(key: Int, content: Int = 0) {
        app.sendBroadcast(
            Intent("unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.action.activity")
                .setPackage(app.packageName).putExtra("key", key).putExtra("content", content)
        )
        Host.run(100)
    }

    @Test
    fun ipLookupsAnswerFromTheLookupService() {
        val vm = viewModel()
        assertEquals("127.0.0.1", runBlocking { vm.getIp() })
        assertEquals("Iran", runBlocking { vm.getIpInfo() }.country)
        assertTrue(runBlocking { vm.checkUserFromIran() })
        vm.checkLocation()
        assertTrue(Host.runUntil { vm.isUserFromIran.value != null })
        assertEquals(RegionStatus(true, 0), vm.isUserFromIran.value)
        assertTrue(MmkvManager.isUserValid())
        // Once the API is stopped, getIp returns " --- " and checkUserFromIran returns false
        // rather than throwing.
        Host.stopApi()
        assertEquals(" --- ", runBlocking { vm.getIp() })
        assertFalse(runBlocking { vm.checkUserFromIran() })
    }

    @Test
    fun receiverFollowsTheServiceAndThePreServerRules() {
        val vm = viewModel()
        // Broadcasts change state only between startListenBroadcast and stopListenBroadcast; the
        // final key 11 after stopping leaves isRunning false.
        vm.startListenBroadcast()
        broadcast(11)
        assertEquals(true, vm.isRunning.value)
        assertEquals(VPNState.CONNECTED_BEFORE, vm.vpnState.value)
        broadcast(12)
        assertEquals(VPNState.NOT_CONNECTED, vm.vpnState.value)
        // While preServerState is FINDING the service keys drive preServerState, and vpnState is
        // left as it was.
        vm.preServerState.value = PreServerState.FINDING
        broadcast(31)
        assertEquals(true, vm.isRunning.value)
        assertEquals(VPNState.NOT_CONNECTED, vm.vpnState.value)
        broadcast(61, 1)
        assertEquals(PreServerState.CONNECTED, vm.preServerState.value)
        vm.preServerState.value = PreServerState.FINDING
        // With triedToPreServer at getPreServerTry (3 under the served config), a failed result,
        // key 61 with content 0, ends the search as FAILED, after which keys 31 and 61 drive
        // vpnState again.
        vm.triedToPreServer.value = vm.getPreServerTry()
        broadcast(61, 0)
        assertEquals(PreServerState.FAILED, vm.preServerState.value)
        broadcast(31)
        assertEquals(VPNState.CONNECTING, vm.vpnState.value)
        broadcast(61, 1)
        assertEquals(VPNState.CONNECTED, vm.vpnState.value)
        broadcast(41)
        assertEquals(false, vm.isRunning.value)
        vm.stopListenBroadcast()
        broadcast(11)
        assertEquals(false, vm.isRunning.value)
    }

    @Test
    fun reviewIsShownOnTheThirdOpenAndEveryTwentieth() {
        val vm = viewModel()
        val shown = (0..41).filter { count ->
            while (MmkvManager.getOpenAppCount() < count) MmkvManager.incrementOpenApp()
            vm.isShowReview()
        }
        // Review is due at 3 and then at each multiple of 20, giving 3, 20 and 40 within 0..41.
        assertEquals(listOf(3, 20, 40), shown)
    }

    @Test
    fun translatableTextFollowsTheChosenLanguage() {
        val vm = viewModel()
        // Matching ignores case, so EN is returned for en; for de, which no entry has, the result
        // is null.
        val texts = listOf(Translatable("fa", "salam"), Translatable("EN", "hello"))
        vm.setLang("fa")
        assertEquals("salam", vm.getTranslatableText(texts))
        vm.setLang("en")
        assertEquals("hello", vm.getTranslatableText(texts))
        // The share text comes back URL-encoded, with colons as %3A and slashes as %2F.
        assertEquals("Try Shine VPN%3A http%3A%2F%2Flocalhost%3A18080%2Fapp", vm.getShareText())
        vm.setLang("de")
        assertNull(vm.getTranslatableText(texts))
        assertEquals("any", vm.getTranslatableText(listOf(Translatable("", "any"))))
    }

    @Test
    fun adPlacesMapToTheirNamesAndSwitchedOffOnesAreAbsent() {
        val vm = viewModel()
        // Placement ids come from the served config; BANNER_DIALOG and Rewarded read as null.
        assertEquals("spl-1", vm.getAdPlacement(AdType.Splash)!!.id)
        assertEquals("ac-1", vm.getAdPlacement(AdType.BANNER_HOME)!!.id)
        assertNull(vm.getAdPlacement(AdType.BANNER_DIALOG))
        assertNull(vm.getAdPlacement(AdType.Rewarded))
        assertTrue(vm.shouldConnectToPreServer())
    }

    @Test
    fun cachedObjectsRoundTripAndBadOnesReadAsNull() {
        val vm = viewModel()
        val config = Config("A", "vless://x@localhost:1#A")
        // A null value does not overwrite the stored one, so the first config is still read back.
        vm.cacheObject("X", config, Config::class.java)
        vm.cacheObject("X", null, Config::class.java)
        assertEquals(config, vm.getCachedOjbect("X", Config::class.java))
        MmkvManager.encodeObject("X", "{broken")
        assertNull(vm.getCachedOjbect("X", Config::class.java))
        assertNull(vm.getCachedOjbect("missing", Config::class.java))
    }

    @Test
    fun serverListFiltersBySubscriptionAndRemarks() {
        val vm = viewModel()
        vm.removeAllServer()
        // The imports are tagged sub1 and sub2; with subscription sub1 and keyword ALP only Alpha
        // passes, so the keyword match ignores case and Alpha2 is left out by its subscription.
        AngConfigManager.importBatchConfig("vless://a@localhost:1#Alpha\nvless://b@localhost:2#Beta", "sub1", true)
        AngConfigManager.importBatchConfig("vless://c@localhost:3#Alpha2", "sub2", true)
        vm.setSubscriptionId("sub1")
        vm.setKeywordFilter("ALP")
        vm.reloadServerList()
        assertEquals(listOf("Alpha"), vm.getServersCache().map { it.config.remarks })
        assertEquals(-1, vm.updateListAction.value)
        // removeAllServer removes only what the current filters match and returns how many: 1
        // while filtered, then the 2 left once both filters are cleared.
        assertEquals(1, vm.removeAllServer())
        assertEquals(2, MmkvManager.decodeServerList().size)
        vm.setSubscriptionId("")
        vm.setKeywordFilter("")
        assertEquals(2, vm.removeAllServer())
        assertTrue(MmkvManager.decodeServerList().isEmpty())
    }

    @Test
    fun settingsAndDefaults() {
        val vm = viewModel()
        assertFalse(vm.validate())
        assertNull(vm.hasUpdate())
        assertEquals(45, vm.getDisconnectAfterTime())
        assertEquals(3, vm.getPreServerTry())
        assertEquals(2000L, vm.getInitSDKWait())
        assertFalse(vm.isLangSet())
        vm.setLang("en")
        assertTrue(vm.isLangSet())
        // Clearing applicationConfig shows the defaults used without a config: 60 minutes instead
        // of the served 45, and 5 tries instead of 3.
        vm.applicationConfig.value = null
        assertEquals(60, vm.getDisconnectAfterTime())
        assertEquals(5, vm.getPreServerTry())
    }

    @Test
    fun selectServerPicksFromTheListAndNothingFromAnEmptyOne() {
        val vm: MainViewModel = viewModel()
        assertTrue(vm.servers.value!!.configs.contains(runBlocking { vm.selectServer(vm.servers) }))
        vm.servers.value = ConfigResult(null, mutableListOf())
        assertNull(runBlocking { vm.selectServer(vm.servers) })
        // a search over an empty list selects nothing and goes on
        vm.findNewServer()
        Host.run(100)
        assertNull(vm.selectedServer.value)
    }

    @Test
    fun clearingTheViewModelKeepsTheSelectedServerStored() {
        launchHome()
        val entry = Host.activities.first() as BaseActivity
        val selected = entry.mainViewModel.selectedServer.value
        // Clearing the store runs the view model's onCleared; afterwards the selected server is
        // found cached under CACHED_CONF and only one server is stored.
        entry.viewModelStore.clear()
        Host.run(100)
        assertEquals(1, MmkvManager.decodeServerList().size)
        assertEquals(selected, entry.mainViewModel.getCachedOjbect("CACHED_CONF", Config::class.java))
    }
}
