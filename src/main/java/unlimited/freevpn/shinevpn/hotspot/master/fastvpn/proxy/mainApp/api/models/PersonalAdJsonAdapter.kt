/*
 * Reads and writes PersonalAd objects for Moshi by walking the JSON token stream. fromJson looks
 * up each key in a fixed options table and hands its value to a delegate adapter obtained from the
 * Moshi instance at construction. Only after the object closes does it check that "switch" was
 * seen. Banner and interstitial share one delegate, so they are parsed the same way, and toJson
 * writes the three keys in a fixed order.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PersonalAdJsonAdapter(moshi: Moshi) : JsonAdapter<PersonalAd>() {
    /**
     * selectName returns the index of a name in this table, so the order here must match the when
     * branches in fromJson: 0 is switch, 1 is banner, 2 is interstitial.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("switch",
            "banner",
            "interstitial")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "switch")

    private val nullablePersonalAdPlaceAdapter: JsonAdapter<PersonalAdPlace?> =
            moshi.adapter(PersonalAdPlace::class.java, emptySet(), "banner")

    /**
     * The capacity of 32 is exact: 21 characters of prefix, 10 for PersonalAd and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("PersonalAd").append(')')
    }

    override fun fromJson(reader: JsonReader): PersonalAd {
        var switch: Boolean? = null
        var banner: PersonalAdPlace? = null
        var interstitial: PersonalAdPlace? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for switch fails at once, while an absent key is
                    // caught later at construction; if the key repeats, the last value wins.
                    switch = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("switch", "switch", reader)
                }
                // The result goes into a nullable local, so a null place is kept as null rather
                // than rejected.
                1 -> banner = nullablePersonalAdPlaceAdapter.fromJson(reader)
                2 -> interstitial = nullablePersonalAdPlaceAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PersonalAd(
                switch = switch ?: throw Util.missingProperty("switch", "switch", reader),
                banner = banner,
                interstitial = interstitial
        )
    }

    override fun toJson(writer: JsonWriter, value_: PersonalAd?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("switch")
        booleanAdapter.toJson(writer, value_.switch)
        writer.name("banner")
        // Whether a null banner or interstitial appears in the output depends on the writer's
        // serializeNulls setting.
        nullablePersonalAdPlaceAdapter.toJson(writer, value_.banner)
        writer.name("interstitial")
        nullablePersonalAdPlaceAdapter.toJson(writer, value_.interstitial)
        writer.endObject()
    }
}
