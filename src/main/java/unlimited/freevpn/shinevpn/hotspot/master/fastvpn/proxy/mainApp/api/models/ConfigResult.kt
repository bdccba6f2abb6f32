/*
 * Holds an optional image string and a mutable list of Config entries, read by Moshi from the JSON
 * keys image and configs.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigResult(
    @Json(name = "image")
    val image: String?,
    @Json(name = "configs")
    val configs: MutableList<Config>
)
