package app.network

import android.content.Context
import androidx.lifecycle.z_2
import app.util5.AuthInterceptor2
import app.util5.SafeLazy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dratetia.aqua.bookShelf.model.Progress
import ow.c_2
import ow.d0_2
import ow.w_2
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
    private val defaultClient: dt.o_2
    private val gson: Gson
    private val baseClient: ow.z_2
    private var mainClientBuilder: ow.z_2.a_2
    private var progressClient: ow.z_2
    private val mainRetrofit: Retrofit
    private val progressRetrofit: Retrofit

    init {
        defaultClient = dt.o_2.a_2().b()
        gson = GsonBuilder().create()

        baseClient = ow.z_2()
        // The main client keeps a cache in the app cache dir and uses 30-second limits, sized for
        // REST calls.
        mainClientBuilder = baseClient.B()
            .e(c_2(appContext.cacheDir, 10485760L))
            .h(30L, TimeUnit.SECONDS)
            .a0(30L, TimeUnit.SECONDS)
            .a(cx.a_2().apply {
                b(cx.a_2.a_3.NONE) })
            .a(AuthInterceptor2(appContext))
            .c(AuthTokenAuthenticator(appContext))
        // The download client has no cache and limits of several minutes, because large bodies
        // take longer to transfer.
        progressClient = baseClient.B()
            .e(null)
            .h(5L, TimeUnit.MINUTES)
            .a0(10L, TimeUnit.MINUTES)
            .a(cx.a_2().apply {
                b(cx.a_2.a_3.NONE) })
            .d()
        mainRetrofit = Retrofit.Builder()
            .baseUrl(ServiceConfig.baseUrl())
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .client(mainClientBuilder.d())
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
    fun <S> createProgressService(serviceClass: Class<S>, update: z_2<Progress>, id: String, bookId: String): S {
        // A client is built per call, so each service gets the CdnTokenAuthenticator for its own
        // bookId.
        val clientBuilder = progressClient.B()
            .apply {
                c(CdnTokenAuthenticator(appContext, bookId))
                // The clear runs before the ProgressInterceptor is added.
                V().clear()
                b(ProgressInterceptor(update, id))
            }
        // newBuilder keeps progressRetrofit's base URL and call adapter and only swaps the client.
        return progressRetrofit.newBuilder().client(clientBuilder.d()).build().create(serviceClass)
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
        val clientBuilder = progressClient.B()
            .apply {
                c(CdnTokenAuthenticator(appContext, bookId))
                n(true)
                o(true)
            }
        return progressRetrofit.newBuilder().client(clientBuilder.d()).build().create(serviceClass)
    }

    private fun <S> createMainService(serviceClass: Class<S>): S = mainRetrofit.create(serviceClass)

    /**
     * An interceptor that turns a 403 response into a 401 and wraps the body of a successful
     * response in a [ProgressResponseBody].
     */
    class ProgressInterceptor(private val update: z_2<Progress>, private val id: String): w_2 {

        override fun intercept(chain: w_2.a_2): d0_2 {
            // The request is sent first, so only the response can be rewritten.
            val response = chain.b(chain.request())
            return when {
                // A 403 is rewritten as 401, so later handling treats both codes the same way.
                response.code() == 403 -> response.o().g(401).c()
                response.isSuccessful -> response.o()
                    .b(ProgressResponseBody(response.b(), id, update))
                    .c()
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
