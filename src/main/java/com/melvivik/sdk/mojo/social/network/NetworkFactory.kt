/*
 * Builds the social SDK's networking stack on demand: an OkHttp client with refresh-token, auth,
 * header and log interceptors, a Retrofit instance bound to the configured social API URL,
 * Retrofit interface proxies, and service objects that wrap those proxies. Every member is a
 * `lazy` property, so nothing is built until a getter is first called. Each getter then pulls in
 * only the chain it needs, such as service, API proxy, Retrofit and client. After that, every
 * object is reused for the life of this factory. Several services share the same proxies and one
 * NetworkErrorHandler, so a change to any shared piece affects all of them.
 */
package com.melvivik.sdk.mojo.social.network

import com.melvivik.sdk.mojo.social.base.managers.logs.LogsManager
import com.melvivik.sdk.mojo.social.base.network.config.NetworkConfig
import com.melvivik.sdk.mojo.social.base.network.services.file.FileNetworkService
import com.melvivik.sdk.mojo.social.base.network.services.link.LinksNetworkService
import com.melvivik.sdk.mojo.social.base.network.services.post.PostNetworkServiceV1
import com.melvivik.sdk.mojo.social.base.network.services.post.PostNetworkServiceV2
import com.melvivik.sdk.mojo.social.base.network.services.reply.ReplyNetworkServiceV1
import com.melvivik.sdk.mojo.social.base.network.services.reply.ReplyNetworkServiceV2
import com.melvivik.sdk.mojo.social.base.network.services.user.UserNetworkService
import com.melvivik.sdk.mojo.social.base.providers.auth.AuthProvider
import com.melvivik.sdk.mojo.social.network.api.file.DownloadApi
import com.melvivik.sdk.mojo.social.network.api.interceptor.AuthInterceptor
import com.melvivik.sdk.mojo.social.network.api.interceptor.HeaderInterceptor
import com.melvivik.sdk.mojo.social.network.api.interceptor.LogsInterceptor
import com.melvivik.sdk.mojo.social.network.api.interceptor.RefreshTokenInterceptor
import com.melvivik.sdk.mojo.social.network.api.v1.FavoritesApi
import com.melvivik.sdk.mojo.social.network.api.v1.LinksApi
import com.melvivik.sdk.mojo.social.network.api.v1.PostsApiV1
import com.melvivik.sdk.mojo.social.network.api.v1.RepliesApiV1
import com.melvivik.sdk.mojo.social.network.api.v1.ReportApi
import com.melvivik.sdk.mojo.social.network.api.v1.UploadApi
import com.melvivik.sdk.mojo.social.network.api.v1.UsersApi
import com.melvivik.sdk.mojo.social.network.api.v1.VotesApi
import com.melvivik.sdk.mojo.social.network.api.v2.PostsApiV2
import com.melvivik.sdk.mojo.social.network.api.v2.RepliesApiV2
import com.melvivik.sdk.mojo.social.network.errors.NetworkErrorHandler
import com.melvivik.sdk.mojo.social.network.services.file.FileNetworkServiceImpl
import com.melvivik.sdk.mojo.social.network.services.links.LinksNetworkServiceV1
import com.melvivik.sdk.mojo.social.network.services.post.PostNetworkServiceImplV1
import com.melvivik.sdk.mojo.social.network.services.post.PostNetworkServiceImplV2
import com.melvivik.sdk.mojo.social.network.services.reply.ReplyNetworkServiceImplV1
import com.melvivik.sdk.mojo.social.network.services.reply.ReplyNetworkServiceImplV2
import com.melvivik.sdk.mojo.social.network.services.user.UserNetworkServiceV1
import com.melvivik.sdk.mojo.social.network.utils.OkHttpClientBuilder
import com.melvivik.sdk.mojo.social.network.utils.RetrofitWithFactories

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Of the constructor arguments, `config` supplies the debug-logging flag and the base URL.
 * `authProvider` reaches only RefreshTokenInterceptor, and `logsManager` reaches only
 * LogsInterceptor.
 */
internal class NetworkFactory(
    private val config: NetworkConfig,
    private val authProvider: AuthProvider,
    private val logsManager: LogsManager
) {
    /**
     * One instance serves two roles: it is added to the client and also passed to
     * refreshTokenInterceptor, so both refer to the same object. Replacing either reference
     * separately would split them.
     */
    private val authInterceptor by lazy { AuthInterceptor() }
    private val refreshTokenInterceptor by lazy {
        RefreshTokenInterceptor(
            authProvider,
            authInterceptor
        )
    }
    private val headerInterceptor by lazy { HeaderInterceptor() }

    /**
     * BODY level prints full request and response bodies. It is attached only when
     * `config.isDebugLogs` is true, so release builds never create it.
     */
    private val httpLoggingInterceptor by lazy {
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
    }
    private val logsInterceptor by lazy { LogsInterceptor(logsManager) }

    /**
     * Before the SDK's own interceptors are added, this builds the underlying client via
     * OkHttpClientBuilder. The builder lambda adds the body logger only in debug mode.
     */
    private val baseOkHttpClient: OkHttpClient by lazy {
        OkHttpClientBuilder().build {
            if (config.isDebugLogs) {
                interceptors.add(httpLoggingInterceptor)
            }
        }
    }

    /**
     * `newBuilder()` starts from the base client's settings and interceptors and appends these
     * four after them. OkHttp runs application interceptors in the order they were added, so
     * refreshTokenInterceptor wraps the other three. logsInterceptor runs last of the four, seeing
     * the request after the auth and header steps.
     */
    private val okHttpClient by lazy {
        baseOkHttpClient
            .newBuilder()
            .addInterceptor(refreshTokenInterceptor)
            .addInterceptor(authInterceptor)
            .addInterceptor(headerInterceptor)
            .addInterceptor(logsInterceptor)
            .build()
    }

    /**
     * Only a Gson converter is registered, so request and response bodies are converted with
     * Gson's defaults.
     */
    private val converterFactories: List<GsonConverterFactory> by lazy { listOf(GsonConverterFactory.create()) }

    /**
     * Binds the fully intercepted client to `config.socialApiUrl`. The URL is read once, on first
     * access, and later config changes are not seen.
     */
    private val retrofit: Retrofit by lazy {
        RetrofitWithFactories.create(okHttpClient, config.socialApiUrl, converterFactories)
    }



    /**
     * Each `retrofit.create` call builds a proxy for the interface; `lazy` ensures one proxy per
     * interface.
     */
    private val usersApiV1 by lazy { retrofit.create(UsersApi::class.java) }
    private val linksApiV1 by lazy { retrofit.create(LinksApi::class.java) }
    private val postsApiV1 by lazy { retrofit.create(PostsApiV1::class.java) }
    private val postsApiV2 by lazy { retrofit.create(PostsApiV2::class.java) }
    private val repliesApiV1 by lazy { retrofit.create(RepliesApiV1::class.java) }
    private val repliesApiV2 by lazy { retrofit.create(RepliesApiV2::class.java) }
    /**
     * The report and vote proxies are shared by post service V1 and both reply services.
     */
    private val reportApiV1 by lazy { retrofit.create(ReportApi::class.java) }
    private val votesApiV1 by lazy { retrofit.create(VotesApi::class.java) }
    private val favoritesApiV1 by lazy { retrofit.create(FavoritesApi::class.java) }
    private val downloadApi by lazy { retrofit.create(DownloadApi::class.java) }
    private val uploadApi by lazy { retrofit.create(UploadApi::class.java) }

    /**
     * One handler instance is passed to every service below.
     */
    private val networkErrorHandler by lazy { NetworkErrorHandler() }

    private val userNetworkService by lazy {
        UserNetworkServiceV1(
            userApi = usersApiV1,
            errorHandler = networkErrorHandler
        )
    }
    private val linksNetworkService by lazy {
        LinksNetworkServiceV1(
            linksApi = linksApiV1,
            errorHandler = networkErrorHandler
        )
    }
    /**
     * Besides its posts proxy, this service reuses `linksApiV1`, the same proxy held by
     * linksNetworkService, plus the shared report, vote and favorites proxies.
     */
    private val postNetworkServiceV1 by lazy {
        PostNetworkServiceImplV1(
            postsApi = postsApiV1,
            linksApi = linksApiV1,
            reportApi = reportApiV1,
            voteApi = votesApiV1,
            favoritesApi = favoritesApiV1,
            errorHandler = networkErrorHandler
        )
    }
    private val postNetworkServiceV2 by lazy {
        PostNetworkServiceImplV2(
            postsApi = postsApiV2,
            errorHandler = networkErrorHandler
        )
    }
    private val replyNetworkServiceV1 by lazy {
        ReplyNetworkServiceImplV1(
            repliesApi = repliesApiV1,
            reportApi = reportApiV1,
            votesApi = votesApiV1,
            errorHandler = networkErrorHandler
        )
    }
    /**
     * This version pairs the V2 replies API with the V1 report and vote proxies.
     */
    private val replyNetworkServiceV2 by lazy {
        ReplyNetworkServiceImplV2(
            repliesApi = repliesApiV2,
            reportApi = reportApiV1,
            votesApi = votesApiV1,
            errorHandler = networkErrorHandler
        )
    }
    private val fileNetworkService by lazy {
        FileNetworkServiceImpl(
            downloadApi = downloadApi,
            uploadApi = uploadApi,
            errorHandler = networkErrorHandler
        )
    }

    /**
     * The first call to any getter triggers the lazy chain. Kotlin's default `lazy` is
     * synchronized, so concurrent first calls still receive a single instance. Each getter exposes
     * the object only through its base interface.
     */
    fun getUserNetworkService(): UserNetworkService = userNetworkService

    fun getFileNetworkService(): FileNetworkService = fileNetworkService

    fun getLinksNetworkService(): LinksNetworkService {
        return linksNetworkService
    }

    fun getPostNetworkServiceV1(): PostNetworkServiceV1 {
        return postNetworkServiceV1
    }

    fun getPostNetworkServiceV2(): PostNetworkServiceV2 {
        return postNetworkServiceV2
    }

    fun getReplyNetworkServiceV1(): ReplyNetworkServiceV1 {
        return replyNetworkServiceV1
    }

    fun getReplyNetworkServiceV2(): ReplyNetworkServiceV2 {
        return replyNetworkServiceV2
    }

}
