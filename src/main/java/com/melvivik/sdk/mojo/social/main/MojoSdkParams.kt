/*
 * Options for MojoSdkInitializer.init; closeBeforeInit makes a repeat init rebuild.
 */
package com.melvivik.sdk.mojo.social.main

class MojoSdkParams(
    val closeBeforeInit: Boolean
)
