/*
 * Adapts a Retrofit Call<T> into a Call<Resource<T>> by wrapping it in ExecutorCallbackCall with
 * the given executor.
 */
package app.network

import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type
import java.util.concurrent.Executor

class ResourceCallAdapter<T>(
    private val clazz: Class<T>,
    private val type: Type,
    private val callbackExecutor: Executor?
) : CallAdapter<T, Call<Resource<T>>> {
    override fun adapt(call: Call<T>): Call<Resource<T>> {
        return ExecutorCallbackCall<T>(call,callbackExecutor);
    }

    /**
     * Returns the type supplied at construction.
     */
    override fun responseType() = type
}
