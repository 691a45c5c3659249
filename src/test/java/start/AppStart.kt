package start

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.network.ServiceUrls
import auth.core.PiAuthenticator
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.ETextApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import java.io.File

/**
 * The README's start command (not a test: surefire runs it only when named): Robolectric creates the
 * app with its settings pointing at the stand-in servers, launches the manifest's launcher activity
 * through its real lifecycle and follows the screens it opens, printing each screen's texts and
 * writing a PNG of it (start-1.png, start-2.png ... in the working directory, or -Dstart.png=prefix).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStart.HostApplication::class)
class AppStart {

    /** The host's part: the stand-in servers run and the app's settings point at them before it starts. */
    class HostApplication : ETextApplication() {
        override fun onCreate() {
            // the device's id, which every real device has and the host leaves unset
            Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "start-device")
            val root = server.baseUrl()
            getSharedPreferences(ServiceUrls.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("ApiBaseUrl", root).putString(ServiceUrls.BASE_URL_SETTING, root).commit()
            getSharedPreferences("com.melvivik.sdk.mojo.social.pref", Context.MODE_PRIVATE).edit()
                .putString("SocialApiBaseUrl", root).commit()
            getSharedPreferences("com.dratetia.study.pref", Context.MODE_PRIVATE).edit()
                .putString("StudyBaseUrl", root + "aggregation/").commit()
            super.onCreate()
        }
    }

    companion object {
        val server: StubServer by lazy { StubServer.start(0) }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (intent != null && screen < 3) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            println("== screen ${++screen}: ${type.name}")
            printTexts(root)
            val png = File(System.getProperty("start.png", "start") + "-$screen.png")
            val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   PNG: ${png.absolutePath}")
            intent = shadowOf(app).nextStartedActivity ?: if (screen == 1) signInIntent() else null
        }
        server.stop()
    }

    /**
     * The system's part in signing in: AccountManager hands the splash screen's add-account request
     * to the app's authenticator, whose answer is the sign-in screen. Null when signed in.
     */
    private fun signInIntent(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        val type = app.getString(R.string.auth_account_type)
        if (AccountManager.get(app).getAccountsByType(type).isNotEmpty()) return null
        return PiAuthenticator(app).addAccount(null, type, ETextApplication.AUTH_TOKEN_TYPE, null, null)
            .getParcelable(AccountManager.KEY_INTENT)
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("   " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
