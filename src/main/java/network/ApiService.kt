/*
 * Declares Retrofit GET calls whose @Url argument replaces the base address entirely, while @Tag
 * objects travel on the OkHttp request for interceptors to read. The Moshi converter parses typed
 * responses only after the interceptor has deciphered bodies from the API host.
 */
package network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Tag
import retrofit2.http.Url
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.ApplicationConfig
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.ConfigResult

/**
 * The app's API. Every call takes its whole address; the token goes in the Authorization header.
 */
interface ApiService {

    @GET
    suspend fun get(@Url url: String, @Tag options: RequestOptions): Response<ResponseBody>

    /**
     * Query parameters are appended in declaration order, and the token is sent exactly as given,
     * with no prefix added.
     */
    @GET
    suspend fun getConfigs(
        @Url url: String,
        @Query("version_code") versionCode: Int,
        @Query("version_name") versionName: String,
        @Query("type") type: String,
        @Header("Authorization") token: String
    ): Response<ConfigResult>

    @GET
    suspend fun getApplicationConfig(
        @Url url: String,
        @Header("Authorization") token: String,
        @Query("version_code") versionCode: Int,
        @Query("version_name") versionName: String
    ): Response<ApplicationConfig>

    /**
     * Kept as a raw body so that the caller decodes it, not Moshi.
     */
    @GET
    suspend fun getApplicationBackupUrl(
        @Url url: String,
        @Tag request: GetBackupUrlRequest
    ): Response<ResponseBody>
}
