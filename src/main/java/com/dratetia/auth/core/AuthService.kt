/*
 * Bound service that creates a PiAuthenticator and returns its binder to clients that bind.
 */
package com.dratetia.auth.core

import android.app.Service
import android.content.Intent
import android.os.IBinder
import auth.core.PiAuthenticator

class AuthService : Service() {

  private lateinit var authenticator: PiAuthenticator

  override fun onCreate() {
    super.onCreate()
    authenticator =
        PiAuthenticator(
            this
        )
  }

  /**
   * onCreate runs before onBind, so authenticator is already initialized here.
   */
  override fun onBind(intent: Intent?): IBinder? = authenticator.iBinder
}
