/*
 * Moshi model for an object with a required "switch" flag and optional banner and interstitial
 * PersonalAdPlace entries.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalAd(
    @Json(name = "switch") val switch: Boolean, val banner: PersonalAdPlace?,
    val interstitial: PersonalAdPlace?
)
