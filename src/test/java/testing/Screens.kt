package testing

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The tests' shared look at screens: a themed host for a view or fragment, the texts a view shows, and the network they see. */
object Screens {
    /** A set-up AppCompat activity in the light AppCompat theme, to host a view or fragment under test. */
    fun activity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()

    /** A themed activity showing [fragment] as its content. */
    fun show(fragment: Fragment): AppCompatActivity = activity().also {
        it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /** The activity's content after the main looper's pending work, laid out on a 1080x1920 screen. */
    fun laidOut(activity: AppCompatActivity): ViewGroup {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        shadowOf(Looper.getMainLooper()).idle()
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return root
    }

    /** The network as [context]'s connectivity service reports it: with internet access, or none. */
    fun online(context: Context, connected: Boolean = true) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, if (connected) caps else null)
    }

    /** The texts of every text view in [v], in order. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
