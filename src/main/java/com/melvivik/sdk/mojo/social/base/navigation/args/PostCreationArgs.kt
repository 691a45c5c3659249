/*
 * Typed Bundle extension properties for the arguments of post creation screens. Each property
 * reads and writes one private key, so every access goes through these accessors. Missing keys
 * never throw here. Object values come back as null, booleans as false and the post id as 0.
 */
package com.melvivik.sdk.mojo.social.base.navigation.args

import android.os.Bundle

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.TOCMenuFromType
import com.melvivik.sdk.mojo.social.base.models.TOCMenuSelectionData

private const val IMAGE_VIEW_URL_KEY = "IMAGE_VIEW_URL_KEY"

var Bundle.imageViewUrl: String?
    get() = this.getString(IMAGE_VIEW_URL_KEY)
    set(value) = this.putString(IMAGE_VIEW_URL_KEY, value)

private const val CONTENT_ON_LINK_KEY = "CONTENT_ON_LINK_KEY"

/**
 * getParcelable returns null when the key is absent, so callers must handle a missing link. The
 * same holds for every Parcelable property below.
 */
var Bundle.link: AnnotationLink?
    get() = this.getParcelable(CONTENT_ON_LINK_KEY)
    set(value) = this.putParcelable(CONTENT_ON_LINK_KEY, value)

private const val MAIN_SCREEN_KEY = "MAIN_SCREEN_KEY"

/**
 * getBoolean returns false when the key was never set, so an unset flag reads the same as an
 * explicit false. isParagraphMode behaves the same way.
 */
var Bundle.isMainScreen: Boolean
    get() = this.getBoolean(MAIN_SCREEN_KEY)
    set(value) = this.putBoolean(MAIN_SCREEN_KEY, value)

private const val PARAGRAPH_MODE = "PARAGRAPH_MODE"

var Bundle.isParagraphMode: Boolean
    get() = this.getBoolean(PARAGRAPH_MODE)
    set(value) = this.putBoolean(PARAGRAPH_MODE, value)

private const val POST_LABEL_KEY = "POST_LABEL_KEY"

var Bundle.postLabel: PostLabel?
    get() = this.getParcelable(POST_LABEL_KEY)
    set(value) = this.putParcelable(POST_LABEL_KEY, value)

private const val POST_SELECTION_KEY = "POST_SELECTION_KEY"

var Bundle.postSelectionData: PostSelectionData?
    get() = this.getParcelable(POST_SELECTION_KEY)
    set(value) = this.putParcelable(POST_SELECTION_KEY, value)

private const val TOC_MENU_SELECTION_KEY = "TOC_MENU_SELECTION_KEY"

var Bundle.tocMenuSelectionData: TOCMenuSelectionData?
    get() = this.getParcelable(TOC_MENU_SELECTION_KEY)
    set(value) = this.putParcelable(TOC_MENU_SELECTION_KEY, value)

private const val TOC_MENU_FROM_TYPE_KEY = "TOC_MENU_FROM_TYPE_KEY"

var Bundle.tocMenuFromType: TOCMenuFromType?
    get() = this.getParcelable(TOC_MENU_FROM_TYPE_KEY)
    set(value) = this.putParcelable(TOC_MENU_FROM_TYPE_KEY, value)

private const val POST_ID_KEY = "POST_ID_KEY"

/**
 * getLong returns 0 for a missing key, so an unset id and an id of 0 both read as 0L.
 */
var Bundle.postId: Long
    get() = this.getLong(POST_ID_KEY)
    set(value) = this.putLong(POST_ID_KEY, value)

private const val EDIT_POST_INFO_KEY = "EDIT_POST_INFO_KEY"

var Bundle.editPostInfo: EditPostInfo?
    get() = this.getParcelable(EDIT_POST_INFO_KEY)
    set(value) = this.putParcelable(EDIT_POST_INFO_KEY, value)
