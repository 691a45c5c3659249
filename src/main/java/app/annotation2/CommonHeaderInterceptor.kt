/*
 * Copies every stored header from SyncConfigurator onto the request. It then adds userId, X-Role,
 * apikey, APP_ID, APP_VERSION and tenant headers, depending on its two flags and on DataManager
 * state. A single stored value that is null, empty or "null" stops the whole request:
 * ApiClientProvider.unauthorizedResponse is returned and nothing is sent, even though the other
 * headers were already added to the builder. The flags come from ApiClientProvider.createClient.
 */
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
                    requestBuilder.addHeader(k, drmToken)
                }
            }
        }
        // With includeUserId set and a PI endpoint, the PI branch replaces this userId header.
        if (includeUserId)
            requestBuilder.addHeader("userId", SyncConfigurator.getValue(DataManager.entitlementSource))

       if (!TextUtils.isEmpty(DataManager.xRole))
           // header() replaces, so this overrides any X-Role copied from the stored map.
           requestBuilder.header("X-Role", DataManager.xRole)

        if (withServerInfo && DataManager.serverEndPoint == SyncConfigurator.ApiType.OTHERS) {
            // The !! throws NullPointerException if AppConfig.userId is null while the endpoint is
            // OTHERS.
            val apiKey = AppConfig.userId!!
            requestBuilder.header("apikey", apiKey)
        }
        if (withServerInfo && DataManager.serverEndPoint == SyncConfigurator.ApiType.PI) {
            requestBuilder.header("userId", SyncConfigurator.getValue(DataManager.entitlementSource))
            if (DataManager.appId.isNotEmpty()) {
                requestBuilder.header("APP_ID", DataManager.appId)
            }
            if (DataManager.appVersion.isNotEmpty()) {
                requestBuilder.header("APP_VERSION", DataManager.appVersion)
            }
        }
        // Set on every request that proceeds, replacing any stored header of the same name.
        requestBuilder.header("X-TenantId", DataManager.tenantId)
        requestBuilder.header("X-TenantKey", DataManager.tenantKey)
        requestBuilder.method(original.method, original.body)
        return if (authRequired) {
            val req: Request = requestBuilder.build()
            chain.proceed(req)
        } else {
            ApiClientProvider.unauthorizedResponse(chain)
        }
    }
}
