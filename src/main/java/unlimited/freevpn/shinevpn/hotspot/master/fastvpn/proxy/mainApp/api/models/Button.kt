/*
 * Holds a button's action, link and list of Translatable text entries, read by Moshi from the JSON
 * keys of the same names.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Button(
    @Json(name = "action")
    val action: String,
    @Json(name = "link")
    val link: String,
    @Json(name = "text")
    val text: List<Translatable>
)
