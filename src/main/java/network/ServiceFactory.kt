/*
 * Builds Retrofit service instances that share one response cache and return ApiResult-wrapped
 * calls through ExecutorCallAdapterFactory. Each createService call builds a fresh OkHttpClient
 * with 30-second connect and read timeouts, body logging, and an interceptor that adds the headers
 * supplied by the listener's getToken to every request. One instance per process is obtained
 * through the companion's getInstance.
 */
package network

import android.content.Context
import com.squareup.moshi.Moshi
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import altavo.StudyHostFragment.HostCallbacks
import java.util.concurrent.TimeUnit

class ServiceFactory private constructor(private val context: Context) {
      private val moshi =
        Moshi.Builder()
            .add(MoshiAdapters.instance)
            .build()
    // 10 * 1024 * 1024 gives a 10 MiB response cache in the app cache directory, one for all clients.
    private val httpCache = Cache(context.cacheDir, 10 * 1024 * 1024)
    private var clientBuilder = OkHttpClient().newBuilder()
        .apply {
            cache(httpCache)
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            val logger = HttpLoggingInterceptor()
            logger.level = HttpLoggingInterceptor.Level.BODY
            addInterceptor(logger)
        }

    /**
     * Response bodies are converted with Gson.
     */
    fun <S> createService(serviceClass: Class<S>, baseUrl: String, listener:HostCallbacks): S =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(ExecutorCallAdapterFactory())
            .client(createClient(listener))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)

    private fun createClient(listener:HostCallbacks): OkHttpClient = OkHttpClient().newBuilder()
        .apply {
            cache(httpCache)
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            val logger = HttpLoggingInterceptor()
            logger.level = HttpLoggingInterceptor.Level.BODY
            addInterceptor(logger)
        }
        .addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // getToken yields a nullable map of header names to values, and a null map becomes
                // empty, so no headers are added.
                val h = listener.getToken().orEmpty()

                val request = chain.request().newBuilder()
                h.forEach {
                    val value = h[it.key]
                    // Empty values are skipped, as are values beginning with "null" in any letter
                    // case, such as "NULL", so an unset token is not sent as text.
                    if (value != null && value.isNotEmpty() && !value.startsWith("null", true)) {
                        request.addHeader(it.key, value)

                    }
                }
                request.method(chain.request().method, chain.request().body)

                return chain.proceed(request.build())
            }

        })
        .build()

    /**
     * getInstance(context) builds the factory once; later calls return that instance and ignore
     * their context argument.
     */
    companion object : SingletonHolder<ServiceFactory, Context>(::ServiceFactory)

}
