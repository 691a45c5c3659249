package com.melvivik.sdk.mojo.social.base.analytics.parameters.fields

import com.melvivik.sdk.mojo.social.base.analytics.parameters.labels.EventLabelContent

/**
 * Container for event custom fields.
 * NOTE: Some custom fields may have additional labels added.
 *
 * [params] returns key-value pair of the field.
 */
sealed interface EventCustomFields {

  /**
   * Exhaustive over the sealed subtypes, so adding one forces a key here. Example: LinksField(3)
   * gives hyperlinks to "3".
   */
  fun params(): Pair<String, String> = when (this) {
    is PostType -> "post_type" to type.label
    is LocationInAppField -> "location_in_app" to location.value
    is LinksField -> "hyperlinks" to count.toString()
  }

  data class PostType(val type: EventLabelContent) : EventCustomFields

  data class LocationInAppField(val location: LocationInApp) : EventCustomFields

  // "rich text"
  data class LinksField(val count: Int) : EventCustomFields
}
