/*
 * Logs each item toggle in the customize menu as an analytics event, mapping the item type to its
 * action and the boolean to ON or OFF.
 */
package com.melvivik.vegareader.view

import `as`.ItemType
import analytics3.AnalyticsEvents

internal object ItemToggleHandler : Function2<ItemType, Boolean, Unit> {
    override fun invoke(itemType: ItemType, state: Boolean) {
        val action = AnalyticsEvents.actionFor(itemType)

        AnalyticsEvents.trackContentSelectorAction(
            action,
            if (state) AnalyticsEvents.ToggleState.ON else AnalyticsEvents.ToggleState.OFF,
        )
    }
}
