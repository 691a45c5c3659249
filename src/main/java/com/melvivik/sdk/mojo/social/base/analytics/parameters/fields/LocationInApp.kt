package com.melvivik.sdk.mojo.social.base.analytics.parameters.fields

/**
 * Event "location in app" custom field.
 */
enum class LocationInApp(val value: String) {

  /**
   * value becomes the location_in_app field in EventCustomFields.params.
   */
  SOCIAL("Social"),
  CONTENT_SELECTOR("Content Selector")
}
