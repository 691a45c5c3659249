package request

import android.annotation.SuppressLint
import network.ResponseErrorBody
import retrofit2.Call

/**
 * This singleton class acts as a holder/canceller of Retrofit's api_call. Retrofit's api_call provides
 * a [cancel/abort] method which can be used to cancel/abort the ongoing retrofit api_call.
 * <p>
 * It will only holds the instance to the ongoing request/api_call not the response..
 * */
class ApiCallHolder private constructor() {
    /**
     * Only the pending request is held, never its response body, so nothing outlives the call but
     * this reference.
     */
    private var call: Call<ResponseErrorBody>? = null

    fun cancelCall() {
        // Does nothing when no call is held.
        call?.cancel()
    }

    /**
     * @SuppressLint is provide to suppress issue where lint consider this as leaking context.
     * But since this is not a context singleton we are ignoring it.
     * */
    companion object ApiCallHolderFactory {
        @SuppressLint("StaticFieldLeak")
        private var instance: ApiCallHolder? = null

        /**
         * Synchronized so two threads calling at once cannot each create a separate instance.
         */
        @Synchronized
        @SuppressLint("StaticFieldLeak")
        fun getOrCreateInstance(): ApiCallHolder {
            if (instance == null) {
                instance = ApiCallHolder()
            }
            // The fallback is needed because a mutable property cannot be smart-cast to non-null
            // after the check.
            return instance ?: getOrCreateInstance()
        }
    }
}
