package com.melvivik.sdk.mojo.social.base.addons

import android.os.Bundle

/**
 * Creates a [Bundle] and fills it with [args].
 */
fun withArgs(args: (Bundle) -> Unit): Bundle = Bundle().apply { args(this) }
