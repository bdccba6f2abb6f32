/*
 * Converts Button objects to and from JSON with Moshi, reading the keys action, link and text in
 * any order and skipping unknown keys. Both string fields share one String adapter, and text goes
 * through a List<Translatable> adapter; both adapters come from the Moshi instance passed to the
 * constructor. Reading throws if any of the three keys is missing or holds JSON null. Writing
 * emits all three keys in the fixed order action, link, text.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ButtonJsonAdapter(moshi: Moshi) : JsonAdapter<Button>() {
    /**
     * selectName returns an index into this table, so the 0, 1 and 2 branches in fromJson depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action", "link", "text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(),"action")

    private val listOfTranslatableAdapter: JsonAdapter<List<Translatable>> =
        moshi.adapter<List<Translatable>>(Types.newParameterizedType(List::class.java,
        Translatable::class.java), emptySet(), "text")

    public override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Button").append(')')
    }

    public override fun fromJson(reader: JsonReader): Button {
        var action: String? = null
        var link: String? = null
        var text: List<Translatable>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not listed in options gives -1, so {"link":"x","extra":1} takes branch 1 and
            // then the skip branch.
            when (reader.selectName(options)) {
                0 -> action = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("action", "action", reader)
                1 -> link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
                        "link", reader)
                2 -> text = listOfTranslatableAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each local starts as null, so any key never seen in the object fails here. A duplicated
        // key does not fail: the loop just reassigns the local, and the last value wins.
        return Button(
                action = action ?: throw Util.missingProperty("action", "action", reader),
                link = link ?: throw Util.missingProperty("link", "link", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Button?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("text")
        listOfTranslatableAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
