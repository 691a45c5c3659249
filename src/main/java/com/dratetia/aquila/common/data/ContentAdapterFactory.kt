/*
 * Plugs ContentAdapter into Gson: create returns a ContentAdapter built on the given Gson,
 * whatever type token is requested.
 */
package com.dratetia.aquila.common.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

class ContentAdapterFactory : TypeAdapterFactory {
    override fun <T : Any> create(gson: Gson, typeTokenT: TypeToken<T>?): TypeAdapter<T> {
        @Suppress("UNCHECKED_CAST")
        return ContentAdapter(gson) as TypeAdapter<T>
    }
}
