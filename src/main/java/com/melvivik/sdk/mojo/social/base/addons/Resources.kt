/*
 * Wraps a Context so callers can resolve string resources by id, optionally formatting them with
 * arguments.
 */
package com.melvivik.sdk.mojo.social.base.addons

import android.content.Context
import androidx.annotation.StringRes

/**
 * Access to app resources via [Context].
 */
class Resources(private val context: Context) {

  fun getString(@StringRes stringId: Int): String = context.getString(stringId)

  /**
   * The formatArgs are spread into Context.getString, which fills them into the resource's
   * placeholders.
   */
  fun getString(@StringRes stringId: Int, vararg formatArgs: Any): String = context.getString(stringId, *formatArgs)
}
