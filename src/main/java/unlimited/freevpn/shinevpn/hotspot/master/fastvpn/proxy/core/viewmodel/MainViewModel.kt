/*
 * Holds the VPN screen's state as LiveData and drives the connection loop around a single imported
 * server config. startApplication looks up the IP country and, when it contains "iran", fetches
 * the main list, picks a random server, imports it into MmkvManager's store and caches it under
 * CACHED_CONF. The service reports back through integer-keyed broadcasts to mMsgReceiver, which
 * updates isRunning, vpnState and preServerState; a failed start or failed delay test calls
 * findNewServerAndConnect, which picks another server and restarts the service. While
 * preServerState is FINDING the same loop runs on preServers instead, counting tries against
 * getPreServerTry. startListenBroadcast must run before any status arrives, and the .value writes
 * need the main thread.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel

import ads.AdType
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParser
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import network.AppSerectObf as TextCodec
import network.BaseUrlManager
import network.Repository
import network.RequestOptions
import state.FetchStatus
import state.RegionStatus
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.dto.ServersCache
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.AngConfigManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.MmkvManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.SpeedtestManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.V2RayServiceManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.MessageUtil
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.OpenCore
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.Utils
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.AdPlace
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.ApplicationConfig
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.Config
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.ConfigResult
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.Translatable
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.UpdateConfig

/**
 * Hilt injects the application context, so mMsgReceiver registered on it stays registered beyond
 * any single activity until stopListenBroadcast or onCleared removes it.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    @ApplicationContext private val mContext: Context,
    val repository: Repository,
    private val moshi: Moshi,
    val baseUrlManager: BaseUrlManager,
    private val openCore: OpenCore
) : ViewModel() {

    companion object {
        const val SHOW_TOAST = false
    }

    private var restartJob: Job? = null
    /**
     * Guid list read once at construction; only reloadServerList refreshes it, and updateCache
     * iterates this copy rather than the store.
     */
    private var serverList: MutableList<String> = MmkvManager.decodeServerList()
    /**
     * An empty id switches off the subscription filter in updateCache and makes removeAllServer
     * clear the whole store.
     */
    private var subscriptionId: String = MmkvManager.decodeSettingsString("cache_subscription_id","") ?: ""
    /**
     * Matched case-insensitively as a substring of each config's remarks; empty means no keyword
     * filtering.
     */
    private var keywordFilter = ""
    /**
     * Rebuilt in place by updateCache; getServersCache hands out this same list, so callers see
     * later rebuilds.
     */
    private val serversCache = mutableListOf<ServersCache>()

    val isRunning: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    /**
     * reloadServerList writes -1 here to signal that the whole list changed.
     */
    val updateListAction: MutableLiveData<Int> by lazy { MutableLiveData() }
    /**
     * A scope separate from viewModelScope, used for base URL initialisation; onCleared cancels it
     * through its Job.
     */
    private val tcpingTestScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }
    /**
     * Starts NOT_CONNECTED; key 31 moves it to CONNECTING, a successful delay test (key 61,
     * content 1) to CONNECTED, and key 11 to CONNECTED_BEFORE.
     */
    val vpnState: MutableLiveData<VPNState> by lazy { MutableLiveData(VPNState.NOT_CONNECTED) }
    val killOnClose: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    val fetchDataState: MutableLiveData<FetchStatus> by lazy { MutableLiveData() }
    /**
     * Filled by getConfigs("main") and read by selectServer; preServers below is the "spl"
     * counterpart.
     */
    val servers: MutableLiveData<ConfigResult> by lazy { MutableLiveData() }
    val preServers: MutableLiveData<ConfigResult> by lazy { MutableLiveData() }
    /**
     * Last chosen main server; setSelectedServer persists it under CACHED_CONF when saveCache is
     * true.
     */
    val selectedServer: MutableLiveData<Config> by lazy { MutableLiveData() }
    val selectedPreServer: MutableLiveData<Config> by lazy { MutableLiveData() }
    val blackServer: MutableLiveData<MutableList<String>> by lazy { MutableLiveData(ArrayList()) }
    val blackPreServer: MutableLiveData<MutableList<String>> by lazy { MutableLiveData(ArrayList()) }
    val isFindingPreServer: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    val isFoundGoodPreServer: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    /**
     * Set from the application config's url in startApplication, and only when that url is not
     * empty.
     */
    val backupURL: MutableLiveData<String> by lazy { MutableLiveData() }

    /**
     * Number of pre servers tried so far; once it reaches getPreServerTry()
     * the pre server search is marked as failed.
     */
    val triedToPreServer: MutableLiveData<Int> by lazy { MutableLiveData(0) }
    /**
     * Filled by checkLocation.
     */
    val isUserFromIran: MutableLiveData<RegionStatus> by lazy { MutableLiveData() }

    /* preServer is a hidden server used to preconnect; its notification icon is hidden.
       normal server is the main server and its default behavior */
    val preServerState: MutableLiveData<PreServerState> by lazy { MutableLiveData(PreServerState.IDLE) }
    /**
     * Read by most getters below, which fall back to fixed defaults when this is unset.
     */
    val applicationConfig: MutableLiveData<ApplicationConfig> by lazy { MutableLiveData() }

    /**
     * Every branch writes LiveData with .value, which works because broadcasts are delivered on
     * the main thread by default.
     */
    private val mMsgReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            // A missing extra gives 0 and a null intent gives null; neither matches a branch, so
            // such broadcasts are ignored.
            val key = intent?.getIntExtra("key",0)
            Logger.d("onReceive key : $key")
            when (key)
            {
                // service is already running
                11->{
                    isRunning.value = true
                    vpnState.value = VPNState.CONNECTED_BEFORE
                    // Restores the cached server and re-imports it so the store matches what is
                    // already running.
                    setSelectServerFromCache()
                }
                // service is not running
                12->{
                    isRunning.value = false
                    vpnState.value = VPNState.NOT_CONNECTED
                }
                // service started
                31->{
                    Logger.d("MSG_STATE_START")
                    isRunning.value = true
                    // Asks the service for a delay test; its answer comes back as key 61 below.
                    testCurrentServerRealPing()

                    // During a pre-server search the visible state is left alone, so the UI does
                    // not show connecting.
                    if (preServerState.value != PreServerState.FINDING)
                    {
                        vpnState.value = VPNState.CONNECTING
                    }
                }
                // service failed to start
                32->{
                    isRunning.value = false

                    // Failures are routed by search mode: the pre-server path goes through the try
                    // limit, the normal path retries at once.
                    if (preServerState.value == PreServerState.FINDING)
                    {
                        handlePreServerFail()
                    }
                    else
                        {
                            findNewServerAndConnect()
                        }

                }
                // service stopped
                41->{
                    isRunning.value = false
                }
                // delay measured
                61->{
                    // The key could only be 61 if the intent was non-null, so the !! holds.
                    val result = intent!!.getIntExtra("content",0)
                    Logger.d("MSG_MEASURE_DELAY_SUCCESS : $result")
                    // Only content 1 counts as success; any other value, including the default 0
                    // for a missing extra, triggers the failure path.
                    if (result == 1)
                    {
                        if (preServerState.value == PreServerState.FINDING)
                        {
                            Logger.d("success on pre server connect")
                            preServerState.value = PreServerState.CONNECTED
                        }
                        else
                        {
                            vpnState.value = VPNState.CONNECTED
                        }
                    }
                    else
                    {
                        if (preServerState.value == PreServerState.FINDING)
                        {
                            handlePreServerFail()
                        }
                        else
                        {
                            findNewServerAndConnect()
                        }
                    }
                }
            }
        }
    }

    /**
     * A stored valid flag skips the network lookup. Only a true result is persisted, so a user
     * found outside the region is looked up again on every call.
     */
    fun checkLocation()
    {
        Logger.d("fun checkLocation()")
        viewModelScope.launch {
            if (MmkvManager.isUserValid())
            {
                Logger.d("user is valid and its from iran " )
                isUserFromIran.value = RegionStatus(true, 0)
                return@launch
            }
            val isIran = checkUserFromIran()
            if (isIran) MmkvManager.setUserValid()
            Logger.d("isIran = $isIran")
            isUserFromIran.value = RegionStatus(isIran, 0)

            // showToast only writes to the log.
            showToast("Is user from iran : ${isUserFromIran.value.toString()}")
        }
    }

    /**
     * The query suffix is stored Base64-encoded and decoded at runtime. Any exception (network
     * error, null body, missing countryCode) yields false, and only the exact code "IR" yields
     * true.
     */
    suspend fun checkUserFromIran(): Boolean
    {
        try {
            val suffix = String(Base64.decode("Lz9rZXk9SEVUNmk2TTlYaXVwU1g1", Base64.DEFAULT), Charsets.UTF_8)
            val response = repository.api.get("https://pro.ip-api.com/json" + suffix, RequestOptions())
            val body = response.body()?.string()
            return JsonParser.parseString(body).asJsonObject.get("countryCode").asString == "IR"
        }
        catch (e: Exception)
        {
            Logger.w("exception while checking user location")
            Logger.e("exception while checking user location")
            return false
        }
    }

    /**
     * Only "spl" and "main" are handled; any other type does nothing. Network exceptions reach the
     * caller, and a null body sets the LiveData to null, which cacheObject then declines to store.
     */
    suspend fun getConfigs(type: String) {
        val token = getToken()
        if (type == "spl") {
            val result = repository.api.getConfigs(repository.baseUrl.getBaseUrl(true) + "/configs", 601, "6.0.1", "spl", token)
            preServers.value = result.body()
            cacheObject("CACHE_PRE_SERVERS", preServers.value, ConfigResult::class.java)
        } else if (type == "main") {
            val result = repository.api.getConfigs(repository.baseUrl.getBaseUrl(true) + "/configs", 601, "6.0.1", "main", token)
            servers.value = result.body()
            cacheObject("CACHE_SERVERS", servers.value, ConfigResult::class.java)
        }
    }

    /**
     * True at the third opening and at every multiple of 20: a count of 40 gives true, 23 gives
     * false, and 0 gives false.
     */
    fun isShowReview(): Boolean
    {
        val openAppCount = MmkvManager.getOpenAppCount()
        if (openAppCount == 3)
        {
            return true
        }
        return (openAppCount != 0 && openAppCount%20 == 0)
    }

    /**
     * Base64-decodes OpenCore's output as UTF-8; invalid Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    fun getToken(): String
    {
        val decodeBase64 = Base64.decode(openCore.t(mContext),Base64.DEFAULT)
        return String(decodeBase64,charset = Charsets.UTF_8)
    }

    /**
     * getCachedOjbect returns null when nothing is stored or the JSON does not parse, and then
     * nothing is imported.
     */
    fun setSelectServerFromCache()
    {
        selectedServer.value = getCachedOjbect("CACHED_CONF", Config::class.java)
        if (selectedServer.value != null)
        {
            Logger.d("selected server from cache ${getConfigNameForButton(selectedServer.value!!)}")
            setSelectedServer(selectedServer.value!!, true)
        }
    }

    fun startApplication(bypassLoad: Boolean = false)
    {
        // postValue lets this run from any thread, unlike the .value writes inside the coroutine.
        fetchDataState.postValue(FetchStatus(null, 0))
        Logger.d("startApplication bypassLoad : $bypassLoad")
        viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            // Runs in its own scope so the IP lookup below does not wait for it.
            tcpingTestScope.launch {
                // the base url is switched to a working one, so this runs in background
                baseUrlManager.initializeBaseUrl()
            }

            // A case-insensitive substring test on the country name; getIpInfo's "..." fallback on
            // failure makes this false.
            val isUserShouldUseVpn = getIpInfo().country?.contains("iran", true) == true
            if (isUserShouldUseVpn)
            {
                try {
                    getConfigs("main")
                } catch (e: IOException) {
                    // a network failure leaves the list already held for the search below
                }
            }

            // Without an application config the coroutine ends here: no splash wait, no server
            // pick and no backup URL, even if a list was just fetched.
            val config = applicationConfig.value ?: return@launch
            val splashAd = getAdPlacement(AdType.Splash)
            if (isUserShouldUseVpn && !bypassLoad && splashAd != null)
            {
                // Example: with the default 15 s timeout and 4 s already spent, the wait is 11 s;
                // once 15 s or more has passed, there is no delay.
                val remainingWaitTime = getInitSDKWait() - (System.currentTimeMillis() - startTime)
                if (remainingWaitTime > 0)
                {
                    delay(remainingWaitTime)
                }
            }

            if (isUserShouldUseVpn)
            {
                showToast("Finding connections..")
                // Picks from servers, which is either the fresh list or, if the fetch threw
                // IOException, whatever list was already held.
                findNewServer()
            }

            if (config.url.isNotEmpty())
            {
                backupURL.value = config.url
            }
        }
    }

    /**
     * True only when the codec's decoded output equals the literal exactly.
     */
    fun validate(): Boolean {
        return TextCodec.decode("F?=:>:E65]7C66GA?]D9:?6GA?]9@EDA@E]>2DE6C]72DEGA?]AC@IJ") ==
            "unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy"
    }

    /**
     * The counter is raised in findNewServerAndConnect before each pick. With the default limit of
     * 5, counts 0 to 4 retry and count 5 sets FAILED; the !! holds because the counter starts at
     * 0.
     */
    private fun handlePreServerFail()
    {
        Logger.d("VMM handlePreServerFail() tried : ${triedToPreServer.value}")
        Logger.d("preservertry : ${getPreServerTry()}")
        if (triedToPreServer.value!! < getPreServerTry())
        {
            Logger.d("calling findnewserver and connect")
            findNewServerAndConnect()
        }
        else
        {
            Logger.d("completely finish all tries, preserver state set to failed")
            preServerState.value = PreServerState.FAILED
            return
        }
    }

    private fun isFile(configString: String): Boolean {
        return configString.startsWith("{") && configString.endsWith("}")
    }

    fun initAssets(assets: AssetManager) {
    }

    /**
     * The import runs asynchronously on IO, so callers return before the store holds the config;
     * failures (count ≤ 0) are only logged.
     */
    private fun importBatchConfig(server: String?) {
        Logger.d("importBatchConfig")
        viewModelScope.launch(Dispatchers.IO) {
            val count = AngConfigManager.importBatchConfig(server, subscriptionId, true)
            if (count <= 0) {
                showToast("Import error , $count")
            }
        }
    }

    /**
     * Imports a fixed sample link through the same path as a real server.
     */
    fun addFakeServer()
    {
        val vmessSampleConfig = "vless://376b0ef4-a58c-4c00-ac18-87fe902625ba@1.1.1.1:8888?type=tcp&security=none#NONE"
        importBatchConfig(vmessSampleConfig)
    }

    /**
     * Rebuilds serversCache from serverList, filtered by the current subscription id and keyword.
     */
    @Synchronized
    fun updateCache() {
        // Guids whose config can no longer be decoded are skipped rather than failing the rebuild.
        serversCache.clear()

        for (guid in serverList) {
            val config = MmkvManager.decodeServerConfig(guid) ?: continue
            // With subscriptionId "a", a config belonging to "b" is dropped; with an empty id
            // every config passes.
            if (subscriptionId.isNotEmpty() && subscriptionId != config.subscriptionId) {
                continue
            }
            if (keywordFilter.isNotEmpty()) {
                val remarks = config.remarks
                // Example: the filter "de" keeps remarks "Server-DE", because both sides are
                // lowercased.
                if (!remarks.lowercase().contains(keywordFilter.lowercase())) {
                    continue
                }
            }
            serversCache.add(ServersCache(guid, config))
        }
    }

    /**
     * Sets updateListAction with .value, so this must be called on the main thread.
     */
    fun reloadServerList() {
        serverList = MmkvManager.decodeServerList()
        updateCache()
        updateListAction.value = -1
    }

    fun getSubscriptionId() = subscriptionId

    fun getServersCache(): List<ServersCache> = serversCache

    fun setSubscriptionId(subscriptionId: String) {
        this.subscriptionId = subscriptionId
    }

    fun getKeywordFilter() = keywordFilter

    fun setKeywordFilter(keywordFilter: String) {
        this.keywordFilter = keywordFilter
    }


    /**
     * With no filters it clears the whole store and returns MmkvManager's count. Otherwise it
     * removes only the filtered guids from a copy of the cache and returns how many were filtered.
     */
    fun removeAllServer(): Int {
        return if (subscriptionId.isEmpty() && keywordFilter.isEmpty()) {
            MmkvManager.removeAllServer()
        } else {
            val serversCopy = serversCache.toList()
            serversCopy.forEach { MmkvManager.removeServer(it.guid) }
            serversCache.toList().size
        }
    }

    /**
     * Example: delays A=120, B=0, C=45 give the order C, A, B. Missing or non-positive delays
     * become 999999 so untested servers sort last, and sortBy is stable, so ties keep their stored
     * order.
     */
    fun sortByTestResults() {
        data class ServerDelay(var guid: String, var testDelayMillis: Long)

        val serverDelays = mutableListOf<ServerDelay>()
        val serverGuids = MmkvManager.decodeServerList()
        serverGuids.forEach { key ->
            val delay = MmkvManager.decodeServerAffiliationInfo(key)?.testDelayMillis ?: 0L
            serverDelays.add(ServerDelay(key, if (delay <= 0L) 999999L else delay))
        }
        serverDelays.sortBy { it.testDelayMillis }

        // Removing and re-appending each guid in sorted order moves every one to the end in turn,
        // which leaves the list fully sorted.
        serverDelays.forEach {
            serverGuids.remove(it.guid)
            serverGuids.add(it.guid)
        }

        MmkvManager.encodeServerList(serverGuids)
    }

    /**
     * Picks one server of the ConfigResult at random; null when the LiveData is empty or its list
     * is.
     */
    suspend fun selectServer(serverConf: MutableLiveData<*>) : Config? = withContext(Dispatchers.IO) {
        (serverConf.value as? ConfigResult)?.configs?.randomOrNull()
    }

    /**
     * When no server can be picked, the selection becomes null and nothing is imported or started.
     */
    fun findNewServer()
    {
        viewModelScope.launch {
            selectedServer.value = selectServer(servers)
            selectedServer.value?.let { setSelectedServer(it, true) }
        }
    }

    /**
     * Waits 1 s, then picks a random server for the current mode. If the list is empty it stops
     * the service, refetches and picks again; if that still gives null, the !! throws and the
     * catch sets FAILED or NOT_CONNECTED.
     */
    fun findNewServerAndConnect()
    {
        viewModelScope.launch {
            delay(1000)
            try {
                if (preServerState.value == PreServerState.FINDING) {
                    // Incremented before picking, so handlePreServerFail compares the number of
                    // attempts already made.
                    triedToPreServer.value = triedToPreServer.value?.plus(1)
                    showToast("changing server db server tris : ${triedToPreServer.value} of ${getPreServerTry()}")
                    val config = selectServer(preServers)
                    if (config != null) {
                        selectedPreServer.value = config
                    } else {
                        // no pre server available, reload the list and select again
                        stopV2ray()
                        delay(500)
                        getConfigs("spl")
                        selectedPreServer.value = selectServer(preServers)
                    }
                    setSelectedServer(selectedPreServer.value!!, false)
                } else {
                    val config = selectServer(servers)
                    Logger.d("findNewServerAndConnect config : $config")
                    if (config != null) {
                        selectedServer.value = config
                    } else {
                        // no server available, reload the list and select again
                        stopV2ray()
                        delay(500)
                        getConfigs("main")
                        selectedServer.value = selectServer(servers)
                    }
                    setSelectedServer(selectedServer.value!!, true)
                }
                // Stops the service, waits, and starts it again with the config just imported.
                restartV2ray()
                Logger.d("findNewServerAndConnect scope end")
            } catch (e: Exception) {
                // Catches both refetch network errors and the null selection, and stops the
                // service before reporting the failure.
                stopV2ray()
                delay(200)

                if (preServerState.value == PreServerState.FINDING) {
                    preServerState.value = PreServerState.FAILED
                } else {
                    vpnState.value = VPNState.NOT_CONNECTED
                }
            }
        }

    }

    fun hasPreServer(): Boolean = selectedPreServer.value != null

    /**
     * The "lang-vpnApp" preferences are shared by isLangSet, setLang and getCurrentLang.
     */
    fun isLangSet(): Boolean
    {
        val applicationContext = mContext
        val preferences = applicationContext.getSharedPreferences("lang-vpnApp", Context.MODE_PRIVATE)
        val lang = preferences.getString("lang", "")
        return !lang.isNullOrEmpty()

    }
    fun setLang(lang: String)
    {
        val applicationContext = mContext
        val editor = applicationContext.getSharedPreferences("lang-vpnApp", Context.MODE_PRIVATE).edit()
        editor.putString("lang",lang)
        // apply writes asynchronously, but later reads of the same preferences object see the new
        // value immediately.
        editor.apply()
    }

    private fun getCurrentLang(): String
    {
        val applicationContext = mContext
        val preferences = applicationContext.getSharedPreferences("lang-vpnApp", Context.MODE_PRIVATE)
        val selectedLang = preferences.getString("lang", "")
        // Falls back to the system language code when no language has been chosen.
        val systemLang = Locale.getDefault().language.toString()

        return if (!selectedLang.isNullOrEmpty()) selectedLang else systemLang
    }

    /**
     * Returns the text of the first entry whose lowercased code appears inside the current
     * language: with "en" and entries [de, en] it returns the en text. Returns null when none
     * match.
     */
    fun getTranslatableText(translatableList: List<Translatable>): String?
    {
        val lang = getCurrentLang()
        translatableList.forEach {
            Logger.d(it.toString())
            val code = it.languageCode.lowercase()
            if (lang.contains(code))
            {
                return it.text
            }
        }
        return null
    }

    /**
     * Returns the update config only when its switch is on; otherwise null.
     */
    fun hasUpdate(): UpdateConfig?
    {
        val updateConfig = applicationConfig.value?.updateConfig

        if (updateConfig != null && updateConfig.switch)
            return applicationConfig.value?.updateConfig
        else return null
    }

    /**
     * Clears every stored server first so that the imported config is the only one. The import
     * itself is asynchronous, and the cache is written only when saveCache is true.
     */
    fun setSelectedServer(config: Config, saveCache: Boolean = false)
    {
        MmkvManager.removeAllServer()
        val vmess = config.value
        Logger.d("selecting server ${getConfigNameForButton(config)}")

        importBatchConfig(vmess)
        if (saveCache)
        {
            Logger.d("setSelectedServerToCache")

            cacheObject("CACHED_CONF" ,config, Config::class.java)
        }
    }

    /**
     * Back to IDLE, so later broadcasts follow the normal-server branches; the !! needs a server
     * already selected.
     */
    fun selectNormalServerToConnect()
    {
        MmkvManager.setShowNotificationIcon()
        preServerState.value = PreServerState.IDLE
        setSelectedServer(selectedServer.value!!, false)
    }

    /**
     * Leaves preServerState unchanged; the receiver only treats results as pre-server ones while
     * that state is FINDING.
     */
    fun selectPreServerToConnect()
    {
        MmkvManager.setHideNotificationIcon()
        setSelectedServer(selectedPreServer.value!!, false)
    }

    /**
     * Defaults to 5 tries when no config is loaded.
     */
    fun getPreServerTry(): Int
    {
        return applicationConfig.value?.retryAdLoad ?: 5
    }


    /**
     * Defaults to 60 when no config is loaded.
     */
    fun getDisconnectAfterTime(): Int
    {
        return applicationConfig.value?.disconnectAfterMinute ?: 60
    }

    /**
     * Builds a List<clazz> type when the data is a list. Null data stores nothing, so the previous
     * cached value stays.
     */
    fun <T> cacheObject(key: String, data: T?, clazz: Class<T>)
    {
        val type = if (data is List<*>) {
            Types.newParameterizedType(List::class.java, clazz)
        } else {
            clazz
        }
        if (data != null)
        {
            val stringObject = moshi.adapter<T>(type).toJson(data)

            MmkvManager.encodeObject(key , stringObject)
        }
    }

    /**
     * True only when a switched-on splash placement exists; getAdPlacement already returns null
     * for switched-off ones.
     */
    fun shouldConnectToPreServer(): Boolean
    {
        val adPlaces = getAdPlacement(AdType.Splash)
        return adPlaces != null && adPlaces.switch
    }

    /**
     * A parse failure returns null instead of throwing, and so does a missing key.
     */
    fun <T> getCachedOjbect(key: String, clazz: Class<T>): T?
    {
        val objStr = MmkvManager.decodeObject(key)
        if (objStr != null)
        {
            val type = if (List::class.java.isAssignableFrom(clazz)) {
                Types.newParameterizedType(List::class.java, clazz)
            } else {
                clazz
            }
            try
            {
                return moshi.adapter<T>(type).fromJson(objStr)
            }
            catch (e: Exception)
            {
                return null
            }
        }
        else
            {
                return null
            }

    }

    /**
     * Returns the "query" field, or " --- " on any failure.
     */
    suspend fun getIp(): String
    {
        try {
            val response = repository.api.get("http://www.ip-api.com/json", RequestOptions())
            Logger.d("getIp response : ${response.body()}")
            val body = response.body()?.string()
            return JsonParser.parseString(body).asJsonObject.get("query").asString
        }
        catch (e: Exception)
        {
            Logger.e("exception while getting ip")
            return " --- "
        }
    }

    /**
     * Returns IpInfo("...", "...") on any failure; that country never passes startApplication's
     * "iran" check.
     */
    suspend fun getIpInfo(): IpInfo
    {

        try {
            val response = repository.api.get("http://www.ip-api.com/json", RequestOptions())
            val body = response.body()?.string()
            val result = JsonParser.parseString(body)
            val ip = result.asJsonObject.get("query").asString
            val country = result.asJsonObject.get("country").asString

            return IpInfo(ip , country)
        }
        catch (e: Exception)
        {
            Logger.e("exception while updateUserIp")
            return IpInfo("...","...")
        }
    }

    /**
     * Empty when there is no config, no share text, or no entry matching the current language.
     */
    fun getShareText(): String = applicationConfig.value?.shareText?.let { it1 -> getTranslatableText(it1) } ?: ""

    /**
     * The unregister is wrapped because the receiver may not be registered, in which case Android
     * throws IllegalArgumentException.
     */
    public override fun onCleared() {
        super.onCleared()
        try {
            mContext.unregisterReceiver(mMsgReceiver)
        } catch (_: Exception)
        {

        }
        // Re-saves the current selection to the cache so setSelectServerFromCache can restore it
        // later; the store is left as it is, since viewModelScope can no longer import into it.
        selectedServer.value?.let { cacheObject("CACHED_CONF", it, Config::class.java) }
        // Closes the speed-test sockets and cancels background work that viewModelScope does not
        // own.
        SpeedtestManager.closeAllTcpSockets()
        tcpingTestScope.coroutineContext[Job]?.cancel()
    }

    /**
     * isRunning stays false until the service answers the registration with key 11 or 12.
     * Registration must come before MSG_REGISTER_CLIENT so that the reply is not missed.
     */
    fun startListenBroadcast() {
        isRunning.value = false
        val mFilter = IntentFilter(MessageUtil.ACTION_ACTIVITY)
        ContextCompat.registerReceiver(mContext, mMsgReceiver, mFilter, Utils.receiverFlags())
        MessageUtil.sendMsg2Service(mContext, V2RayServiceManager.MSG_REGISTER_CLIENT, "")
    }

    /**
     * Safe to call when not registered, since the exception is swallowed.
     */
    fun stopListenBroadcast() {
        try {
            mContext.unregisterReceiver(mMsgReceiver)
        } catch (_: Exception)
        {

        }

    }

    /**
     * Stops the service, waits delay ms (500 by default) and then calls startV2Ray, which waits
     * another 600 ms before starting.
     */
    fun restartV2ray(delay: Long = 500L) {
        Logger.d("restartV2ray")
        viewModelScope.launch {
            V2RayServiceManager.stopVService(mContext.applicationContext)
            kotlinx.coroutines.delay(delay)
            startV2Ray()
        }
    }

    /**
     * Every failure path sends key 32 to the UI. mMsgReceiver treats that like a failed start and
     * calls findNewServerAndConnect, which closes the retry loop. The 600 ms wait also gives the
     * asynchronous import time to select a server.
     */
    fun startV2Ray() {
        Logger.d("startV2Ray")
        viewModelScope.launch {
            delay(600)
            Logger.d("Preparing to start Vpn service ${MmkvManager.getSelectServer()}")
            if (MmkvManager.getSelectServer().isNullOrEmpty()) {
                MessageUtil.sendMsg2UI(mContext, 32, 0)
                return@launch
            }
            Logger.d("Valid config : ${V2RayServiceManager.isValidConfig(mContext)}")
            if (V2RayServiceManager.isValidConfig(mContext))
            {
                try {
                    V2RayServiceManager.startVService(mContext)
                } catch (e: Exception) {
                    Logger.w(e.toString())
                    MessageUtil.sendMsg2UI(mContext, 32, 0)
                }

            }
            else
            {
                MessageUtil.sendMsg2UI(mContext, 32, 0)
            }
        }

    }

    /**
     * Unlike restartV2ray, this stops the service at once and does not start it again.
     */
    fun stopV2ray() {
        Logger.d("VM STOP V2RAY")
        V2RayServiceManager.stopVService(mContext)
    }

    /**
     * The reply arrives in mMsgReceiver as key 61.
     */
    fun testCurrentServerRealPing() {
        MessageUtil.sendMsg2Service(mContext, V2RayServiceManager.MSG_MEASURE_DELAY, "")
    }

    /**
     * Only logs; nothing is shown to the user.
     */
    fun showToast(msg: String) {
        Logger.d(msg)
    }

    fun getConfigNameForButton(config: Config): String?
    {
        return config.name
    }

    /**
     * Seconds to milliseconds: the default of 15 gives 15000.
     */
    fun getInitSDKWait(): Long
    {
        return 1000L * (applicationConfig.value?.initialSdkTimeout ?: 15)
    }

    /**
     * The default of 20 gives 20000 ms.
     */
    fun getWaitLoadSplash(): Long
    {
        return 1000L * (applicationConfig.value?.loadSplashInterTimeout ?: 20)
    }

    /**
     * Maps each ad type to its placement name and returns the first matching place only if it is
     * switched on. Returns null when there is no config, no mainAd, no match, or the switch is
     * off.
     */
    fun getAdPlacement(adPlacement: AdType): AdPlace?
    {
        return applicationConfig.value?.mainAd?.let {mainAd ->
            val str = when (adPlacement)
            {
                AdType.Rewarded -> {
                    "rewarded"
                }

                AdType.BANNER_HOME -> {
                    "ac"
                }

                AdType.BANNER_DIALOG -> {
                    "bd"
                }

                AdType.Splash -> {
                    "spl"
                }

                AdType.BanCallback -> {
                    "bc"
                }
            }
            val item = mainAd.adPlaces.firstOrNull {it.name == str}
            if (item != null && item.switch)
            {
                item
            }
            else null
        }

    }

    fun createIntelligentSelectionAll()
    {
    }

    /**
     * Resets only these two flags; preServerState and triedToPreServer keep their values.
     */
    fun resetPreServerState()
    {
        isFindingPreServer.value = false
        isFoundGoodPreServer.value = false
    }

}
