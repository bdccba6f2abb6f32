/*
 * Converts AdPlace to and from a JSON object using Moshi's streaming reader and writer. Reading
 * matches keys by index through a fixed options table, fills four nullable locals, and builds the
 * object only once all four are present. Writing emits the same four keys in a fixed order.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdPlaceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AdPlace>() {

    /**
     * The order here sets the indexes selectName returns: 0 for ad_id up to 3 for name, and -1 for
     * any other key.
     */
    private val options = JsonReader.Options.of("ad_id", "switch", "ad_type", "name")

    /**
     * One String adapter serves id, type and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "switch")

    /**
     * 29 is the exact length of "GeneratedJsonAdapter(AdPlace)".
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter").append('(').append("AdPlace").append(')')
    }

    /**
     * An explicit JSON null for a known key throws unexpectedNull at once. An absent key throws
     * missingProperty only after the whole object is read; for example, an object lacking "name"
     * fails on name. A repeated key keeps its last value, and unknown keys are skipped along with
     * their values.
     */
    override fun fromJson(reader: JsonReader): AdPlace {
        var id: String? = null
        var switch: Boolean? = null
        var type: String? = null
        var name: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "ad_id", reader)
                1 -> switch = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("switch", "switch", reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "ad_type", reader)
                3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return AdPlace(
            id = id ?: throw Util.missingProperty("id", "ad_id", reader),
            switch = switch ?: throw Util.missingProperty("switch", "switch", reader),
            type = type ?: throw Util.missingProperty("type", "ad_type", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
        )
    }

    /**
     * A null value throws instead of writing JSON null; the keys are written as ad_id, switch,
     * ad_type, name.
     */
    override fun toJson(writer: JsonWriter, value_: AdPlace?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("ad_id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("switch")
        booleanAdapter.toJson(writer, value_.switch)

        writer.name("ad_type")
        stringAdapter.toJson(writer, value_.type)

        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
