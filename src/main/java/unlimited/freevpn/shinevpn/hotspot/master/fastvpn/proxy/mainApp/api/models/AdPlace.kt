/*
 * Holds one ad placement read from JSON, mapping the keys ad_id, switch, ad_type and name onto id,
 * switch, type and name.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdPlace(
    @Json(name = "ad_id") val id: String,
    @Json(name = "switch") val switch: Boolean,
    @Json(name = "ad_type") val type: String,
    @Json(name = "name") val name: String
)
