/*
 * Moshi model with a button list, translated title and description lists, an integer length and a
 * media string.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalAdPlace(
    val buttons: List<Button>, val title: List<Translatable>,
    val description: List<Translatable>, val length: Int,
    val media: String
)
