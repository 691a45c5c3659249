package com.melvivik.sdk.mojo.social.base.addons

/**
 * Marker interface for screens that hide the keyboard on close.
 */
interface HideKeyboardOnCloseMarker
