/*
 * Reads and writes User as a flat JSON object of seven fields, five strings and two ints, with one
 * shared adapter per value type. fromJson collects values into nullable locals as keys arrive in
 * any order and ignores unknown keys. It builds the User only after the object closes and every
 * field has been seen. toJson writes the seven keys in declaration order under their snake_case
 * JSON names.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {

    /**
     * selectName returns a position in this list, so index 2 means sdk_version; reordering names
     * here without renumbering the branches in fromJson would assign values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "model",
        "network",
        "sdk_version",
        "version_code",
        "version_name",
        "manufacturer",
        "app"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "model"
    )

    /**
     * This primitive int adapter is shared by sdkVersion and versionCode; a JSON number with a
     * fraction, or one outside the Int range, fails here rather than being truncated.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "sdkVersion"
    )

    /**
     * 26 is the exact length of GeneratedJsonAdapter(User): 20 + 2 + 4.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter").append('(').append("User").append(')')
    }

    override fun fromJson(reader: JsonReader): User {
        var model: String? = null
        var network: String? = null
        var sdkVersion: Int? = null
        var versionCode: Int? = null
        var versionName: String? = null
        var manufacturer: String? = null
        var app: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once; a later duplicate of the same key replaces this
                // value.
                0 -> model = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("model", "model", reader)
                1 -> network = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("network", "network", reader)
                2 -> sdkVersion = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sdkVersion", "sdk_version", reader)
                3 -> versionCode = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("versionCode", "version_code", reader)
                4 -> versionName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("versionName", "version_name", reader)
                5 -> manufacturer = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("manufacturer", "manufacturer", reader)
                6 -> app = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("app", "app", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Because selectName leaves unmatched names unread, the name is skipped and
                    // then its whole value, nested or not.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields are checked in declaration order, so when several keys are absent the error names
        // the first one, for example model before app.
        return User(
            model = model ?: throw Util.missingProperty("model", "model", reader),
            network = network ?: throw Util.missingProperty("network", "network", reader),
            sdkVersion = sdkVersion ?: throw Util.missingProperty("sdkVersion", "sdk_version", reader),
            versionCode = versionCode ?: throw Util.missingProperty("versionCode", "version_code", reader),
            versionName = versionName ?: throw Util.missingProperty("versionName", "version_name", reader),
            manufacturer = manufacturer ?: throw Util.missingProperty("manufacturer", "manufacturer", reader),
            app = app ?: throw Util.missingProperty("app", "app", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: User?) {
        // Null input is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("model")
        stringAdapter.toJson(writer, value_.model)
        writer.name("network")
        stringAdapter.toJson(writer, value_.network)
        writer.name("sdk_version")
        intAdapter.toJson(writer, value_.sdkVersion)
        writer.name("version_code")
        intAdapter.toJson(writer, value_.versionCode)
        writer.name("version_name")
        stringAdapter.toJson(writer, value_.versionName)
        writer.name("manufacturer")
        stringAdapter.toJson(writer, value_.manufacturer)
        writer.name("app")
        stringAdapter.toJson(writer, value_.app)
        writer.endObject()
    }
}
