/*
 * Menu routing contract that adds nothing to the back navigation it inherits from BackRouter.
 */
package com.melvivik.sdk.mojo.social.main.features.menu.internal

import com.melvivik.sdk.mojo.social.base.navigation.BackRouter

internal interface TocMenuRouter : BackRouter
