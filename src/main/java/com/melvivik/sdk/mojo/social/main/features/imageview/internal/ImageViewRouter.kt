/*
 * Navigation contract for the image view, offering only what BackRouter declares.
 */
package com.melvivik.sdk.mojo.social.main.features.imageview.internal

import com.melvivik.sdk.mojo.social.base.navigation.BackRouter

interface ImageViewRouter : BackRouter
