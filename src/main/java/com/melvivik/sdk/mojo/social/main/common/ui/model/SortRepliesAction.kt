/*
 * Menu actions that choose reply order: oldest first, newest first or most popular.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.model

sealed class SortRepliesAction : MenuAction {
    object SortOldToNew : SortRepliesAction()
    object SortNewToOld : SortRepliesAction()
    object SortMostPopular : SortRepliesAction()
}
