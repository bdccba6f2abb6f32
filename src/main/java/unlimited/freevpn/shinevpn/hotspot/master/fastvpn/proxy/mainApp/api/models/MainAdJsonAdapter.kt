/*
 * Reads and writes MainAd as JSON through Moshi. It maps the Kotlin names appId and adPlaces to
 * the JSON keys app_id and ad_places, while switch keeps its name. Three delegate adapters
 * (Boolean, String and List<AdPlace>) come from the constructor's Moshi instance. fromJson accepts
 * the keys in any order, skips unknown ones, and throws if any of the three is missing or null.
 * toJson writes them in the fixed order switch, app_id, ad_places.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class MainAdJsonAdapter(moshi: Moshi) : JsonAdapter<MainAd>() {
    /**
     * These are JSON names, not Kotlin names, and their positions give the 0, 1 and 2 branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("switch", "app_id", "ad_places")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(),"switch")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(),"appId")

    private val listOfAdPlaceAdapter: JsonAdapter<List<AdPlace>> =
        moshi.adapter<List<AdPlace>>(Types.newParameterizedType(List::class.java, AdPlace::class.java),
        emptySet(), "adPlaces")

    public override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("MainAd").append(')')
    }

    public override fun fromJson(reader: JsonReader): MainAd {
        // switch is held as Boolean? so that a missing key can be told apart from a real false.
        var switch: Boolean? = null
        var appId: String? = null
        var adPlaces: List<AdPlace>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> switch = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("switch",
                        "switch", reader)
                1 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId",
                        "app_id", reader)
                2 -> adPlaces = listOfAdPlaceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adPlaces", "ad_places", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Error messages give the Kotlin name first and the JSON name second, for example adPlaces
        // and ad_places.
        return MainAd(
                switch = switch ?: throw Util.missingProperty("switch", "switch", reader),
                appId = appId ?: throw Util.missingProperty("appId", "app_id", reader),
                adPlaces = adPlaces ?: throw Util.missingProperty("adPlaces", "ad_places", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: MainAd?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("switch")
        booleanAdapter.toJson(writer, value_.switch)
        writer.name("app_id")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("ad_places")
        listOfAdPlaceAdapter.toJson(writer, value_.adPlaces)
        writer.endObject()
    }
}
