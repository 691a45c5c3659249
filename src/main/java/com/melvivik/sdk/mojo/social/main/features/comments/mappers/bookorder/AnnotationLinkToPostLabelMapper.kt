/*
 * Wraps an AnnotationLink as a top-level PostLabel: its id becomes the unit, its data the label
 * (empty when null), its path comes from AnnotationLinkPathHelper, and level is fixed at 0.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.bookorder

import com.melvivik.sdk.mojo.social.base.helpers.annotationlink.AnnotationLinkPathHelper
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.TOCMenuItem
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper

object AnnotationLinkToPostLabelMapper : Mapper<AnnotationLink, PostLabel> {

    override fun map(from: AnnotationLink): PostLabel {
        return PostLabel(
            TOCMenuItem(
                unit = from.id,
                label = from.data ?: "",
                level = 0,
                path = AnnotationLinkPathHelper.getPath(from)
            )
        )
    }
}
