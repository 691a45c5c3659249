/*
 * Closed set of item actions, also implemented by the filter and sort action families.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.model

sealed interface MenuAction {
    object ViewInContext : MenuAction
    object Edit : MenuAction
    object Save : MenuAction
    object Unsave : MenuAction
    object Delete : MenuAction
    object Report : MenuAction
}
