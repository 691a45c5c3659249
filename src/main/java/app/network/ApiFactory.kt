/*
 * Builds the app's Retrofit instances and hands out service proxies from them. The init block
 * makes a Gson converter and then derives two OkHttp clients from a bare base client. The first
 * has a 10 MiB disk cache, 30-second timeouts, an auth-header interceptor and a token
 * authenticator. The second has no cache and no auth, and uses timeouts measured in minutes. Each
 * client backs its own Retrofit, and createService chooses between them by an integer type.
 */
package app.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import app.util5.AuthHeaderInterceptor
import app.util5.SafeLazy

class ApiFactory private constructor(private val context: Context) {
    private val httpClient: OkHttpClient

    /**
     * The constructor is private, so instances come only through this SafeLazy companion built
     * from the constructor reference.
     */
    companion object : SafeLazy<ApiFactory, Context>(::ApiFactory)

    private val gson: Gson

    private val baseClient: OkHttpClient

    private var clientBuilder: OkHttpClient.Builder

    private var etextClient: OkHttpClient

    private val cdnRetrofit: Retrofit
    private val etextRetrofit: Retrofit

    init {
        httpClient = OkHttpClient.Builder()
                .build()

//Json Converter
        gson = GsonBuilder()
                .create()

        baseClient = OkHttpClient()

        // 10L * 1024 * 1024 = 10,485,760 bytes of response cache kept under the app's cache
        // directory.
        clientBuilder = baseClient.newBuilder()
                .cache(Cache(context.cacheDir, 10L * 1024 * 1024))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingInterceptor().apply {
                    // Level NONE makes this interceptor log nothing.
                    setLevel(HttpLoggingInterceptor.Level.NONE)
                })
                .addInterceptor(AuthHeaderInterceptor(context))
                .authenticator(AuthTokenAuthenticator(context))

        // Built from baseClient, not clientBuilder, so this client gets neither the auth
        // interceptor nor the authenticator, and caching is switched off.
        etextClient = baseClient.newBuilder()
                .cache(null)
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .addInterceptor(HttpLoggingInterceptor().apply {
                    setLevel(HttpLoggingInterceptor.Level.NONE)
                }).build()

        cdnRetrofit = Retrofit.Builder()
                .baseUrl(ServiceUrls.marinApiUrl)
                .addCallAdapterFactory(ResultCallAdapterFactory())
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

        // No converter factory is added, so services on this instance can only use types Retrofit
        // converts by itself, such as ResponseBody.
        etextRetrofit = Retrofit.Builder()
                .baseUrl("https://reader.example")
                .addCallAdapterFactory(ResultCallAdapterFactory())
                .client(etextClient)
                .build()

    }

    /**
     * Type 1 selects the etext instance, and type 2 (the default) the Gson-backed one; any other
     * value, for example 7, also falls back to the Gson-backed instance through
     * createDefaultService.
     */
    fun <S> createService(serviceClass: Class<S>, type: Int = 2): S {
        return when (type) {
            1 -> etextRetrofit.create(serviceClass)
            2 -> cdnRetrofit.create(serviceClass)
            else -> createDefaultService(serviceClass)
        }
    }

    private fun <S> createDefaultService(c: Class<S>): S {
        return cdnRetrofit.create(c)
    }
}
