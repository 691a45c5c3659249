/*
 * Collects unboxing items per screen type and emits them as one ShowUnboxing event through the
 * dispatcher. A screen is emitted once it holds at least its numberOfElements items. After that,
 * the screen type is remembered as sent and later items for it are dropped. Pending items of all
 * screen types share one set.
 */
package com.melvivik.sdk.mojo.social.main.unboxing

import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEventDispatcher

internal class UnboxingHolder(private val mojoSdkEventDispatcher: MojoSdkEventDispatcher) {
    private val unboxingViews = mutableSetOf<UnboxingItem>()
    private val unboxingScreensSent = mutableSetOf<UnboxingScreenType>()

    /**
     * If numberOfElements is 3, the third distinct item of that screen type triggers send. An
     * equal item added twice sits in the set once and does not raise the count.
     */
    private fun isAllViewsAddedToScreen(unboxingItem: UnboxingItem) =
        unboxingViews.count { it.screenType == unboxingItem.screenType } >= unboxingItem.screenType.numberOfElements

    suspend fun addUnboxingItem(unboxingItem: UnboxingItem) {
        if (isScreenNotSent(unboxingItem.screenType)) {
            unboxingViews.add(unboxingItem)
            if (isAllViewsAddedToScreen(unboxingItem)) {
                send(unboxingItem.screenType)
            }
        }
    }

    /**
     * This is true when the screen was never sent.
     */
    fun isScreenNotSent(screenType: UnboxingScreenType) =
        unboxingScreensSent.contains(screenType).not()

    /**
     * Public, so it can be called before the threshold is reached. The event is emitted first, so
     * if emit throws, the screen stays unsent and its items are kept.
     */
    suspend fun send(screenType: UnboxingScreenType) {
        mojoSdkEventDispatcher.emit(
            MojoSdkEvent.ShowUnboxing(unboxingViews.filter { it.screenType == screenType }.map {
                UnboxingData(it.view, it.title, it.description, it.hyperlinkInfoList)
            }),
        )
        unboxingScreensSent.add(screenType)
        // Clears pending items of every screen type, not only the one just sent.
        unboxingViews.clear()
    }
}
