/*
 * Holds device and app details under fixed JSON names; all seven fields are non-null, so the
 * matching adapter rejects input that lacks any of them or holds null.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class User(

    @Json(name = "model") val model: String,
    @Json(name = "network") val network: String,
    @Json(name = "sdk_version") val sdkVersion: Int,
    @Json(name = "version_code") val versionCode: Int,
    @Json(name = "version_name") val versionName: String,
    @Json(name = "manufacturer") val manufacturer: String,
    @Json(name = "app") val app: String
)
