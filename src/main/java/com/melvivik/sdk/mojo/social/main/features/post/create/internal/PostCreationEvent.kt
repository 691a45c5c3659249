/*
 * Defines the events the post creation screen can send; currently the only one is selecting a
 * leveled menu item.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.internal

import com.melvivik.sdk.mojo.social.base.event.BaseEvent
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItemLeveled

internal sealed interface PostCreationEvent : BaseEvent {

    data class SelectMenuItem(val item: MenuItemLeveled) : PostCreationEvent
}
