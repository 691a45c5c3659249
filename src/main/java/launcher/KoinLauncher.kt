package launcher

import android.content.Context
import com.melvivik.sdk.mojo.social.main.di.MojoSdkKoinAppHolder
import org.koin.android.ext.koin.androidContext

/**
 * Hands the application context to the SDK's own Koin application once it is built, so that
 * definitions asking for androidContext() resolve.
 */
internal object KoinLauncher {
    fun start(context: Context) {
        MojoSdkKoinAppHolder.koinApp.androidContext(context.applicationContext)
    }
}
