/*
 * Maps Translatable to and from a two-key JSON object for Moshi. A single String delegate serves
 * both fields. fromJson collects the fields in any order, skipping other keys, and builds the
 * value only when both are present and non-null. toJson always writes language_code first, then
 * text.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TranslatableJsonAdapter(moshi: Moshi) : JsonAdapter<Translatable>() {
    /**
     * The JSON name language_code maps to index 0 and text to index 1, matching the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("language_code",
            "text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "languageCode")

    /**
     * 34 is 21 characters of prefix, 12 for Translatable and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Translatable").append(')')
    }

    override fun fromJson(reader: JsonReader): Translatable {
        var languageCode: String? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The error calls pass both the Kotlin property name and the JSON key, so a
                    // message can point at either.
                    languageCode = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("languageCode", "language_code", reader)
                }
                1 -> {
                    text = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("text", "text", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Translatable(
                languageCode = languageCode ?: throw Util.missingProperty("languageCode",
                    "language_code", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Translatable?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("language_code")
        stringAdapter.toJson(writer, value_.languageCode)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
