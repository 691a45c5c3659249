/*
 * Sealed, Parcelable set of four entry targets, each carrying just its own data, so a value fits
 * in an Intent or Bundle and a when expression can match it exhaustively.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData

sealed class MojoSdkEntryPoint : Parcelable {
    @Parcelize
    internal data class PostDetails(val withId: Long) : MojoSDKNavigatable, MojoSdkEntryPoint()

    @Parcelize
    internal data class PostsFilters(val link: AnnotationLink) : MojoSDKNavigatable, MojoSdkEntryPoint(), TestingPoint

    @Parcelize
    internal data class PostCreation(val postSelectionData: PostSelectionData) : MojoSDKNavigatable, MojoSdkEntryPoint()

    /**
     * Carries no data, so a single shared instance serves.
     */
    @Parcelize
    internal object Blanc : MojoSDKNavigatable, MojoSdkEntryPoint()
}
