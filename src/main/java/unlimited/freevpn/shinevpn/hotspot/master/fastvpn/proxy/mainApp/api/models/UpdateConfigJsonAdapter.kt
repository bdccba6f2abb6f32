/*
 * Turns JSON objects into UpdateConfig values and back, handing each field to a Moshi adapter
 * chosen by the field's type. Reading scans the keys once against a fixed name table and keeps
 * each value in a nullable local. Once the object closes, all four fields must have been seen.
 * Writing emits the same four keys in a fixed order, using is_force as the JSON name of isForce.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UpdateConfigJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateConfig>() {

    /**
     * selectName returns a key's position in this list, so the indexes 0 to 3 in fromJson must
     * follow this order; reordering names here without renumbering the branches would send values
     * to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "switch",
        "is_force",
        "buttons",
        "description"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "switch"
    )

    private val listOfButtonAdapter: JsonAdapter<List<Button>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Button::class.java),
        emptySet(),
        "buttons"
    )

    private val listOfTranslatableAdapter: JsonAdapter<List<Translatable>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Translatable::class.java),
        emptySet(),
        "description"
    )

    /**
     * The capacity of 34 is the exact length of the result: 20 for GeneratedJsonAdapter, 2 for the
     * parentheses and 12 for UpdateConfig.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter").append('(').append("UpdateConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): UpdateConfig {
        var switch: Boolean? = null
        var isForce: Boolean? = null
        var buttons: List<Button>? = null
        var description: List<Translatable>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key repeats, the later value overwrites the earlier one; an explicit JSON
                // null throws at once rather than being stored.
                0 -> switch = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("switch", "switch", reader)
                1 -> isForce = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isForce", "is_force", reader)
                2 -> buttons = listOfButtonAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("buttons", "buttons", reader)
                3 -> description = listOfTranslatableAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("description", "description", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume a name it fails to match, so the name is skipped
                    // first and then its whole value, including nested objects or arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key can only be detected after the whole object is read, so an absent field
        // throws here, naming both its Kotlin and JSON names; the checks run in argument order.
        return UpdateConfig(
            switch = switch ?: throw Util.missingProperty("switch", "switch", reader),
            isForce = isForce ?: throw Util.missingProperty("isForce", "is_force", reader),
            buttons = buttons ?: throw Util.missingProperty("buttons", "buttons", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("switch")
        booleanAdapter.toJson(writer, value_.switch)
        writer.name("is_force")
        booleanAdapter.toJson(writer, value_.isForce)
        writer.name("buttons")
        listOfButtonAdapter.toJson(writer, value_.buttons)
        writer.name("description")
        listOfTranslatableAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
