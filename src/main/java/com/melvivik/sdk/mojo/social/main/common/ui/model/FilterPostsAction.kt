/*
 * Menu actions that choose which posts to show: the user's own, saved ones, or all.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.model

sealed class FilterPostsAction : MenuAction {
    object FilterMyPosts : FilterPostsAction()
    object FilterSavedPosts : FilterPostsAction()
    object FilterAllPosts : FilterPostsAction()
}
