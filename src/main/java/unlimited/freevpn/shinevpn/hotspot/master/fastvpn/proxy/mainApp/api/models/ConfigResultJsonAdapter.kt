/*
 * Converts ConfigResult to and from JSON through Moshi. It uses a nullable String adapter for
 * image and a MutableList<Config> adapter for configs, both taken from the constructor's Moshi
 * instance. Unlike configs, image is optional: a missing key or JSON null leaves it null without
 * error. configs must be present and non-null, or fromJson throws. Unknown keys are skipped.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ConfigResultJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("image", "configs")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(),"image")

    private val mutableListOfConfigAdapter: JsonAdapter<MutableList<Config>> =
        moshi.adapter<MutableList<Config>>(Types.newParameterizedType(MutableList::class.java,
        Config::class.java), emptySet(), "configs")

    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ConfigResult").append(')')
    }

    public override fun fromJson(reader: JsonReader): ConfigResult {
        var image: String? = null
        var configs: MutableList<Config>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so {"image":null,"configs":[]} yields image = null
                // and an empty configs list.
                0 -> image = nullableStringAdapter.fromJson(reader)
                1 -> configs = mutableListOfConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("configs", "configs", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // image needs no missingProperty check, because its local starts as null and null is a
        // valid value for it.
        return ConfigResult(
                image = image,
                configs = configs ?: throw Util.missingProperty("configs", "configs", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ConfigResult?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("configs")
        mutableListOfConfigAdapter.toJson(writer, value_.configs)
        writer.endObject()
    }
}
