/*
 * Retrofit call adapter that reports the given type as the body type and wraps each Call in an
 * ExecutorCallbackCall with the given executor.
 */
package net.ellazo

import java.lang.reflect.Type
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.CallAdapter

class ExecutorCallAdapter<T> constructor(
    private val clazz: Class<T>,
    private val type: Type,
    private val executor: Executor?
) :  CallAdapter<T, Call<ApiResult<T>>> {

    override fun responseType() = type

    override fun adapt(
        call: Call<T>
    ): Call<ApiResult<T>> = ExecutorCallbackCall(call, executor)
}
