package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy

import Host
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.AngConfigManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.MmkvManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.V2RayServiceManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.MessageUtil
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.VPNState
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.Alarm
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.Config
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.EConfigType
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.ServerConfig

class V2RayTest : AppTestBase() {
    private val vmess = "vmess://eyJwcyI6IlByZSAxIiwiYWRkIjoibG9jYWxob3N0IiwicG9ydCI6IjE4NDQ0IiwiaWQiOiI2ZjE3YzM4Ni0xYjRhLTRiZGUtOGQyNi0wYmQzNjE3Yjk1MjAiLCJuZXQiOiJ0Y3AiLCJ0bHMiOiIifQ=="

    /** The service's answers, as (key, content). */
    private fun answers(): MutableList<Pair<Int, Int>> {
        // The receiver fills this list and it is returned live, so later runUntil checks see each
        // pair as it arrives. An intent that lacks an extra adds 0 for key or -1 for content.
        val heard = mutableListOf<Pair<Int, Int>>()
        ContextCompat.registerReceiver(app, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                heard += Pair(intent.getIntExtra("key", 0), intent.getIntExtra("content", -1))
            }
        }, IntentFilter(MessageUtil.ACTION_ACTIVITY), ContextCompat.RECEIVER_NOT_EXPORTED)
        return heard
    }

    @Test
    fun importsShareLinksAndSelectsTheFirstIntoAnEmptyStore() {
        launchEntry(api = false)
        // The store is cleared after the launch so the import meets an empty store, which is the
        // case where the first imported server becomes the selected one.
        MmkvManager.removeAllServer()
        // The import returns how many servers it stored: two here, one for each line of the text.
        assertEquals(2, AngConfigManager.importBatchConfig("vless://id-1@localhost:18443?type=ws#Germany%201\n$vmess", "s", true))
        val configs = MmkvManager.decodeServerList().map { MmkvManager.decodeServerConfig(it)!! }
        assertEquals(listOf("Germany 1", "Pre 1"), configs.map { it.remarks })
        assertEquals(listOf(EConfigType.VLESS, EConfigType.VMESS), configs.map { it.configType })
        assertEquals(Pair("localhost", 18444), configs[1].proxyAddress())
        assertEquals("ws", configs[0].network)
        // Selection follows import order: the first guid of the list, which is the VLESS server.
        assertEquals(MmkvManager.decodeServerList()[0], MmkvManager.getSelectServer())
    }

    @Test
    fun badLinksAndEmptyTextImportNothing() {
        launchEntry(api = false)
        MmkvManager.removeAllServer()
        listOf(null, "", "   ", "vless://no-port@localhost#x", "vmess://not-base64!", "ss://x@localhost:1", "http://localhost:1").forEach {
            // The input is the assertion message, so a failure names the text that imported
            // something.
            assertEquals(it, 0, AngConfigManager.importBatchConfig(it, "", true))
        }
        assertTrue(MmkvManager.decodeServerList().isEmpty())
    }

    @Test
    fun theServiceStartsMeasuresAndStops() {
        // Opens the port the selected link names, so the start and the delay measurement have
        // something to reach.
        Host.listen(18443)
        val vm = viewModel()
        val heard = answers()
        vm.startListenBroadcast()
        vm.setSelectedServer(Config("Germany 1", "vless://id-1@localhost:18443?type=tcp#Germany%201"), true)
        // This wait lets startV2Ray find a server already selected.
        assertTrue(Host.runUntil { MmkvManager.getSelectServer() != null })
        vm.startV2Ray()
        assertTrue(Host.runUntil { vm.vpnState.value == VPNState.CONNECTED })
        // Pairs with key 12 are dropped first; of the rest, the first two must be (31, 0) and then
        // (61, 1), in that order.
        assertEquals(listOf(31 to 0, 61 to 1), heard.filter { it.first != 12 }.take(2))
        assertTrue(MmkvManager.decodeServerAffiliationInfo(MmkvManager.getSelectServer()!!)!!.testDelayMillis >= 0)
        MessageUtil.sendMsg2Service(app, 1, "")
        // After message 1 with empty content, the newest pair recorded must become (11, 0).
        assertTrue(Host.runUntil { heard.last() == (11 to 0) })
        vm.stopV2ray()
        assertTrue(Host.runUntil { vm.isRunning.value == false })
        assertEquals(41 to 0, heard.last())
    }

    @Test
    fun findNewServerAndConnectRetriesUntilAServerConnects() {
        Host.listen(18443)
        val vm = viewModel()
        vm.startListenBroadcast()
        // the OpenVPN text of the list imports nothing, so its start fails (32) and another is tried
        vm.findNewServerAndConnect()
        // A thirty-second limit, because a failed start is followed by further tries before one
        // connects.
        assertTrue(Host.runUntil(30000) { vm.vpnState.value == VPNState.CONNECTED })
        assertEquals("Germany 1", vm.selectedServer.value!!.name)
    }

    @Test
    fun theAlarmStopsTheVpn() {
        Host.listen(18443)
        launchEntry()
        val heard = answers()
        V2RayServiceManager.startVService(app)
        assertTrue(Host.runUntil { heard.contains(31 to 0) })
        // Called directly with an empty intent; the test then expects (41, 0) among the answers.
        Alarm().onReceive(app, Intent())
        assertTrue(Host.runUntil { heard.contains(41 to 0) })
    }

    @Test
    fun aServerThatDoesNotAnswerMeasuresZero() {
        val vm = viewModel()
        val heard = answers()
        MmkvManager.removeAllServer()
        // No Host.listen in this test opens port 18445, and the test expects the measurement to
        // answer (61, 0).
        AngConfigManager.importBatchConfig("vless://id-1@localhost:18445#Closed", "", true)
        V2RayServiceManager.startVService(app)
        assertTrue(Host.runUntil { heard.contains(31 to 0) })
        vm.testCurrentServerRealPing()
        assertTrue(Host.runUntil { heard.contains(61 to 0) })
    }

    @Test
    fun aConfigWithoutOutboundsFailsToStart() {
        launchEntry(api = false)
        val heard = answers()
        MmkvManager.removeAllServer()
        // A CUSTOM config is stored under an empty guid, and the test expects it to be judged
        // invalid.
        MmkvManager.encodeServerConfig("", ServerConfig.create(EConfigType.CUSTOM))
        assertTrue(!V2RayServiceManager.isValidConfig(app))
        V2RayServiceManager.startVService(app)
        assertTrue(Host.runUntil { heard.contains(32 to 0) })
    }

    @Test
    fun sortByTestResultsOrdersByDelayUnmeasuredLast() {
        val vm = launchEntry(api = false).mainViewModel
        MmkvManager.removeAllServer()
        AngConfigManager.importBatchConfig("vless://a@localhost:1#A\nvless://b@localhost:2#B\nvless://c@localhost:3#C", "", true)
        val (a, b, c) = MmkvManager.decodeServerList()
        MmkvManager.encodeServerTestDelayMillis(a, 300)
        // Expected order is c (100), a (300), b (-1): an unmeasured -1 sorts after every measured
        // delay, not first as a plain ascending sort would place it.
        MmkvManager.encodeServerTestDelayMillis(b, -1)
        MmkvManager.encodeServerTestDelayMillis(c, 100)
        vm.sortByTestResults()
        assertEquals(listOf(c, a, b), MmkvManager.decodeServerList())
    }
}
