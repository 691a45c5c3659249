package app.network

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.util5.AuthHeaderInterceptor
import app.util5.SafeLazy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dratetia.aqua.bookShelf.model.Progress
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * A factory for creating Retrofit services.
 *
 * Services are created on one of two clients:
 * * the main client, for the REST API
 * * the download client, which can report download progress
 */
class ServiceFactory private constructor(private val appContext: Context) {

    /**
     * Kept in a var so the builder stays reachable after init; mainRetrofit gets a client built
     * from it.
     */
    private val defaultClient: OkHttpClient
    private val gson: Gson
    private val baseClient: OkHttpClient
    private var mainClientBuilder: OkHttpClient.Builder
    private var progressClient: OkHttpClient
    private val mainRetrofit: Retrofit
    private val progressRetrofit: Retrofit

    init {
        defaultClient = OkHttpClient.Builder().build()
        gson = GsonBuilder().create()

        baseClient = OkHttpClient()
        // The main client keeps a cache in the app cache dir and uses 30-second limits, sized for
        // REST calls.
        mainClientBuilder = baseClient.newBuilder()
            .cache(Cache(appContext.cacheDir, 10485760L))
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().apply {
                setLevel(HttpLoggingInterceptor.Level.NONE) })
            .addInterceptor(AuthHeaderInterceptor(appContext))
            .authenticator(AuthTokenAuthenticator(appContext))
        // The download client has no cache and limits of several minutes, because large bodies
        // take longer to transfer.
        progressClient = baseClient.newBuilder()
            .cache(null)
            .connectTimeout(5L, TimeUnit.MINUTES)
            .readTimeout(10L, TimeUnit.MINUTES)
            .addInterceptor(HttpLoggingInterceptor().apply {
                setLevel(HttpLoggingInterceptor.Level.NONE) })
            .build()
        mainRetrofit = Retrofit.Builder()
            .baseUrl(ServiceUrls.marinApiUrl)
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .client(mainClientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        // No converter factory is added, so services on this Retrofit must return types Retrofit
        // handles on its own, such as ResponseBody.
        progressRetrofit = Retrofit.Builder()
            .baseUrl("https://books.example")
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .client(progressClient)
            .build()
    }
    /**
     * Create a service on the Retrofit instance of the given client type:
     * 1 for the download client, 2 or any other value for the main client.
     */
    fun <S> createService(serviceClass: Class<S>, clientType: Int = 2): S =
        when (clientType) {
            // An unknown clientType falls through to the main client rather than failing.
            2    -> mainRetrofit.create(serviceClass)
            1    -> progressRetrofit.create<S>(serviceClass)
            else -> createMainService(serviceClass)
        }

    /**
     * Create a download service.
     *
     * @param update     A live object tracking download progress and status for the destination id.
     * @param id         The id of the object to track.
     * @param bookId     The book id passed to the authenticator.
     * @param <S>        The class type of the service.
     * @return The service to manage the download.
     */
    fun <S> createProgressService(serviceClass: Class<S>, update: MutableLiveData<Progress>, id: String, bookId: String): S {
        // A client is built per call, so each service gets the CdnTokenAuthenticator for its own
        // bookId.
        val clientBuilder = progressClient.newBuilder()
            .apply {
                authenticator(CdnTokenAuthenticator(appContext, bookId))
                // The clear runs before the ProgressInterceptor is added.
                interceptors().clear()
                addNetworkInterceptor(ProgressInterceptor(update, id))
            }
        // newBuilder keeps progressRetrofit's base URL and call adapter and only swaps the client.
        return progressRetrofit.newBuilder().client(clientBuilder.build()).build().create(serviceClass)
    }

    /**
     * Create a book service on the download client.
     *
     * @param bookId     The book id passed to the authenticator.
     * @param <S>        The class type of the service.
     * @return The service for the book.
     */
    fun <S> createBookService(serviceClass: Class<S>, bookId: String): S {
        // Same per-call client as for downloads, with the two flags set on and without a progress
        // interceptor.
        val clientBuilder = progressClient.newBuilder()
            .apply {
                authenticator(CdnTokenAuthenticator(appContext, bookId))
                followRedirects(true)
                followSslRedirects(true)
            }
        return progressRetrofit.newBuilder().client(clientBuilder.build()).build().create(serviceClass)
    }

    private fun <S> createMainService(serviceClass: Class<S>): S = mainRetrofit.create(serviceClass)

    /**
     * An interceptor that turns a 403 response into a 401 and wraps the body of a successful
     * response in a [ProgressResponseBody].
     */
    class ProgressInterceptor(private val update: MutableLiveData<Progress>, private val id: String): Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            // The request is sent first, so only the response can be rewritten.
            val response = chain.proceed(chain.request())
            return when {
                // A 403 is rewritten as 401, so later handling treats both codes the same way.
                response.code == 403 -> response.newBuilder().code(401).build()
                response.isSuccessful -> response.newBuilder()
                    .body(ProgressResponseBody(response.body, id, update))
                    .build()
                else                  -> response
            }
        }
    }

    /**
     * Instances come from SafeLazy with a Context rather than from the private constructor.
     */
    companion object: SafeLazy<ServiceFactory, Context>(::ServiceFactory) {

        const val POOL_SIZE = 8
    }
}
