/*
 * Maps a ViewType back to its ResultType and reports whether it stands for a real result category.
 */
@file:JvmName("ViewTypeKt")

package com.dratetia.resource.ui

/**
 * Declared nullable but never returns null; unmatched kinds such as Carousel or Activities give
 * Unknown.
 */
fun ViewType.getAsResult(): ResultType? = when (this) {
    ViewType.Image -> ResultType.Image
    ViewType.Video -> ResultType.Video
    ViewType.Audio -> ResultType.Audio
    ViewType.Interactive -> ResultType.Interactive
    ViewType.Quiz -> ResultType.Quiz
    ViewType.Page -> ResultType.Page
    ViewType.WebLink -> ResultType.WebLink
    ViewType.Document -> ResultType.Document
    ViewType.Spark -> ResultType.SPARKLAB
    else -> ResultType.Unknown
}

/**
 * True for the nine mapped kinds, for example Spark, and false for the rest, such as Figures.
 */
val ViewType.isResultType: Boolean
    get() = getAsResult().let { it != null && it != ResultType.Unknown }
