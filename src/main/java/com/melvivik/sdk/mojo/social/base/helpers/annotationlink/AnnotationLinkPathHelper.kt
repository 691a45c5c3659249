package com.melvivik.sdk.mojo.social.base.helpers.annotationlink

import android.util.Base64
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.utils.extensions.encode

/**
 * Turns a link chain into a path of ids: "book/chapter/page", each id URL-encoded so that "/"
 * only separates levels (the same form as the TOC menu paths). The API takes it base64-encoded.
 */
object AnnotationLinkPathHelper {

    /** The ids from the top link down its subLinks; empty for no link. */
    fun getParts(link: AnnotationLink?): List<String> =
        generateSequence(link) { it.subLink }.map { it.id }.toList()

    fun getPath(link: AnnotationLink?, base64Encoded: Boolean = false): String {
        val path = getParts(link).joinToString("/") { it.encode() }
        return if (base64Encoded) Base64.encodeToString(path.toByteArray(), Base64.NO_WRAP) else path
    }
}
