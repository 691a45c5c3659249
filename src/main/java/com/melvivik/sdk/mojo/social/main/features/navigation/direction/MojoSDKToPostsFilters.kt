/*
 * Describes navigation from the blank SDK fragment to the annotation screen, carrying an
 * annotation link and whether paragraph mode is on.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.navigation.args.isParagraphMode
import com.melvivik.sdk.mojo.social.base.navigation.args.link
import com.melvivik.sdk.mojo.social.main.features.MojoSDKBlancFragmentDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

data class MojoSDKToPostsFilters(val link: AnnotationLink, val isParagraphMode: Boolean) : NavGraphDirection(
    MojoSDKBlancFragmentDirections.toAnnotation(),
    withArgs {
        it.link = link
        /**
         * The flag is forwarded unchanged, while MojoSDKToPostsFiltersExitParagraphMode always
         * sends false.
         */
        it.isParagraphMode = isParagraphMode
    }
)
