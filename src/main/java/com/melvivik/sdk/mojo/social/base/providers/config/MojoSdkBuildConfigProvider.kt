package com.melvivik.sdk.mojo.social.base.providers.config

/**
 * Exposes the SDK version and one base URL for each of the five environments.
 */
interface MojoSdkBuildConfigProvider {

    fun getSdkVersionCode(): Int

    fun getSdkVersionName(): String

    fun getBaseUrlDev(): String

    fun getBaseUrlQA(): String

    fun getBaseUrlStage(): String

    fun getBaseUrlPreProd(): String

    fun getBaseUrlProd(): String
}
