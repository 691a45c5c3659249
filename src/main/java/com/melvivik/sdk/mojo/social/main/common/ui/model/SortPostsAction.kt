/*
 * Menu actions that choose post order: most recent, most popular or book order.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.model

sealed class SortPostsAction : MenuAction {
    object SortMostRecent : SortPostsAction()
    object SortMostPopular : SortPostsAction()
    object SortBookOrder : SortPostsAction()
}
