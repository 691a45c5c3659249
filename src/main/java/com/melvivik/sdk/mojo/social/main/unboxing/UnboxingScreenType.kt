/*
 * Screen types, each with a fixed element count: two for post list, one in paragraph mode.
 */
package com.melvivik.sdk.mojo.social.main.unboxing

enum class UnboxingScreenType(val numberOfElements: Int) {
    POST_LIST(2),
    POST_LIST_PARAGRAPH_MODE(1)
}
