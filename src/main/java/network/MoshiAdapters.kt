package network

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * The Moshi adapters of the study service client: strings are read and written as their plain value.
 */
class MoshiAdapters private constructor() {

    @ToJson
    fun toJson(value: String?): String? = value

    @FromJson
    fun fromJson(value: String?): String? = value

    companion object {
        val instance = MoshiAdapters()
    }
}
