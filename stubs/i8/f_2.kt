/*
 * Stand-in for the OpenVPN library's ProfileManager (obfuscated names as the app calls them): it
 * keeps the profiles in memory, by name and by id.
 */
package i8

import android.content.Context
import g8.a_2

class f_2 private constructor() {
    private val profiles = LinkedHashMap<String, a_2>()

    /** addProfile */
    fun a(profile: a_2?) {
        if (profile != null) profiles[profile.x().toString()] = profile
    }

    /** the profiles, by id */
    fun k(): MutableCollection<a_2> = profiles.values

    /** saveProfileList: kept in memory only */
    fun q(context: Context) {
    }

    /** saveProfile: kept in memory only */
    fun o(context: Context, profile: a_2?) {
    }

    /** getProfileByName */
    fun j(name: String?): a_2? = profiles.values.firstOrNull { it.h == name }

    fun byUuid(uuid: String?): a_2? = profiles[uuid]

    companion object {
        private val instance = f_2()

        /** the profile that runs, or null */
        var connected: a_2? = null

        /** getInstance */
        @JvmStatic
        fun g(context: Context): f_2 = instance

        /** setConnectedVpnProfileDisconnected */
        @JvmStatic
        fun s(context: Context) {
            connected = null
        }
    }
}
