/*
 * Retrofit asks this factory about each service method's return type. It accepts only
 * Call<Resource<T>> and returns null for anything else, so Retrofit moves on to other factories.
 * For a match, it builds a ResourceCallAdapter for T that uses Retrofit's callback executor.
 */
package app.network

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A CallAdapter.Factory for the [Resource] class.
 */
class ResultCallAdapterFactory: CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): ResourceCallAdapter<*>? {
        if (getRawType(returnType) != Call::class.java) return null
        val callType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(callType) != Resource::class.java) return null
        // For Call<Resource<List<Item>>>, resultType is List<Item> and clazz is its raw List
        // class.
        val resultType = getParameterUpperBound(0, callType as ParameterizedType)
        return ResourceCallAdapter<Any>(
            clazz = getRawType(resultType) as Class<Any>,
            type = resultType,
            callbackExecutor = retrofit.callbackExecutor()
        )
    }
}
