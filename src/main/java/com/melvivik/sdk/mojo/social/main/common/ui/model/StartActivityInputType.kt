/*
 * MIME types for picking input: one matches any image, the other PDF.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.model

enum class StartActivityInputType(val value: String) {
    IMAGE_INPUT("image/*"),
    PDF_INPUT("application/pdf")
}
