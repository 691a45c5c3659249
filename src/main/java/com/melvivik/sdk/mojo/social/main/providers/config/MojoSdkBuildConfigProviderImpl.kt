/*
 * Holds the fixed base URL for each environment plus the SDK version code and name as one
 * singleton; NetworkConfigProviderImpl picks one of these URLs by environment type and appends its
 * own path to it.
 */
package com.melvivik.sdk.mojo.social.main.providers.config

import com.melvivik.sdk.mojo.social.base.providers.config.MojoSdkBuildConfigProvider

internal object MojoSdkBuildConfigProviderImpl : MojoSdkBuildConfigProvider {
    override val baseUrlDev = "https://api.social-dev.sdk.example/"

    override val baseUrlQA = " https://api.social-qaint.sdk.example/"

    override val baseUrlStage = "https://api.social-stg.sdk.example/"

    override val baseUrlPreProd = "https://api.social-ppe.sdk.example/"

    override val baseUrlProd = "https://social-api.sdk.example/"

    override val sdkVersionCode = 31

    override val sdkVersionName = "1.2.0"
}
