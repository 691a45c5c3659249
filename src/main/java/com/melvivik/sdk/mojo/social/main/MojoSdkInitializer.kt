/*
 * Starts the SDK once by storing a Koin app built from MojoSdkArgs in MojoSdkKoinAppHolder and
 * starting KoinLauncher. close() shuts that app and clears the flag, so a later init rebuilds it.
 */
package com.melvivik.sdk.mojo.social.main

import com.melvivik.sdk.mojo.social.main.di.MojoSdkKoinAppHolder
import com.melvivik.sdk.mojo.social.main.di.getMojoSdkKoinApp
import io.nano.tex.LaTeX
import launcher.KoinLauncher
import java.util.concurrent.atomic.AtomicBoolean

object MojoSdkInitializer {

    private val isInit = AtomicBoolean(false)

    val isInitialized: Boolean
        get() = isInit.get()

    fun init(args: MojoSdkArgs, params: MojoSdkParams) {
        // Without closeBeforeInit, a repeat init keeps the existing container and ignores the new
        // args.
        if (isInitialized && params.closeBeforeInit) {
            close()
        }
        if (!isInitialized) {
            MojoSdkKoinAppHolder.koinApp = getMojoSdkKoinApp(args)
            KoinLauncher.start(args.context)
            isInit.set(true)
        }

        if (!LaTeX.instance().isInitialized()) {
            LaTeX.instance().init(args.context.applicationContext)
        }
    }

    fun close() {
        MojoSdkKoinAppHolder.koinApp.close()
        isInit.set(false)
    }
}
