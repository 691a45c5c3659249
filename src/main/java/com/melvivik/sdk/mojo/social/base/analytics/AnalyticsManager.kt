/*
 * Defines one entry point for tracking analytics events, built from typed enum parameters for
 * name, category and action. Label and custom fields default to null and an empty list, so callers
 * can omit them.
 */
package com.melvivik.sdk.mojo.social.base.analytics

import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventAction
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventCategory
import com.melvivik.sdk.mojo.social.base.analytics.parameters.EventName
import com.melvivik.sdk.mojo.social.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabel

/**
 * Common analytics manager.
 */
interface AnalyticsManager {

  fun track(
      name: EventName,
      category: EventCategory,
      action: EventAction,
      label: EventLabel? = null,
      customFields: List<EventCustomFields> = emptyList()
  )
}
