package app.di

import android.content.Context
import android.os.Looper
import app.ui.sorting.SessionConfig
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * The host app's side of the assessment module in tests: reader1 signed in at the stand-in
 * server, and AssessmentManager initialized with that session and pointed at the server by its
 * setting.
 */
class AssessmentSession(val server: StubServer, private val host: String = "Revel") : SessionConfig {
    val token: String = signIn()

    private fun signIn(): String {
        val body = JSONObject().put("username", "reader1").put("password", "Reader#2024").toString()
        val request = Request.Builder().url(server.baseUrl() + "login/webcredentials")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use {
            return JSONObject(it.body!!.string()).getJSONObject("data").getString("access_token")
        }
    }

    fun initialize(): AssessmentManager {
        val context = RuntimeEnvironment.getApplication()
        context.getSharedPreferences(AssessmentManager.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(AssessmentManager.BASE_URL_SETTING, server.baseUrl()).commit()
        AssessmentManager.initialize(context, 1L, false, this, false)
        return AssessmentManager.getInstance()
    }

    override fun getEnvironmentId() = "STG"
    override fun isAuthTokenAvailable() = true
    override fun getAuthToken() = token
    override fun getBlockingAuthToken(): Single<String> = Single.just(token)
    override fun getCiteAssessmentApiKey(): String? = null
    override fun getCookie(): String? = null
    override fun getHostAppName() = host
    override fun getLoggedInUserId() = "u-1001"

    companion object {
        /** Runs the main looper until read() gives a value (results arrive on the main thread). */
        fun <T> await(read: () -> T?): T? {
            repeat(3000) {
                shadowOf(Looper.getMainLooper()).idle()
                read()?.let { return it }
                Thread.sleep(10)
            }
            return null
        }
    }
}
