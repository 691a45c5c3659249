/*
 * Holds the log tag that LinkContextV2 uses for its highlight parsing messages.
 */
package com.melvivik.sdk.mojo.social.base.network.models.v2

const val TAG = "V2 Highlights"
