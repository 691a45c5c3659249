/*
 * Retrofit call adapter that wraps each call in an ExecutorCall bound to the given executor, and
 * reports type as the body type to convert.
 */
package network

import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type
import java.util.concurrent.Executor

class ExecutorCallAdapter<T>(
    private val clazz: Class<T>,
    private val type: Type, private val executor: Executor?
) :
    CallAdapter<T, Call<ApiResult<T>>> {
    override fun adapt(call: Call<T>): Call<ApiResult<T>> {
        return ExecutorCall(call, executor)
    }

    override fun responseType(): Type {
        return type
    }
}
