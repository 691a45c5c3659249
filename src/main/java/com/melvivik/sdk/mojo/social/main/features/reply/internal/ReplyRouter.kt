/*
 * Reply navigation contract, adding nothing beyond BackRouter's back navigation.
 */
package com.melvivik.sdk.mojo.social.main.features.reply.internal

import com.melvivik.sdk.mojo.social.base.navigation.BackRouter

interface ReplyRouter: BackRouter {}
