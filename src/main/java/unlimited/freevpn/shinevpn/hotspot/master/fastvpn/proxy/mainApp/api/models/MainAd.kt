/*
 * Holds a Boolean switch, a string appId and a list of AdPlace entries, read by Moshi from switch,
 * app_id and ad_places.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainAd(
    @Json(name = "switch")
    val switch: Boolean,
    @Json(name = "app_id")
    val appId: String,
    @Json(name = "ad_places")
    val adPlaces: List<AdPlace>,
)
