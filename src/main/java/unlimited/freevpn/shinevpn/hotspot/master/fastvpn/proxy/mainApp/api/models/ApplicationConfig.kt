/*
 * ApplicationConfig is the decoded form of one JSON settings object, with each @Json annotation
 * tying a snake_case key to a property. With generateAdapter = true, Moshi reads and writes it
 * through ApplicationConfigJsonAdapter, which uses these same key names.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The Boolean, the Int fields and applicationId are non-null and have no default, so the adapter
 * rejects JSON that leaves any of them out. Only url falls back to an empty string.
 */
@JsonClass(generateAdapter = true)
data class ApplicationConfig(

    @Json(name = "ad_switch")
    val adSwitch: Boolean,

    @Json(name = "disconnect_after_minute")
    val disconnectAfterMinute: Int,

    @Json(name = "privacy_link")
    val privacyLink: String?,

    @Json(name = "terms_link")
    val termsLink: String?,

    @Json(name = "retry_load_ad")
    val retryAdLoad: Int,

    @Json(name = "share_text")
    val shareText: List<Translatable>?,

    @Json(name = "time_initial_sdk")
    val initialSdkTimeout: Int,

    @Json(name = "time_load_inter")
    val loadSplashInterTimeout: Int,

    @Json(name = "time_after_connect")
    val loadAdAfterConnectTimeout: Int,

    @Json(name = "time_disconnect_wait")
    val disconnectDialogTimeOut: Int,

    @Json(name = "application_id")
    val applicationId: String,

    @Json(name = "blocked_package_names")
    val blockedPackageNames: String?,

    @Json(name = "update_config")
    val updateConfig: UpdateConfig?,

    // Cấu hình cho quảng cáo
    @Json(name = "main_ad")
    val mainAd: MainAd?,

    @Json(name = "personal_ad")
    val personalAd: PersonalAd?,

    // The API's next address; empty when the config names none.
    @Json(name = "url")
    val url: String = ""
)
