/*
 * Selects the adapter for service methods declared as Call<ApiResult<X>>, unwrapping X as the body
 * type and passing along Retrofit's callback executor.
 */
package network

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ExecutorCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): ExecutorCallAdapter<*> {
        // Throwing here instead of returning null means a method of any other shape fails rather
        // than falling through to another factory.
        if (getRawType(returnType) != Call::class.java) {
            throw IllegalArgumentException("Invalid Response Type #1")
        }

        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)

        if (getRawType(observableType) != ApiResult::class.java) {
            throw IllegalArgumentException("Invalid Response Type #2")
        }

        // For Call<ApiResult<User>>, responseType is User, which the converter parses.
        val responseType = getParameterUpperBound(0, observableType as ParameterizedType)

        val clazz = getRawType(responseType)
        val executor = retrofit.callbackExecutor()

        return ExecutorCallAdapter(clazz, responseType, executor)
    }
}
