/*
 * Holds one book's shelf metadata, with navigation-mode constants, one of which supplies its
 * default.
 */
package com.dratetia.aqua.bookShelf.model

/**
 * Default for allowedPageNavigation, so a model built without that field reads as horizontal.
 */
const val NAVIGATION_HORIZONTAL = "horizontal"
/**
 * Alternative navigation value; the field is a plain String, so it accepts other strings too.
 */
const val NAVIGATION_VERTICAL = "vertical"

/**
 * Every field except social_supported is nullable and defaults to null (allowedPageNavigation to
 * horizontal), so a partial record still builds; layout alone is var and can be reassigned later.
 */
data class BookShelfModel(
    val book_id: String? = null,
    val book_title: String? = null,
    val description: String? = null,
    val baseUrl: String? = null,
    val cover_image_url: String? = null,
    val book_type: String? = null,
    val author: String? = null,
    val index_id: String? = null,
    val version: String? = null,
    val product_id: String? = null,
    val product_model: String? = null,
    val isbn: String? = null,
    val language: String? = null,
    val user_id: String? = null,
    val study_guide_available: Boolean? = null,
    val audio_book_supported: String? = null,
    val courses: List<Course>? = null,
    val product_entitlements: ProductEntitlement? = null,
    val entitlement_source: String? = null,
    val legacyBookId: String? = null,
    val legacyProductId: String? = null,
    val social_supported: Boolean = false,
    val encrypted_password: String? = null,
    val downloadUrl: String? = null,
    val allowedPageNavigation: String? = NAVIGATION_HORIZONTAL,
    var layout: List<String>? = null
)
