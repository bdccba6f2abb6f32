/*
 * Maps UserResult to and from a one-key JSON object. fromJson ignores every key except access,
 * which must appear with a non-null string value. toJson writes only that key.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserResultJsonAdapter(moshi: Moshi) : JsonAdapter<UserResult>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "access"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "access"
    )

    /**
     * 32 equals the length of GeneratedJsonAdapter(UserResult): 20 + 2 + 10.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter").append('(').append("UserResult").append(')')
    }

    override fun fromJson(reader: JsonReader): UserResult {
        var access: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If access repeats, the last value wins; any other key falls through to the skip
                // branch.
                0 -> access = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("access", "access", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object such as {}, or one holding only other keys, reaches here with access still
        // null and throws.
        return UserResult(
            access = access ?: throw Util.missingProperty("access", "access", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserResult?) {
        // Null input throws instead of being written out.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access")
        stringAdapter.toJson(writer, value_.access)
        writer.endObject()
    }
}
