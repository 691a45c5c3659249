/*
 * Turns reply content into display text and moves mention markup into and out of HTML.
 * appendUserTag writes user tags into HTML. getContentWithUserMention removes the first such tag
 * through replaceUserTag and puts a bold @name prefix in front instead. The vote helpers mirror
 * the ones for posts.
 */
package com.melvivik.sdk.mojo.social.main.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.melvivik.sdk.mojo.social.base.models.v2.reply.ReplyV2
import com.melvivik.sdk.mojo.social.base.network.models.Mention
import com.melvivik.sdk.mojo.social.base.network.models.VoteValue
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.features.comments.helpers.toVotes

internal fun ReplyV2.isAuthor(userId: String?) = this.userId == userId

private const val USER_PATTERN = "(<user>(.*?)</user>)"
private const val PARAGRAPH_PATTERN = "(<p(.*?)>)"

internal fun ReplyV2.getContentWithUserMention(): SpannableStringBuilder {
    val builder = SpannableStringBuilder("")

    this.content.mentions?.takeIf { it.isNotEmpty() }
        ?.let { mentions ->
            builder.append("@${mentions.first().userName} ")
            builder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

    return builder.append(
        HtmlParser.fromHtml(
            this.content.html?.replaceUserTag()
        )
    )
}

// Inserts a user tag for each mention right after the first opening paragraph tag.
internal fun String.appendUserTag(mentions: List<Mention>): String {
    val text = SpannableStringBuilder(this)
    val pattern = Regex(PARAGRAPH_PATTERN)
    // Every tag goes at the same index, just past the first <p...> match, so later mentions land
    // before earlier ones: "<p>hi</p>" with users a and b becomes "<p><user>b</user>
    // <user>a</user> hi</p>". With no match the text stays as it is, and mentions without a userId
    // are skipped.
    pattern.find(text)?.apply {
        mentions.forEach { mention ->
            if (mention.userId != null) {
                text.insert(this.range.last + 1, "<user>${mention.userId}</user> ")
            }
        }
    }
    return text.toString()
}

// Removes the first user tag from the text.
internal fun String.replaceUserTag(): String {
    val text = SpannableStringBuilder(this)
    val pattern = Regex(USER_PATTERN)
    // The lazy pattern stops at the first closing tag, so "<p><user>a</user> hi</p>" becomes "<p>
    // hi</p>", and the space is kept.
    pattern.find(text)?.apply {
        return text.removeRange(this.range).toString()
    }
    return text.toString()
}

internal val ReplyV2.voteValue: VoteValue
    get() = this.votes?.firstOrNull()?.vote ?: VoteValue.ZERO

internal fun List<ReplyV2>.votedReply(
    id: Long,
    value: VoteValue?,
    voteCount: Int?,
): List<ReplyV2> = map { reply ->
    if (reply.id == id) {
        reply.copy(
            score = voteCount,
            votes = value?.toVotes()
        )
    } else reply
}.toList()
