/*
 * Names the two resource layouts, list and card.
 */
package com.dratetia.resource.model

enum class ResourceViewType {
    LIST,
    CARD
}
