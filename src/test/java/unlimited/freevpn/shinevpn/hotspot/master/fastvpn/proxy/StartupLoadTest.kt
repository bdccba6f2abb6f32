/*
 * Tests the start-up load the view model runs: a normal load fills the config and server lists and
 * caches them under APP_CONFIG, CACHE_SERVERS and CACHE_PRE_SERVERS, with the API stopped the load
 * falls back to those caches, a refused token ends it Failed, and the base URL manager keeps a
 * stored address until one that answers is found.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy

import Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import state.FetchStatus
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.MmkvManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.StartApplicationAction
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.Config

class StartupLoadTest : AppTestBase() {

    @Test
    fun loadsConfigAndServerListsCachesThemAndSelectsServers() {
        val vm = viewModel()
        assertTrue(vm.fetchDataState.value is FetchStatus.Done)
        assertEquals(45, vm.applicationConfig.value!!.disconnectAfterMinute)
        assertEquals(listOf("Germany 1", "Netherlands OpenVPN"), vm.servers.value!!.configs.map { it.name })
        assertEquals("Pre 1", vm.selectedPreServer.value!!.name)
        assertTrue(vm.servers.value!!.configs.contains(vm.selectedServer.value))
        listOf("APP_CONFIG", "CACHE_SERVERS", "CACHE_PRE_SERVERS").forEach { assertNotNull(it, MmkvManager.decodeObject(it)) }
    }

    @Test
    fun withTheApiDownItTriesTheBackupAddressThenFallsBackToTheCache() {
        val vm = viewModel()
        Host.stopApi()
        // Clearing fetchDataState and applicationConfig first means the Done state and config seen
        // afterwards come from this second run, which can only use the cache.
        vm.fetchDataState.value = null
        vm.applicationConfig.value = null
        runBlocking { StartApplicationAction(vm, false).run() }
        assertTrue(Host.runUntil { vm.fetchDataState.value is FetchStatus.Done })
        // the hidden backup address is not decoded here, so its request fails and is marked tried
        assertEquals("", vm.backupURL.value)
        assertEquals(45, vm.applicationConfig.value!!.disconnectAfterMinute)
        assertEquals(2, vm.servers.value!!.configs.size)
    }

    @Test
    fun aServerListThatCannotBeFetchedLeavesTheHeldOneToSearch() {
        val entry = launchEntry()
        val vm = entry.mainViewModel
        // Removing the entry fragment's observer means the second load's state changes reach no
        // observer of the entry fragment.
        vm.fetchDataState.removeObservers(entry.supportFragmentManager.fragments.first().viewLifecycleOwner)
        vm.baseUrlManager.mmkv.encode("new_url", "http://localhost:1")
        vm.startApplication(true)
        // The stored address cannot serve the list, yet a server is still selected from the list
        // held since the first load and cached under CACHED_CONF.
        assertTrue(Host.runUntil { vm.getCachedOjbect("CACHED_CONF", Config::class.java) != null })
        assertTrue(vm.servers.value!!.configs.contains(vm.selectedServer.value))
    }

    @Test
    fun aTokenTheApiRefusesEndsTheLoadFailed() {
        // The property is restored in finally, so later tests in the same JVM see the original
        // token.
        val token = System.getProperty("lib2tun.token")
        try {
            System.setProperty("lib2tun.token", "d3Jvbmc=")
            val vm = launchEntry().mainViewModel
            assertTrue(vm.fetchDataState.value is FetchStatus.Failed)
        } finally {
            System.setProperty("lib2tun.token", token)
        }
    }

    @Test
    fun theStoredAddressIsUsedUntilOneThatAnswersIsFound() {
        val vm = viewModel()
        val urls = vm.baseUrlManager
        urls.mmkv.encode("new_url", "http://localhost:1")
        // getBaseUrl(true) returns the stored address as it is, while initializeBaseUrl replaces
        // it with the API's address on Host.API_PORT.
        assertEquals("http://localhost:1", urls.getBaseUrl(true))
        urls.initializeBaseUrl()
        assertEquals("http://localhost:${Host.API_PORT}", urls.baseUrl)
    }
}
