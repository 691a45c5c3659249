package app.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import config.ServerConfig
import ow.c_2
import ow.z_2
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import app.util5.AuthHeaderInterceptor
import app.util5.SafeLazy

class ApiFactory private constructor(private val context: Context) {
    private val httpClient: dt.o_2

    companion object : SafeLazy<ApiFactory, Context>(::ApiFactory)

    private val gson: Gson

    private val baseClient: z_2

    private var clientBuilder: z_2.a_2

    private var etextClient: z_2

    private val cdnRetrofit: Retrofit
    private val etextRetrofit: Retrofit

    init {
        httpClient = dt.o_2.a_2()
                .b()

//Json Converter
        gson = GsonBuilder()
                .create()

        baseClient = z_2()

        // Both clients start from baseClient.B(), so they differ only in the settings chained
        // here. 10L * 1024 * 1024 is 10,485,760 bytes under cacheDir.
        clientBuilder = baseClient.B()
                .e(c_2(context.cacheDir, 10L * 1024 * 1024))
                .h(30, TimeUnit.SECONDS)
                .a0(30, TimeUnit.SECONDS)
                .a(cx.a_2().apply {
                    b(cx.a_2.a_3.NONE)
                })
                .a(AuthHeaderInterceptor(context))
                .c(AuthTokenAuthenticator(context))

        // Unlike clientBuilder, this client passes null to e, uses 5 and 10 minutes instead of 30
        // seconds, and has no AuthHeaderInterceptor or AuthTokenAuthenticator.
        etextClient = baseClient.B()
                .e(null)
                .h(5, TimeUnit.MINUTES)
                .a0(10, TimeUnit.MINUTES)
                .a(cx.a_2().apply {
                    b(cx.a_2.a_3.NONE)
                }).d()

        cdnRetrofit = Retrofit.Builder()
                .baseUrl(ServerConfig.baseUrl())
                .addCallAdapterFactory(ResultCallAdapterFactory())
                .client(clientBuilder.d())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

        // No converter factory is added, so type 1 services get only Retrofit's built-in body
        // types.
        etextRetrofit = Retrofit.Builder()
                .baseUrl("https://reader.example")
                .addCallAdapterFactory(ResultCallAdapterFactory())
                .client(etextClient)
                .build()

    }

    /**
     * Type 1 selects etextRetrofit. 2, the default, and any other value use cdnRetrofit.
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
