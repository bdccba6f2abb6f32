/*
 * Runs one start-up pass for the view model. After a short delay it fetches the application
 * config, caches it, loads the main and spl configs, picks the selected and pre servers, and posts
 * Done. Any failure other than cancellation goes to a fallback path. That path first tries once to
 * fetch a backup base address and restart the whole pass through the view model. Otherwise it
 * stops a running tunnel and rebuilds the state from cached objects. All state lives in the view
 * model; this class holds only the view model and the bypass flag.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel

import common.Base64Decoder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import network.AppSerectObf
import network.GetBackupUrlRequest
import state.FetchStatus as FetchDataState
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.MmkvManager
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.ApplicationConfig
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.Config
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.ConfigResult

class StartApplicationAction(private val viewModel: MainViewModel, private var bypassLoad: Boolean) {

    suspend fun run() {
        delay(100)
        try {
            if (!loadAppConfigAndConfigs()) {
                return
            }
            showConfigsAndSelect()
        } catch (e: CancellationException) {
            // a cancelled pass is no load failure: it ends here
            throw e
        } catch (e : Exception){
            handleFailure(e)
            return
        }
        // Done is posted only when loading and selection both finish without throwing; the early
        // return on a missing config leaves Failed as the last posted state.
        viewModel.fetchDataState.postValue(FetchDataState.Done(true, 0));
    }

    // Returns false when the server sent no application config; the failure state is already posted then.
    private suspend fun loadAppConfigAndConfigs(): Boolean {
        if (bypassLoad) {
            // With bypassLoad set, no request is made and this message-less exception sends the
            // pass straight to handleFailure.
            throw Exception()
        }
        val md5 = viewModel.getToken()
        viewModel.showToast(md5)
        // The app_config path is appended to getBaseUrl(true), and 601 and "6.0.1" are passed as
        // fixed arguments.
        val response = viewModel.repository.api.getApplicationConfig(
            viewModel.repository.baseUrl.getBaseUrl(true) + "/app_config", md5, 601, "6.0.1"
        )
        viewModel.applicationConfig.value = response.body()
        // A null body posts Failed and returns false, so this case never reaches handleFailure or
        // the cache fallback.
        if (viewModel.applicationConfig.value == null) {
            viewModel.fetchDataState.postValue(FetchDataState.Failed())
            return false
        }
        MmkvManager.setBlockedPackageNames(viewModel.applicationConfig.value?.blockedPackageNames)
        viewModel.showToast("got appconfig")
        // This is cached under APP_CONFIG, the key handleFailure reads back when a later pass
        // fails.
        viewModel.cacheObject("APP_CONFIG", viewModel.applicationConfig.value, ApplicationConfig::class.java)
        viewModel.showToast("cache appconfig")
        // A failure loading main propagates to run and then to handleFailure, while spl below may
        // fail.
        viewModel.getConfigs("main")
        try {
            viewModel.getConfigs("spl")
        } catch (e: Exception) {
            // a failure here does not stop the start-up
        }
        return true
    }

    private suspend fun showConfigsAndSelect() {
        viewModel.showToast("got config")
        // With a tunnel running, the cached selection is restored so the live connection keeps its
        // server; false or null picks a new one.
        if (viewModel.isRunning.value == true) {
            viewModel.setSelectServerFromCache()
        } else {
            viewModel.selectedServer.value = viewModel.selectServer(viewModel.servers)
        }
        viewModel.selectedPreServer.value = viewModel.selectServer(viewModel.preServers)
        // Only false, not null, applies the selection here. The !! throws if selectServer gave
        // null, and that exception goes to handleFailure.
        if (viewModel.isRunning.value == false) {
            viewModel.setSelectedServer(viewModel.selectedServer.value!!)
        }
    }

    private suspend fun handleFailure(e: Exception) {
        // No backup address tried yet and no tunnel running: fetch the backup address and start again.
        if (viewModel.backupURL.value == null
            && (viewModel.isRunning.value == false || viewModel.isRunning.value == null)
        ) {
            try {
                val backupUrlDTO = viewModel.repository.api.getApplicationBackupUrl(
                    AppSerectObf.decode("9EEADi^^C2H]8:E9F3FD6C4@?E6?E]4@>^97<D<I;7;6:44;;6;77;7^E9:D:DE6DEC6A@^>2:?^<"),
                    GetBackupUrlRequest()
                )
                // Any exception in decoding the trimmed body, or in the request itself, lands in
                // the catch below.
                viewModel.backupURL.value = String(
                    Base64Decoder.decode(backupUrlDTO.body()?.string()?.trim()),
                    Charsets.UTF_8
                )
                viewModel.baseUrlManager.baseUrl = viewModel.backupURL.value!!
                // Besides becoming the manager's base URL, the backup address is persisted under
                // new_url.
                viewModel.baseUrlManager.mmkv.encode("new_url", viewModel.backupURL.value!!)
                viewModel.baseUrlManager.getBaseUrl(false)
                // This restarts the whole pass. backupURL is now non-null, so a second failure
                // skips this branch and uses the cache.
                viewModel.startApplication()
            } catch (backupError: Exception) {
                // An empty string, not null, keeps later passes out of this branch as well.
                viewModel.backupURL.value = ""
                viewModel.startApplication(true)
            }
            return
        }
        // A running tunnel is stopped and marked NOT_CONNECTED before the cache is read.
        if (viewModel.isRunning.value == true) {
            viewModel.showToast("config disrupted - disconnect ...")
            viewModel.stopV2ray()
            viewModel.vpnState.value = VPNState.NOT_CONNECTED
        }
        // Fall back to the cached configuration.
        try {
            viewModel.applicationConfig.value = viewModel.getCachedOjbect(
                "APP_CONFIG",
                ApplicationConfig::class.java
            )
            // Only the app config is required; the server lists and the selection read below may
            // each be null.
            if (viewModel.applicationConfig.value==null){
                throw Exception("")
            }
            viewModel.servers.value = viewModel.getCachedOjbect(
                "CACHE_SERVERS",
                ConfigResult::class.java
            )
            viewModel.selectedServer.value = viewModel.getCachedOjbect(
                "CACHE_CONFIG",
                Config::class.java
            )
            viewModel.preServers.value = viewModel.getCachedOjbect(
                "CACHE_PRE_SERVERS",
                ConfigResult::class.java
            )
            viewModel.selectedPreServer.value =
                viewModel.selectServer(viewModel.preServers)
            // A cached selection is applied again. With none, one is picked from the cached
            // servers without calling setSelectedServer.
            if (viewModel.selectedServer.value != null) {
                viewModel.setSelectedServer(viewModel.selectedServer.value!!)
            } else {
                viewModel.selectedServer.value = viewModel.selectServer(viewModel.servers)
            }
            viewModel.fetchDataState.postValue(FetchDataState.Done(true, 0))
        } catch (cacheError: Exception) {
            viewModel.fetchDataState.postValue(FetchDataState.Failed())
        }
    }

}
