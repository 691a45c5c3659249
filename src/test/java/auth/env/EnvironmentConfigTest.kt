/*
 * Checks how EnvironmentConfig picks its environment. An index passed to initialize selects the
 * environment and keeps it, and a later call without an index leaves that choice. A stored
 * ApiBaseUrl replaces the environment's base URL and the session URL built on it, while the cookie
 * name still follows the environment.
 */
package auth.env

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EnvironmentConfigTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun chosenEnvironmentIsKeptAndALocalServerSettingWins() {
        EnvironmentConfig.setDefaultEnvironmentIndex(0)
        EnvironmentConfig.initialize(app, 4)
        assertEquals(Environment2.DEV, EnvironmentConfig.getCurrentEnvironment())
        assertTrue(EnvironmentConfig.apiBaseUrl.contains("login-dev"))

        EnvironmentConfig.initialize(app)
        assertEquals(Environment2.DEV, EnvironmentConfig.getCurrentEnvironment())

        // commit() writes synchronously, so the next initialize already sees the setting.
        app.getSharedPreferences("com.dratetia.auth.pref", Context.MODE_PRIVATE).edit()
            .putString("ApiBaseUrl", "http://127.0.0.1:8080/v1/piapi/").commit()
        EnvironmentConfig.initialize(app, 2)
        assertEquals(Environment2.QA, EnvironmentConfig.getCurrentEnvironment())
        assertEquals("http://127.0.0.1:8080/v1/piapi/", EnvironmentConfig.apiBaseUrl)
        // The Canadian session URL is the stored base with canada/session/ appended.
        assertEquals("http://127.0.0.1:8080/v1/piapi/canada/session/", EnvironmentConfig.loginCanadianPISessionUrl)
        assertEquals("PearsonExtTSTSSOSession", EnvironmentConfig.cookieName)
    }
}
