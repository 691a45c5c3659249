/*
 * Builds a bottom-sheet file-type chooser in Compose: a full-screen dimmed row pins a rounded,
 * bordered panel to the bottom and hosts whatever content it is given, while a separate list
 * composable shows file types as tappable text rows with dividers between them. A backdrop tap
 * goes to the cancel callback, and a row tap passes that row's FileType to the picker's callback.
 * Nothing holds state, so every recomposition draws only from the arguments passed in.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.model.FileType

@Composable
fun FileTypeChooserBottomSheet(
    onCancelClick: () -> Unit,
    content: @Composable () -> Unit
) {
    // Translucent backdrop; tapping it cancels the chooser
    Row(
        Modifier
            .background(Color(0x66000000))
            .fillMaxWidth()
            .fillMaxHeight()
            .clickable {
                onCancelClick()
            },
        verticalAlignment = Alignment.Bottom
    ) {
        // Clip and border use the same top-only rounded shape, so the border follows the clipped
        // corners and the bottom corners stay square against the screen edge.
        Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = Radius.button, topEnd = Radius.button))
                    .border(
                        Border.button,
                        pearsonMojoColors.buttonBorderGrey,
                        RoundedCornerShape(topStart = Radius.button, topEnd = Radius.button)
                    )
                    .background(MaterialTheme.colors.surface)
        ) {
            content()
        }
    }
}

@Composable
fun FilePickerBottomSheet(
    filesType: List<FileType>,
    onClick: (FileType) -> Unit
) {
    // Rows are composed lazily, so only visible file types are built.
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        itemsIndexed(
            items = filesType
        ) { index, item ->
            FilePickerItem(item) { onClick(item) }
            // Dividers go only between rows: with three types, indices 0 and 1 get one and index 2
            // does not. An empty list draws nothing.
            if (index != filesType.lastIndex) {
                MojoDivider()
            }
        }
    }
}

@Composable
fun FilePickerItem(
    fileType: FileType,
    onClick: (FileType) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Padding.medium, bottom = Padding.medium)
            .clickable { onClick(fileType) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = fileType.value,
            color = pearsonMojoColors.postLinksColor,
            fontSize = 20.sp,
            style = MaterialTheme.typography.body1
        )
    }
}
