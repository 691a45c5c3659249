/*
 * Typed Bundle extension properties that carry a post's title and body as screen arguments; the
 * title is required and the body is optional.
 */
package com.melvivik.sdk.mojo.social.base.navigation.args

import android.os.Bundle

private const val POST_TITLE_KEY = "POST_TITLE_KEY"
private const val POST_BODY_KEY = "POST_BODY_KEY"

/**
 * Reading throws IllegalStateException when the key is missing or holds null.
 */
var Bundle.postTitle: String
    get() = this.getString(POST_TITLE_KEY) ?: throw IllegalStateException("Argument postTitle is null")
    set(value) = this.putString(POST_TITLE_KEY, value)

var Bundle.postBody: String?
    get() = this.getString(POST_BODY_KEY)
    set(value) = this.putString(POST_BODY_KEY, value)
