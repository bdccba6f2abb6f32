/*
 * Stand-in for the OpenVPN library's ProfileManager: it keeps the profiles in memory, by name and
 * by id.
 */
package de.blinkt.openvpn.core

import android.content.Context
import de.blinkt.openvpn.VpnProfile

class ProfileManager private constructor() {
    private val profiles = LinkedHashMap<String, VpnProfile>()

    fun addProfile(profile: VpnProfile?) {
        if (profile != null) profiles[profile.getUUID().toString()] = profile
    }

    /** the profiles, by id */
    fun getProfiles(): MutableCollection<VpnProfile> = profiles.values

    /** kept in memory only */
    fun saveProfileList(context: Context) {
    }

    /** kept in memory only */
    fun saveProfile(context: Context, profile: VpnProfile?) {
    }

    fun getProfileByName(name: String?): VpnProfile? = profiles.values.firstOrNull { it.mName == name }

    fun byUuid(uuid: String?): VpnProfile? = profiles[uuid]

    companion object {
        private val instance = ProfileManager()

        /** the profile that runs, or null */
        var connected: VpnProfile? = null

        @JvmStatic
        fun getInstance(context: Context): ProfileManager = instance

        @JvmStatic
        fun setConntectedVpnProfileDisconnected(context: Context) {
            connected = null
        }
    }
}
