/*
 * Converts ApplicationConfig to and from JSON by streaming through one object. fromJson matches
 * each key by its index in options, hands the value to a per-type adapter and keeps the result in
 * a nullable local. It then builds the config, throwing if a required value is missing or
 * explicitly null. toJson writes every property back under the same keys. Each child adapter is
 * fetched from the Moshi instance once, at construction, and reused on every call.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApplicationConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApplicationConfig>() {
    /**
     * selectName returns indices 0 to 15 in this list's order, and the branches in fromJson depend
     * on them. Inserting or reordering a name here without renumbering those branches stores
     * values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ad_switch",
            "disconnect_after_minute", "privacy_link", "terms_link", "retry_load_ad", "share_text",
            "time_initial_sdk", "time_load_inter", "time_after_connect", "time_disconnect_wait",
            "application_id", "blocked_package_names", "update_config", "main_ad", "personal_ad",
            "url")

    /**
     * One boolean adapter serves ad_switch, the only Boolean property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "adSwitch")

    /**
     * Despite its name, this single adapter serves all six Int properties.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "disconnectAfterMinute")

    /**
     * Reads privacy_link, terms_link, blocked_package_names and url, all of which may be absent or
     * null. It writes all of them except url.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "privacyLink")

    /**
     * Types.newParameterizedType builds the List<Translatable> type, so Moshi can find an element
     * adapter for Translatable.
     */
    private val nullableListOfTranslatableAdapter: JsonAdapter<List<Translatable>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Translatable::class.java),
            emptySet(), "shareText")

    /**
     * Used to read applicationId and to write both applicationId and url. These are the non-null
     * String properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "applicationId")

    private val nullableUpdateConfigAdapter: JsonAdapter<UpdateConfig?> =
            moshi.adapter(UpdateConfig::class.java, emptySet(), "updateConfig")

    private val nullableMainAdAdapter: JsonAdapter<MainAd?> =
            moshi.adapter(MainAd::class.java, emptySet(), "mainAd")

    private val nullablePersonalAdAdapter: JsonAdapter<PersonalAd?> =
            moshi.adapter(PersonalAd::class.java, emptySet(), "personalAd")

    override fun fromJson(reader: JsonReader): ApplicationConfig? {
        // Each local starts as null, which means "key not yet seen". If a key repeats, the later
        // value overwrites the earlier one.
        var adSwitch: Boolean? = null
        var disconnectAfterMinute: Int? = null
        var retryAdLoad: Int? = null
        var initialSdkTimeout: Int? = null
        var loadSplashInterTimeout: Int? = null
        var loadAdAfterConnectTimeout: Int? = null
        var disconnectDialogTimeOut: Int? = null
        var privacyLink: String? = null
        var termsLink: String? = null
        var shareText: List<Translatable>? = null
        var applicationId: String? = null
        var blockedPackageNames: String? = null
        var updateConfig: UpdateConfig? = null
        var mainAd: MainAd? = null
        var personalAd: PersonalAd? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, without consuming that key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both calls are needed: skipName consumes the unmatched key, and skipValue
                    // discards its value, including nested objects or arrays. Unknown keys are
                    // therefore ignored rather than treated as errors.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails here with unexpectedNull. A key
                // that never appears is reported later as missingProperty instead.
                0 -> adSwitch = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("adSwitch", "ad_switch", reader)
                1 -> disconnectAfterMinute = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("disconnectAfterMinute", "disconnect_after_minute", reader)
                // Optional fields accept null, and absence leaves them null.
                2 -> privacyLink = nullableStringAdapter.fromJson(reader)
                3 -> termsLink = nullableStringAdapter.fromJson(reader)
                4 -> retryAdLoad = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("retryAdLoad", "retry_load_ad", reader)
                5 -> shareText = nullableListOfTranslatableAdapter.fromJson(reader)
                6 -> initialSdkTimeout = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("initialSdkTimeout", "time_initial_sdk", reader)
                7 -> loadSplashInterTimeout = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("loadSplashInterTimeout", "time_load_inter", reader)
                8 -> loadAdAfterConnectTimeout = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("loadAdAfterConnectTimeout", "time_after_connect", reader)
                9 -> disconnectDialogTimeOut = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("disconnectDialogTimeOut", "time_disconnect_wait", reader)
                10 -> applicationId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("applicationId", "application_id", reader)
                11 -> blockedPackageNames = nullableStringAdapter.fromJson(reader)
                12 -> updateConfig = nullableUpdateConfigAdapter.fromJson(reader)
                13 -> mainAd = nullableMainAdAdapter.fromJson(reader)
                14 -> personalAd = nullablePersonalAdAdapter.fromJson(reader)
                // A null url here can mean the key was absent or was explicitly null. Both cases
                // become "" when the config is built below.
                15 -> url = nullableStringAdapter.fromJson(reader)
            }
        }
        // endObject checks that the whole object has been consumed before the required fields are
        // validated.
        reader.endObject()

        // Arguments are evaluated in order, so the first missing required field is the one
        // reported. For example, {"ad_switch": true} throws missingProperty for
        // disconnectAfterMinute, not for retryAdLoad or applicationId.
        return ApplicationConfig(
            adSwitch = adSwitch ?: throw Util.missingProperty("adSwitch", "ad_switch", reader),
            disconnectAfterMinute = disconnectAfterMinute ?: throw
            Util.missingProperty("disconnectAfterMinute", "disconnect_after_minute", reader),
            privacyLink = privacyLink,
            termsLink = termsLink,
            retryAdLoad = retryAdLoad ?: throw Util.missingProperty("retryAdLoad",
            "retry_load_ad", reader),
            shareText = shareText,
            initialSdkTimeout = initialSdkTimeout ?: throw Util.missingProperty("initialSdkTimeout",
            "time_initial_sdk", reader),
            loadSplashInterTimeout = loadSplashInterTimeout ?: throw
            Util.missingProperty("loadSplashInterTimeout", "time_load_inter", reader),
            loadAdAfterConnectTimeout = loadAdAfterConnectTimeout ?: throw
            Util.missingProperty("loadAdAfterConnectTimeout", "time_after_connect", reader),
            disconnectDialogTimeOut = disconnectDialogTimeOut ?: throw
            Util.missingProperty("disconnectDialogTimeOut", "time_disconnect_wait", reader),
            applicationId = applicationId ?: throw Util.missingProperty("applicationId", "application_id", reader),
            blockedPackageNames = blockedPackageNames,
            updateConfig = updateConfig,
            mainAd = mainAd,
            personalAd = personalAd,
            url = url ?: ""
        )
    }

    /**
     * A null config is rejected immediately, unlike fromJson, which handles absent fields. Callers
     * that must write null have to wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ApplicationConfig?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in" +
                " .nullSafe() to write nullable values.")

        // All 16 keys are written in the same order as the options list. Nullable fields are
        // passed to their adapters even when null.
        writer.beginObject()

        writer.name("ad_switch")
        booleanAdapter.toJson(writer, value_.adSwitch)

        writer.name("disconnect_after_minute")
        intAdapter.toJson(writer, value_.disconnectAfterMinute)

        writer.name("privacy_link")
        // For a null value the key is still named, and the child adapter writes the null. Whether
        // the key survives in the output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.privacyLink)

        writer.name("terms_link")
        nullableStringAdapter.toJson(writer, value_.termsLink)

        writer.name("retry_load_ad")
        intAdapter.toJson(writer, value_.retryAdLoad)

        writer.name("share_text")
        nullableListOfTranslatableAdapter.toJson(writer, value_.shareText)

        writer.name("time_initial_sdk")
        intAdapter.toJson(writer, value_.initialSdkTimeout)

        writer.name("time_load_inter")
        intAdapter.toJson(writer, value_.loadSplashInterTimeout)

        writer.name("time_after_connect")
        intAdapter.toJson(writer, value_.loadAdAfterConnectTimeout)

        writer.name("time_disconnect_wait")
        intAdapter.toJson(writer, value_.disconnectDialogTimeOut)

        writer.name("application_id")
        stringAdapter.toJson(writer, value_.applicationId)

        writer.name("blocked_package_names")
        nullableStringAdapter.toJson(writer, value_.blockedPackageNames)

        writer.name("update_config")
        nullableUpdateConfigAdapter.toJson(writer, value_.updateConfig)

        writer.name("main_ad")
        nullableMainAdAdapter.toJson(writer, value_.mainAd)

        writer.name("personal_ad")
        nullablePersonalAdAdapter.toJson(writer, value_.personalAd)

        writer.name("url")
        // url is non-null in the model, so the non-null string adapter writes it. A config read
        // without a url key writes back "url": "".
        stringAdapter.toJson(writer, value_.url)

        writer.endObject()
    }

    /**
     * The capacity of 39 is exactly the length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 17 for "ApplicationConfig" and 1 for ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ApplicationConfig").append(')')
    }
}
