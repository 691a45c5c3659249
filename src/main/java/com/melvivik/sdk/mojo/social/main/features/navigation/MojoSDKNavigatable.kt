/*
 * Marker interface with no members, implemented by every MojoSdkEntryPoint variant.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation

interface MojoSDKNavigatable
