/*
 * Declares a top-level string constant named TAG for this package.
 */
package com.melvivik.sdk.mojo.social.main.common.fragments

const val TAG = "Attach:images"
