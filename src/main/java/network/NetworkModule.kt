/*
 * Wires the network stack as Hilt singletons. OpenCore feeds BaseUrlManager, both feed
 * DecryptionInterceptor, and the interceptor goes into the OkHttp client that Retrofit uses to
 * create ApiService.
 */
package network

import android.content.Context
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.OpenCore

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, baseUrlManager: BaseUrlManager): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrlManager.getBaseUrl(false).trimEnd('/') + "/")
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(provideMoshi()))
            .build()

    @Provides
    @Singleton
    fun provideDefaultOkHttpClient(decryptionInterceptor: DecryptionInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(decryptionInterceptor)
            .build()

    @Provides
    @Singleton
    fun provideDecryptionInterceptor(
        @ApplicationContext context: Context,
        baseUrlManager: BaseUrlManager,
        openCore: OpenCore
    ): DecryptionInterceptor = DecryptionInterceptor(context, baseUrlManager, openCore)

    @Provides
    @Singleton
    fun provideBaseUrlManager(@ApplicationContext context: Context, openCore: OpenCore): BaseUrlManager =
        BaseUrlManager(context, openCore)

    @Provides
    @Singleton
    fun provideOpenCore(): OpenCore = OpenCore.getInstance()

    @Provides
    @Singleton
    fun provideMoshi(): Moshi = Moshi.Builder().build()
}
