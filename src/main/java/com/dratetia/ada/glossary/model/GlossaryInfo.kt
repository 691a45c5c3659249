package com.dratetia.ada.glossary.model

/**
 * Data class which holds the glossary data.
 */
data class GlossaryInfo(
    val glossaryX: Int,
    val glossaryTopY: Int,
    val glossaryBottomY: Int,
    val contentHeight: Int,
    val contentWidth: Int,
    val contentTopY: Int
)
