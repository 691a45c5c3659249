package net.ellazo

import android.content.Context
import auth.env.EnvironmentConfig
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The identity API client: Retrofit on EnvironmentConfig.apiBaseUrl, every call answered as an
 * ApiResult, session cookies read by SessionCookieJar. A new client is built when the environment
 * (and so the base URL) changes.
 */
object SessionManager {

    private var retrofit: Retrofit? = null

    @Synchronized
    fun getInstance(context: Context): Retrofit {
        val baseUrl = EnvironmentConfig.apiBaseUrl
        retrofit?.let { if (it.baseUrl().toString() == baseUrl) return it }
        val client = OkHttpClient.Builder().cookieJar(SessionCookieJar()).build()
        // JSON bodies use the models' Gson names; the XML-marked calls only answer Void.
        val json = GsonConverterFactory.create()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(ApiResultCallAdapterFactory())
            .addConverterFactory(CompositeConverterFactory(json, json))
            .build()
            .also { retrofit = it }
    }

    /** Drops the client, so the next call starts a new session. */
    @Synchronized
    fun reset() {
        retrofit = null
    }

    /**
     * Adapts Call<ApiResult<X>> (the form Retrofit gives a suspend function returning ApiResult)
     * to ExecutorCallAdapter; other return types are left to other factories.
     */
    private class ApiResultCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
            val resultType = getParameterUpperBound(0, returnType)
            if (getRawType(resultType) != ApiResult::class.java || resultType !is ParameterizedType) return null
            val bodyType = getParameterUpperBound(0, resultType)
            return ExecutorCallAdapter(getRawType(bodyType), bodyType, retrofit.callbackExecutor())
        }
    }
}
