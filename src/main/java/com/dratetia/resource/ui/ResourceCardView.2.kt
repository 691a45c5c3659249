package com.dratetia.resource.ui

import com.dratetia.resource.model.ResourceItemModel
import wv.m_2

/**
 * Changes the model's own title, so every holder of this model sees the new value.
 */
private fun ResourceItemModel.highlightQuery(query: String) {
    title = m_2.z(
        title,
        query,
        "<em>$query</em>",
        true
    )
}
