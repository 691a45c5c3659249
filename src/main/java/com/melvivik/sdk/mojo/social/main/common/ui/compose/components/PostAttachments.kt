/*
 * Renders a post's attachments as a horizontally scrolling row of square thumbnails, each
 * optionally topped by a close button. PostAttachments lays out the list and hands every entry to
 * PostAttachmentItem with the same callbacks and enabled flag. Each item shows a fixed PDF
 * drawable for PDF types and otherwise loads the attachment URL through Coil. Clicks go back
 * through the callbacks, and no state is kept here.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import coil.compose.rememberImagePainter
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostContentV2Mapper

/**
 * The thumbnail click obeys isEnabled, but the close button, when shown, stays clickable whatever
 * isEnabled is.
 */
@Composable
fun PostAttachmentItem(
    attachment: Attachment,
    onAttachmentClick: (Attachment) -> Unit,
    onCancelAttachment: ((Attachment) -> Unit)? = null,
    isEnabled: Boolean,
) {
    val mapper = PostContentV2Mapper
    Box(
        modifier = Modifier
            .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 8.dp)
        ,
        contentAlignment = Alignment.TopEnd
    ) {
        // isPdf is an extension declared on the mapper object, so it is reachable only inside
        // with(mapper).
        val isPdf = with(mapper) { attachment.type.isPdf() }
        // PDFs never hit the network, and any other type loads its URL with one placeholder for
        // both loading and failure. When disabled, an empty Modifier is chained, so the image
        // keeps its size and clip but ignores taps.
        Image(
            painter = if (isPdf) painterResource(R.drawable.ic_pdf_placeholder) else rememberImagePainter(attachment.url) {
                placeholder(R.drawable.ic_image_placeholder)
                error(R.drawable.ic_image_placeholder)
            },
            contentDescription = null,
            modifier = Modifier
                .size(IconSize.attachment)
                .clip(RoundedCornerShape(4.dp))
                .background(pearsonMojoColors.sdkMojoAttachmentBackground)
                .then(if (isEnabled) Modifier.clickable(onClick = { onAttachmentClick(attachment) }) else Modifier)
        )
        // A null onCancelAttachment hides the close button entirely, and any lambda makes it
        // appear.
        onCancelAttachment?.let {
            // The padding comes after the 24 dp size, so the background circle is 20 dp wide and
            // inset 4 dp from the thumbnail's top-right corner.
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .padding(start = 0.dp, top = 4.dp, end = 4.dp, bottom = 0.dp)
                    .background(colorResource(id = R.color.sdkMojoAttachmentBackground), CircleShape)
                    .clickable(onClick = { onCancelAttachment(attachment) }),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    tint = colorResource(R.color.sdkMojoAttachmentFileName)
                )
            }
        }
    }
}

@Composable
fun PostAttachments(
    modifier: Modifier = Modifier,
    attachments: List<Attachment>,
    onAttachmentClick: (Attachment) -> Unit,
    onCancelAttachmentClick: ((Attachment) -> Unit)? = null,
    isEnabled: Boolean,
) {
    // The row fills the width of the caller's modifier and composes only the visible items.
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
    ) {
        // The index is unused, and each attachment gets the row-wide callbacks.
        itemsIndexed(attachments) { index, attachment ->
            PostAttachmentItem(
                attachment = attachment,
                onAttachmentClick = onAttachmentClick,
                onCancelAttachment = onCancelAttachmentClick,
                isEnabled = isEnabled
            )
        }
    }
}

@PreviewComponents
@Composable
fun PostAttachmentsPreview() {
    // All three entries are PDFs, so every thumbnail uses the PDF drawable. The empty cancel
    // lambda makes the close buttons show.
    PostAttachments(
        attachments = listOf(
            Attachment(
                "request_1.pdf",
                "application/pdf",
                "https://url_1"
            ),
            Attachment(
                "request_2.pdf",
                "application/pdf",
                "https://url_2"
            ),
            Attachment(
                "request_3.pdf",
                "application/pdf",
                "https://url_1"
            )
        ),
        onAttachmentClick = {},
        onCancelAttachmentClick = {},
        isEnabled = true
    )
}
