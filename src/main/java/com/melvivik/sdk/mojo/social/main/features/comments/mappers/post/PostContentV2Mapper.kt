/*
 * Pulls inline images out of post HTML: each img tag found by a regex is stripped from the markup
 * and, when its source URL ends in a known image extension, added as an Attachment ahead of the
 * post's existing attachments. getAttachment derives the name and MIME type from the URL; the
 * other helpers convert legacy PostContent, test strings for image or pdf hints, and swap
 * attachments or text in a copy.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.post

import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.post.PostContent
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.annotationlink.AnnotationLinkMapper
import java.util.regex.Pattern

internal object PostContentV2Mapper : Mapper<PostContentV2, PostContentV2> {

    private const val EXTENSION_START = '.'
    private const val NAME_DELIMITER = '/'
    private const val INLINE_VIDEO_TAG = "<a class=\"ql-video"
    private val EXTENSION_END = listOf('&', '?')
    private val IMAGE_EXTENSIONS = listOf("jpeg", "jpg", "png", "gif")

    fun getAttachment(url: String?): Attachment? {
        if (url == null) {
            return null
        }

        // Example: …/photo.JPG?w=1 gives JPG after cutting at '&' then '?', which lowercases to
        // jpg and maps to image/jpeg, while the name becomes photo.JPG; an unlisted extension
        // gives null.
        val shortName = url
            .substringAfterLast(EXTENSION_START)
            .trimAfter(EXTENSION_END[0])
            .trimAfter(EXTENSION_END[1])
        val type =
            IMAGE_EXTENSIONS.indexOf(shortName.lowercase())
                .takeIf { index ->
                    index != -1
                }
                ?.let { foundIndex ->
                    "image/${IMAGE_EXTENSIONS[foundIndex].replace("jpg", "jpeg")}"
                }

        val name = url.substringAfterLast(NAME_DELIMITER)
            .trimAfter(EXTENSION_END[0])
            .trimAfter(EXTENSION_END[1])

        return if (url.isNotBlank() && !type.isNullOrBlank()) {
            Attachment(
                name = name,
                type = type,
                url = url
            )
        } else {
            null
        }
    }

    fun String.isImage(): Boolean {
        val index = lastIndexOf('/') + 1
        val shortName = substring(index)
        // True when the whole string mentions image in any case, or when its last path segment is
        // exactly one of the listed extensions.
        return contains("image", true) || IMAGE_EXTENSIONS.contains(shortName)
    }

    fun String.isPdf(): Boolean {
        val index = lastIndexOf('/') + 1
        val shortName = substring(index)
        return contains("pdf", true) || shortName.lowercase() == "pdf"
    }

    fun postContentToPostContentV2(from: PostContent): PostContentV2 {
        return PostContentV2(
            html = from.html,
            linkContext = AnnotationLinkMapper.linkContextToLinkContextV2(
                from = from.linkContext
            ),
            mentions = from.mentions,
            attachments = from.attachments
        )
    }

    override fun map(from: PostContentV2): PostContentV2 {
        // Content without HTML comes back unchanged, so its link context is not remapped either.
        val html = from.html ?: return from

        val attachments = mutableListOf<Attachment>()
        val images = mutableListOf<String>()

        // Group 2 is the src value; without DOTALL, a tag spanning a line break does not match and
        // stays in the HTML.
        val pattern = Pattern.compile("<img(.*?)src=\"(.*?)\"(.*?)/?>", Pattern.MULTILINE)
        val matcher = pattern.matcher(html)

        while (matcher.find()) {
            val nativeImageTag = matcher.group()
            val imageUrl = matcher.group(2)
            // Every matched tag is queued for removal even when its URL yields no attachment, so
            // such images leave the text without being kept.
            images.add(nativeImageTag)
            getAttachment(imageUrl)?.let {
                attachments.add(it)
            }
        }

        // replace drops every occurrence, so identical repeated tags all go at once, though each
        // match still added its own attachment.
        val cleanHtml = images.fold(html) { acc, part ->
            acc.replace(part, "")
        }

        return from.copy(
            html = cleanHtml,
            linkContext = AnnotationLinkMapper.mapLinkContextV2(from.linkContext),
            attachments = (attachments + from.attachments),
        )
    }

    fun mapAttachments(from: List<Attachment>, input: PostContentV2?) =
        input?.copy(attachments = from)

    fun mapText(from: String, input: PostContentV2?) =
        input?.copy(html = from)
}

/**
 * Keeps the text before the first occurrence of char, or the whole string when char is absent.
 */
private fun String.trimAfter(char: Char): String {
    val index = indexOf(char)
    return if (index < 0) {
        this
    } else {
        this.substring(0, index)
    }
}
