/*
 * Moshi model with two flags read from "switch" and "is_force", plus a button list and a
 * translated description list.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateConfig(
    @Json(name = "switch") val switch: Boolean, @Json(name = "is_force") val isForce:
    Boolean, val buttons: List<Button>, val description: List<Translatable>
)
