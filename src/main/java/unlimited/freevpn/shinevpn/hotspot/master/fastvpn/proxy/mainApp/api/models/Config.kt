/*
 * Holds one name and value string pair, read by Moshi from the JSON keys name and value.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Config(
    @Json(name = "name")
    val name: String,
    @Json(name = "value")
    val value: String
)
