/*
 * Routing contract for the reply-to-reply screen; it adds nothing beyond BackRouter.
 */
package com.melvivik.sdk.mojo.social.main.features.replytoreply.internal

import com.melvivik.sdk.mojo.social.base.navigation.BackRouter

internal interface ReplyToReplyRouter : BackRouter
