/*
 * Builds and caches five Retrofit service instances over four API interfaces, each with its own
 * base URL read from AppConfig and its own OkHttp client. init must be called with a Context
 * first. Until then, or while a base URL is empty, a getter returns null and tries again on its
 * next call. The three client factories share one disk Cache from cacheFor and differ only in
 * their header interceptor: CommonHeaderInterceptor with a WebView cookie jar, HeaderInterceptor2,
 * or AuthTokenInterceptor. Each of those interceptors calls unauthorizedResponse when a stored
 * header value is unusable.
 */
package app.annotation2

import android.content.Context
import android.text.TextUtils
import app.config.SyncConfigurator
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.google.gson.GsonBuilder
import com.melvivik.vegareader.api.AnnotationSyncApi
import com.melvivik.vegareader.api.GlossaryApi
import com.melvivik.vegareader.api.SearchApi
import com.melvivik.vegareader.belvivio.worker.StudyGuideApi
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClientProvider {
    
    /**
     * Set by init and checked by every getter, because each client needs a Context for the cache
     * directory.
     */
    private var appContext: Context? = null
    
    // Lazily created API services
    private var searchApi: SearchApi? = null
    private var annotationSyncApi: AnnotationSyncApi? = null
    private var glossaryApi: GlossaryApi? = null
    private var studyGuideApi: StudyGuideApi? = null
    /**
     * A second StudyGuideApi instance, built on a different base URL and on the
     * AuthTokenInterceptor client instead of the basic one.
     */
    private var studyGuideApiCached: StudyGuideApi? = null

    // One cache per process for the shared cache directory.
    private var sharedCache: Cache? = null

    /**
     * Synchronized so that concurrent first calls cannot create two Cache objects on the same
     * directory. The first caller's context picks the directory, and later contexts are ignored.
     * The size is 10L * 1024 * 1024 = 10,485,760 bytes.
     */
    @Synchronized
    internal fun cacheFor(context: Context): Cache {
        return sharedCache ?: Cache(context.cacheDir, 10L * 1024 * 1024).also { sharedCache = it }
    }

    /**
     * Initialize the ApiClientProvider with a context
     */
    fun init(context: Context) {
        // Only searchApi and annotationSyncApi are cleared here; the other three services keep
        // their instance until clearApis runs.
        appContext = context
        // Reset cached APIs to force recreation with new context
        searchApi = null
        annotationSyncApi = null
    }

    /**
     * The Gson converter is lenient, and the RxJava2 adapter lets service methods return RxJava 2
     * types. Retrofit rejects a base URL whose path does not end in '/'.
     */
    private fun createRetrofit(baseUrl: String, client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
    }

    /**
     * Each call creates a new client using the one shared 10 MB cache in the cache directory. The
     * interceptor turns the stored X-Authorization value into a Bearer header.
     */
    private fun createAuthClient(context: Context): OkHttpClient {
        return OkHttpClient.Builder()
            .cache(cacheFor(context)) // 10 MB
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(AuthTokenInterceptor())
            .addInterceptor(
                HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.NONE)
            )
            .build()
    }

    /**
     * Same settings as createAuthClient, except that HeaderInterceptor2 copies every stored header
     * as it is, instead of only turning X-Authorization into a Bearer header.
     */
    private fun createBasicClient(context: Context): OkHttpClient {
        return OkHttpClient.Builder()
            .cache(cacheFor(context)) // 10 MB
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(HeaderInterceptor2())
            .addInterceptor(
                HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.NONE)
            )
            .build()
    }

    /**
     * The flags reach the interceptor in reverse order: includeSession becomes includeUserId and
     * requireAuth becomes withServerInfo. So getSearchApi's (false, true) adds the userId header,
     * and getAnnotationSyncApi's (true, false) adds the server-info headers.
     */
    private fun createClient(context: Context, requireAuth: Boolean, includeSession: Boolean): OkHttpClient {
        return OkHttpClient.Builder()
            .cookieJar(WebViewCookieJar())
            .cache(cacheFor(context)) // 10 MB
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(CommonHeaderInterceptor(includeSession, requireAuth))
            .addInterceptor(
                HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.NONE)
            )
            .build()
    }
    
    /**
     * Get SearchApi instance with user id header
     */
    fun getSearchApi(): SearchApi? {
        if (searchApi == null) {
            val baseUrl = AppConfig.clientId
            if (!TextUtils.isEmpty(baseUrl) && appContext != null) {
                searchApi = createRetrofit(baseUrl!!, createClient(appContext!!, false, true))
                    .create(SearchApi::class.java)
            }
        }
        return searchApi
    }
    
    /**
     * Get AnnotationSyncApi instance with authentication
     */
    fun getAnnotationSyncApi(): AnnotationSyncApi? {
        if (annotationSyncApi == null) {
            val baseUrl = AppConfig.accessToken

            if (!TextUtils.isEmpty(baseUrl) && appContext != null) {
                annotationSyncApi = createRetrofit(baseUrl!!, createClient(appContext!!, true, false))
                    .create(AnnotationSyncApi::class.java)
            }
        }
        return annotationSyncApi
    }
    
    /**
     * Get GlossaryApi instance with authentication
     */
    fun getGlossaryApi(): GlossaryApi? {
        if (glossaryApi == null) {
            val baseUrl = AppConfig.sessionToken
            if (!TextUtils.isEmpty(baseUrl) && appContext != null) {
                glossaryApi = createRetrofit(baseUrl!!, createBasicClient(appContext!!))
                    .create(GlossaryApi::class.java)
            }
        }
        return glossaryApi
    }
    
    /**
     * Get StudyGuideApi instance with authentication
     */
    fun getStudyGuideApi(): StudyGuideApi? {
        if (studyGuideApi == null) {
            val baseUrl = AppConfig.apiKey
            if (!TextUtils.isEmpty(baseUrl) && appContext != null) {
                studyGuideApi = createRetrofit(baseUrl!!, createBasicClient(appContext!!))
                    .create(StudyGuideApi::class.java)
            }
        }
        return studyGuideApi
    }

    fun getStudyGuideApiCached(): StudyGuideApi? {
        if (studyGuideApiCached == null) {
            // Base URL from AppConfig.refreshToken. The same null-or-empty rule as the other
            // getters leaves the field null.
            val baseUrl = AppConfig.refreshToken
            if (!TextUtils.isEmpty(baseUrl) && appContext != null) {
                studyGuideApiCached = createRetrofit(baseUrl!!, createAuthClient(appContext!!))
                    .create(StudyGuideApi::class.java)
            }
        }
        return studyGuideApiCached
    }

    /**
     * Answers locally without calling chain.proceed, so nothing reaches the network. The error is
     * first logged through SyncConfigurator.logError. The code 1001, the message and the untyped
     * body all carry the same text, and the original request is attached so callers can see what
     * was refused.
     */
    fun unauthorizedResponse(chain: Interceptor.Chain): Response {
        val errText = "Missing Authentication Token"
        SyncConfigurator.logError(1001, errText)
        return Response.Builder()
            .code(1001)
            .body(ResponseBody.create(null, errText))
            .protocol(Protocol.HTTP_2)
            .message(errText)
            .request(chain.request())
            .build()
    }

    /**
     * Clear all cached API instances
     */
    fun clearApis() {
        // Unlike init, this resets all five services. appContext and sharedCache are kept, so
        // rebuilt clients reuse the same cache.
        searchApi = null
        annotationSyncApi = null
        glossaryApi = null
        studyGuideApi = null
        studyGuideApiCached = null
    }
}
