/*
 * Builds a Retrofit instance from a given OkHttp client, base URL and list of converter factories.
 */
package com.melvivik.sdk.mojo.social.network.utils

import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

object RetrofitWithFactories {

    fun create(okHttpClient: OkHttpClient, baseUrl: String, converterFactories: List<Converter.Factory>): Retrofit {
        return Retrofit.Builder().apply {
            baseUrl(baseUrl)
            client(okHttpClient)
            // Factories are added in list order, and Retrofit tries converters in that order, so
            // earlier entries take precedence.
            converterFactories.forEach { converterFactory ->
                addConverterFactory(converterFactory)
            }
        }.build()
    }
}
