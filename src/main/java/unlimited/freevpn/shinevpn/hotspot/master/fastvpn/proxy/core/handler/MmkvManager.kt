/*
 * Persists servers and settings in MMKV stores that every process of the app opens in
 * multi-process mode, so the VPN service and the screens read the same data. Servers are keyed by
 * a guid. The list in the main store gives their order, while the config, delay and raw text sit
 * under that guid in their own stores. encodeServerConfig and removeServer keep the list, the
 * selection and those stores in step. Lists and configs are kept as Gson JSON strings.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import java.util.UUID
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.dto.ServerAffiliationInfo
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.v2.dto.ServerConfig

/**
 * The app's stores. "MAIN" holds the server list and SELECTED_SERVER, "SERVER_CONFIG" each
 * server, "SERVER_AFF" their delays, "SERVER_RAW" the raw JSON of custom configs and "SETTING"
 * settings, counters and cached objects.
 */
object MmkvManager {
    const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    const val KEY_ANG_CONFIGS = "ANG_CONFIGS"
    private const val KEY_SHOW_NOTIFICATION_ICON = "pref_show_notification_icon"
    private const val KEY_USER_VALID = "user_valid"
    private const val KEY_OPEN_APP_COUNT = "open_app_count"
    private const val KEY_BLOCKED_PACKAGES = "pref_per_app_proxy_set"

    /**
     * Each store is opened on first use, so MMKV.initialize must have run before any method here
     * is called.
     */
    private val mainStorage by lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE) }
    private val serverStorage by lazy { MMKV.mmkvWithID("SERVER_CONFIG", MMKV.MULTI_PROCESS_MODE) }
    private val serverAffStorage by lazy { MMKV.mmkvWithID("SERVER_AFF", MMKV.MULTI_PROCESS_MODE) }
    private val serverRawStorage by lazy { MMKV.mmkvWithID("SERVER_RAW", MMKV.MULTI_PROCESS_MODE) }
    private val settingsStorage by lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE) }

    /**
     * Returns a fresh list on each call; changes to it persist only through encodeServerList.
     */
    fun decodeServerList(): MutableList<String> {
        val json = mainStorage.decodeString(KEY_ANG_CONFIGS)
        return if (json.isNullOrBlank()) mutableListOf()
        else Gson().fromJson(json, object : TypeToken<MutableList<String>>() {}.type)
    }

    fun encodeServerList(serverList: MutableList<String>) {
        mainStorage.encode(KEY_ANG_CONFIGS, Gson().toJson(serverList))
    }

    fun decodeServerConfig(guid: String): ServerConfig? {
        // A blank guid, such as the empty string used when nothing is selected, gives null without
        // reading the store.
        if (guid.isBlank()) return null
        val json = serverStorage.decodeString(guid)
        return if (json.isNullOrBlank()) null else Gson().fromJson(json, ServerConfig::class.java)
    }

    /** Stores the config under guid, or under a new guid when it is blank, and returns the key. */
    fun encodeServerConfig(guid: String, config: ServerConfig): String {
        // A fresh guid is a random UUID without its dashes, 32 hex characters.
        val key = guid.ifBlank { UUID.randomUUID().toString().replace("-", "") }
        serverStorage.encode(key, Gson().toJson(config))
        val serverList = decodeServerList()
        // An existing key keeps its place in the list and only its config is overwritten.
        if (!serverList.contains(key)) {
            serverList.add(key)
            encodeServerList(serverList)
            // the first server of an empty store is selected, as starting the service needs one
            if (getSelectServer().isNullOrBlank()) {
                mainStorage.encode(KEY_SELECTED_SERVER, key)
            }
        }
        return key
    }

    fun removeServer(guid: String) {
        if (guid.isBlank()) return
        // The selection is dropped, not moved to another server, so getSelectServer returns null
        // until a selection is set or the next new server is stored.
        if (getSelectServer() == guid) {
            mainStorage.removeValueForKey(KEY_SELECTED_SERVER)
        }
        val serverList = decodeServerList()
        serverList.remove(guid)
        encodeServerList(serverList)
        serverStorage.removeValueForKey(guid)
        serverAffStorage.removeValueForKey(guid)
        serverRawStorage.removeValueForKey(guid)
    }

    /** Empties the store and returns how many servers it held. */
    fun removeAllServer(): Int {
        // allKeys is null for an empty store, which counts as 0; clearing the main store also
        // drops the list and the selection.
        val count = serverStorage.allKeys()?.size ?: 0
        mainStorage.clearAll()
        serverStorage.clearAll()
        serverAffStorage.clearAll()
        serverRawStorage.clearAll()
        return count
    }

    fun decodeServerAffiliationInfo(guid: String): ServerAffiliationInfo? {
        if (guid.isBlank()) return null
        val json = serverAffStorage.decodeString(guid)
        return if (json.isNullOrBlank()) null else Gson().fromJson(json, ServerAffiliationInfo::class.java)
    }

    fun encodeServerTestDelayMillis(guid: String, testResult: Long) {
        if (guid.isBlank()) return
        // Keeps any other stored fields and replaces only the delay; the service stores -1 for a
        // server that did not answer.
        val aff = decodeServerAffiliationInfo(guid) ?: ServerAffiliationInfo()
        aff.testDelayMillis = testResult
        serverAffStorage.encode(guid, Gson().toJson(aff))
    }

    fun decodeServerRaw(guid: String): String? = serverRawStorage.decodeString(guid)

    fun getSelectServer(): String? = mainStorage.decodeString(KEY_SELECTED_SERVER)

    fun decodeSettingsString(key: String, defaultValue: String?): String? =
        settingsStorage.decodeString(key, defaultValue)

    fun encodeObject(key: String, value: String) {
        settingsStorage.encode(key, value)
    }

    fun decodeObject(key: String): String? = settingsStorage.decodeString(key)

    fun setShowNotificationIcon() {
        settingsStorage.encode(KEY_SHOW_NOTIFICATION_ICON, true)
    }

    fun setHideNotificationIcon() {
        settingsStorage.encode(KEY_SHOW_NOTIFICATION_ICON, false)
    }

    /**
     * The icon shows until it is turned off.
     */
    fun isShowNotificationIcon(): Boolean = settingsStorage.decodeBool(KEY_SHOW_NOTIFICATION_ICON, true)

    fun isUserValid(): Boolean = settingsStorage.decodeBool(KEY_USER_VALID, false)

    fun setUserValid() {
        settingsStorage.encode(KEY_USER_VALID, true)
    }

    fun getOpenAppCount(): Int = settingsStorage.decodeInt(KEY_OPEN_APP_COUNT, 0)

    /**
     * Reads and then writes; each call adds one to the stored count, which starts from 0.
     */
    fun incrementOpenApp() {
        settingsStorage.encode(KEY_OPEN_APP_COUNT, getOpenAppCount() + 1)
    }

    /** Stores the comma-separated package names that the tunnel leaves out. */
    fun setBlockedPackageNames(packageNames: String?) {
        // Example: " a, b,,a " stores {a, b}; null or empty text stores an empty set.
        val names = packageNames.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        settingsStorage.encode(KEY_BLOCKED_PACKAGES, names.toSet())
    }

    /**
     * Empty when nothing was ever stored.
     */
    fun getBlockedPackageNames(): Set<String> = settingsStorage.decodeStringSet(KEY_BLOCKED_PACKAGES) ?: emptySet()
}
