/*
 * Annotation counts grouped three ways: by chapter, by color name and as one total; each section
 * defaults to null, which the filter builder treats as absent.
 */
package com.melvivik.vegareader.model

data class AnnotationFilterResponse(
    val chapters: List<Chapter>? = null,
    val colors: List<Color>? = null,
    val Total: TotalAnnotations? = null
) {
    data class TotalAnnotations(
        val count: Int
    )

    data class Color(
        val count: Int,
        val color: String
    )

    data class Chapter(
        val count: Int,
        val chapterTitle: String,
        val chapterId: String
    )
}
