/*
 * Converts PersonalAdPlace to and from JSON for Moshi. Delegate adapters for the list, Int and
 * String fields are fetched from the Moshi instance once, when the adapter is built, and reused on
 * every call. fromJson fills five nullable locals in whatever order the keys arrive, rejects an
 * explicit null at once and skips unknown keys. After the closing brace it throws for any of the
 * five keys that never appeared. toJson emits all five keys in declaration order.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class PersonalAdPlaceJsonAdapter(moshi: Moshi) : JsonAdapter<PersonalAdPlace>() {
    /**
     * selectName returns the position of a name in this list, and the when branches in fromJson
     * rely on it (0 is buttons through 4 is media), so reordering one without the other mislabels
     * values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("buttons",
            "title",
            "description",
            "length",
            "media")

    private val listOfButtonAdapter: JsonAdapter<List<Button>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Button::class.java),
            emptySet(), "buttons")

    /**
     * Title and description share this one delegate because both are List<Translatable>.
     */
    private val listOfTranslatableAdapter: JsonAdapter<List<Translatable>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Translatable::class.java),
            emptySet(), "title")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "length")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "media")

    /**
     * 37 is 21 characters of prefix, 15 for PersonalAdPlace and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PersonalAdPlace").append(')')
    }

    override fun fromJson(reader: JsonReader): PersonalAdPlace {
        var buttons: List<Button>? = null
        var title: List<Translatable>? = null
        var description: List<Translatable>? = null
        var length: Int? = null
        var media: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Every field here is non-null, so each branch turns a JSON null into an
                    // immediate error naming the property; a repeated key overwrites the earlier
                    // value.
                    buttons = listOfButtonAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("buttons", "buttons", reader)
                }
                1 -> {
                    title = listOfTranslatableAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("title", "title", reader)
                }
                2 -> {
                    description = listOfTranslatableAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("description", "description", reader)
                }
                3 -> {
                    // The value is read through Moshi's built-in Int adapter, which rejects
                    // numbers outside the Int range.
                    length = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("length", "length", reader)
                }
                4 -> {
                    media = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("media", "media", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes nested objects or arrays whole, so unknown keys of any
                    // shape are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key checks run only here, after endObject, so a payload without media is
        // read in full before the error is raised.
        return PersonalAdPlace(
                buttons = buttons ?: throw Util.missingProperty("buttons", "buttons", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                description = description ?:
                        throw Util.missingProperty("description", "description", reader),
                length = length ?: throw Util.missingProperty("length", "length", reader),
                media = media ?: throw Util.missingProperty("media", "media", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PersonalAdPlace?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buttons")
        listOfButtonAdapter.toJson(writer, value_.buttons)
        writer.name("title")
        listOfTranslatableAdapter.toJson(writer, value_.title)
        writer.name("description")
        listOfTranslatableAdapter.toJson(writer, value_.description)
        writer.name("length")
        intAdapter.toJson(writer, value_.length)
        writer.name("media")
        stringAdapter.toJson(writer, value_.media)
        writer.endObject()
    }
}
