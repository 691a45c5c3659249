package auth.login.viewmodel

import android.app.Application
import android.content.Context
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import auth.AuthAccountManager
import auth.LoginUiType
import auth.env.Environment2
import auth.env.EnvironmentConfig
import auth.env.EnvironmentConfig2
import net.ellazo.SessionManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import testing.Screens

/**
 * Test set-up shared by the sign-in tests: a local identity server that the app reaches through
 * its own setting (EnvironmentConfig's "ApiBaseUrl"), an initialized AuthAccountManager and a
 * device that is online.
 */
object AuthTestServer {

    const val ACCOUNT_TYPE = "com.melvivik.android.readerplus.account"

    fun start(): MockWebServer {
        val server = MockWebServer()
        server.start()
        configure(server.url("/v1/piapi/").toString())
        return server
    }

    /** Points the app's identity setting at baseUrl and brings up the sign-in manager with the login screen of uiType. */
    fun configure(baseUrl: String, uiType: LoginUiType = LoginUiType.Generic) {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("com.dratetia.auth.pref", Context.MODE_PRIVATE).edit()
            .putString("ApiBaseUrl", baseUrl).commit()
        SessionManager.reset()
        AuthAccountManager.initialize(
            app, ACCOUNT_TYPE, "pi", hashMapOf(Environment2.PROD to EnvironmentConfig2("client-1", "https://host/Pearson/privacy", "https://host/terms")),
            true, true, false, 300, Environment2.PROD, uiType
        )
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        Screens.online(app)
    }

    fun json(body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body)
        .setHeader("Content-Type", "application/json")

    const val LOGIN_OK =
        """{"status":"success","data":{"userId":"u-1","access_token":"tok-1","refresh_token":"ref-1","expires_in":"3600"}}"""
}
