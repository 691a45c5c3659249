/*
 * Exposes the SDK version code and name, plus five base URLs: Dev, QA, Stage, PreProd and Prod.
 */
package com.melvivik.sdk.mojo.social.base.providers.config

interface MojoSdkBuildConfigProvider {

    val sdkVersionCode: Int

    val sdkVersionName: String

    val baseUrlDev: String

    val baseUrlQA: String

    val baseUrlStage: String

    val baseUrlPreProd: String

    val baseUrlProd: String
}
