/*
 * Moshi model pairing a language code, read from "language_code", with its text.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Translatable(@Json(name = "language_code") val languageCode: String, val text: String)
