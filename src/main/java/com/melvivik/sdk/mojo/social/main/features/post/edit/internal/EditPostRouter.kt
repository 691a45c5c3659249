/*
 * The edit-post screen needs only the back navigation that BackRouter provides.
 */
package com.melvivik.sdk.mojo.social.main.features.post.edit.internal

import com.melvivik.sdk.mojo.social.base.navigation.BackRouter

internal interface EditPostRouter : BackRouter
