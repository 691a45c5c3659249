package app.annotation2

import android.text.TextUtils
import app.config.SyncConfigurator
import com.melvivik.vegareader.auth.DataManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Interceptor for adding the stored headers plus user, role, server and tenant headers
 */
class CommonHeaderInterceptor(private val includeUserId: Boolean, private val withServerInfo: Boolean) : Interceptor {
    /**
     * Applies the same stored-header rule as HeaderInterceptor2, then adds headers chosen by the
     * constructor flags and the current server endpoint.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        var authRequired = true
        // Request customization: add request headers
        val m: MutableMap<String, String?>? = SyncConfigurator.getHeaders()
        val requestBuilder: Request.Builder = original.newBuilder()
        if (m != null) {
            for(k in m.keys) {
                val drmToken = m[k]
                if (drmToken == null || drmToken.isEmpty() || drmToken.equals("null", ignoreCase = true)) {
                    authRequired = false
                } else {
                    requestBuilder.a(k, drmToken)
                }
            }
        }
        // With includeUserId set and a PI endpoint, userId is added on both paths.
        if (includeUserId)
            requestBuilder.a("userId", SyncConfigurator.encodeUserId(DataManager.getEntitlementSource()))

       if (!TextUtils.isEmpty(DataManager.getXRole()))
           requestBuilder.i("X-Role", DataManager.getXRole())

        if (withServerInfo && DataManager.getServerEndPoint() == SyncConfigurator.ApiType.OTHERS) {
            // The !! throws when no value is set, so the call fails inside the interceptor instead
            // of going out without the header.
            val apiKey = AppConfig.getUserId()!!
            requestBuilder.i("apikey", apiKey)
        }
        // Values are read from DataManager on every request, so changes apply without rebuilding
        // the client.
        if (withServerInfo && DataManager.getServerEndPoint() == SyncConfigurator.ApiType.PI) {
            requestBuilder.a("userId", SyncConfigurator.encodeUserId(DataManager.getEntitlementSource()))
            if (DataManager.getAppId().isNotEmpty()) {
                requestBuilder.i("APP_ID", DataManager.getAppId())
            }
            if (DataManager.getAppVersion().isNotEmpty()) {
                requestBuilder.i("APP_VERSION", DataManager.getAppVersion())
            }
        }
        // The tenant headers are set on every request, whatever the flags.
        requestBuilder.i("X-TenantId", DataManager.getTenantId())
        requestBuilder.i("X-TenantKey", DataManager.getTenantKey())
        requestBuilder.method(original.method, original.body)
        return if (authRequired) {
            val req: Request = requestBuilder.build()
            chain.proceed(req)
        } else {
            ApiClientProvider.unauthorizedResponse(chain)
        }
    }
}
