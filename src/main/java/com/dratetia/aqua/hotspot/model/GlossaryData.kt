package com.dratetia.aqua.hotspot.model

import androidx.annotation.Keep

/**
 * Model class for getting glossary details from glossary file
 */
@Keep
data class GlossaryData(
    val contentModel: String? = null,
    val indexId: String? = null,
    val items: List<Item>? = null
)
